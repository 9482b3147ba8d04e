package com.torletec.holding.wgskit.wss;

import actions.DiscardCreationListener;

import admob.AdMobHandler;

import ads.ConsentInfoListener;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.ToolbarKt;

import app.store.AdsManager;

import app.camera3.ProxyHolder;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.ar.core.ArCoreApk;
import com.torletec.holding.wgskit.wordsearch.HHWordSearchCreatorFragment;
import com.torletec.holding.wgskit.wordsearch.HHWordSearchViewFragment;

import consent.ConsentErrorListener;

import core.AppFlags;

import databinding.WSSMainBinding;

import app.progress.DialogButtonColorizer;

import helpers.SharedHelper;

import java.util.Objects;

import grid.overlay.NativeLoader;

import app.billing.LifetimeProduct;
import app.billing.NoOpDialogListener;
import app.billing.PurchaseManager;
import app.billing.SubscriptionTracker;
import app.billing.TrialProduct;

/**
 * The Word Search application activity class.
 */
public final class WSSMainActivity extends AppCompatActivity {
	/**
	 * The Word Search application activity instance. The active Word Search
	 * application activity instance.
	 */
	public static WSSMainActivity instance;

	/**
	 * The binding for the Word Search application activity user interface.
	 */
	public WSSMainBinding binding;

	/**
	 * The navigation controller for the Word Search application activity user
	 * interface.
	 */
	public NavController navController;

	/**
	 * The navigation host fragment in the Word Search application activity.
	 */
	public Fragment navHostFragment;

	/**
	 * The AdMob handler for the Word Search application activity.
	 */
	public AdMobHandler adMobHandler;

	@Override
	public void onBackPressed() {
		// Both the system back key and the toolbar navigation button go through handleBackPress,
		// so the creator's discard prompt covers both paths.
		handleBackPress();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set first so static readers of instance see this activity during the rest of onCreate.
		instance = this;

		// Disable ads when the tests are running on the Firebase Test Lab.
		if ("true".equals(Settings.System.getString(getContentResolver(), "firebase.test.lab"))) {
			// Both branches assign all six static flags, so no value survives from an earlier
			// launch; debugMode ends false either way.
			AppFlags.adsEnabled = false;
			AppFlags.loggingEnabled = false;
			AppFlags.testLab = true;
			AppFlags.personalizedAds = false;
			AppFlags.bannerEnabled = false;
			AppFlags.debugMode = false;
		} else {
			AppFlags.adsEnabled = true;
			AppFlags.loggingEnabled = true;
			AppFlags.testLab = false;
			AppFlags.personalizedAds = true;
			AppFlags.bannerEnabled = true;
			AppFlags.debugMode = false;
		}

		// The availability result is only logged and changes no flag.
		Log.i("WSSMainActivity", "ARKit status: " + ArCoreApk.getInstance().checkAvailability(this));

		// Keep the screen from locking.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		binding = WSSMainBinding.inflate(getLayoutInflater());
		View oldRoot = binding.getRoot();
		setContentView(oldRoot);

		navHostFragment = getSupportFragmentManager().findFragmentById(R.id.wss_nav_host_fragment);
		// Fails fast with a NullPointerException if the layout lacks the nav host, before
		// findNavController is reached.
		Objects.requireNonNull(navHostFragment);
		navController = NavHostFragment.findNavController(navHostFragment);
		NavGraph graph = navController.getGraph();
		// Toolbar
		final AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
				NavGraph.findStartDestination(graph).getId()).build();
		Toolbar toolbar = findViewById(R.id.toolbar);
		Objects.requireNonNull(toolbar);
		// Toolbar.
		ToolbarKt.setupWithNavController(toolbar, navController, appBarConfiguration);
		setSupportActionBar(toolbar);
		// Set after setupWithNavController so it replaces the listener NavigationUI installs; up
		// navigation then hits the creator confirm dialog.
		toolbar.setNavigationOnClickListener(v -> handleBackPress());


		ProxyHolder proxyHolder = new ProxyHolder(this,11);

		AdsManager.preferences = getSharedPreferences("PVSPrefs", MODE_PRIVATE);
		TrialProduct trialProduct = new TrialProduct();
		SubscriptionTracker subscriptionTracker = new SubscriptionTracker("com.torletec.wgskit.wss.subscription");
		LifetimeProduct lifetimeProduct = new LifetimeProduct();
		PurchaseManager purchaseManager = PurchaseManager.getInstance(this, subscriptionTracker, lifetimeProduct);
		getLifecycle().addObserver(purchaseManager);
		AdsManager adsManager = new AdsManager(trialProduct, purchaseManager.getSubscriptions(), purchaseManager.getInApp(), proxyHolder);
		// Published before the start-count check and onResume, which both read isPurchased through
		// AdsManager.instance.
		AdsManager.instance = adsManager;
		adsManager.trialText = getString(R.string.pvs_trial_text);
		adsManager.lifetimeText = getString(R.string.pvs_lifetime_text);

		HHWordSearchViewFragment.Companion.setSharedHelper(new SharedHelper(8));
		NativeLoader.eventHandler = new WSSWGSKitEventHandler();
		adMobHandler = new AdMobHandler(this);

		// Check if we've been around more than two times.
		final int appStartCount = getPreferences(MODE_PRIVATE).getInt("appStartCount", 0) + 1;
		if (appStartCount > 2) {
			// If the ads are supposed to be active and they haven't been
			// purchased.
			if (AppFlags.adsEnabled
				& !(AdsManager.instance == null ? false : AdsManager.instance.isPurchased())) {
				// Request an update of the ad consent information.
				ConsentRequestParameters parameters = new ConsentRequestParameters.Builder().build();
				ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
				consentInformation.requestConsentInfoUpdate(this, parameters,
					new ConsentInfoListener(this, 0), new ConsentErrorListener());
			}
		}
		// The count is written on every launch, including when the consent request is skipped.
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("appStartCount", appStartCount);
		editor.apply();
	}

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reassigned so the field points back at this activity after another instance's onDestroy
		// has nulled it.
		instance = this;
		updateBannerAds();
	}

	public void updateBannerAds() {
		boolean remoteRemoved = AdsManager.instance == null
				? false : AdsManager.instance.isPurchased();
		// Banners show only when ads are enabled and not purchased; any other combination removes
		// them.
		if ( ! ( ! remoteRemoved & AppFlags.adsEnabled)) {
			adMobHandler.removeBannerAds(binding.bannerContainer);
		} else {
			adMobHandler.showBannerAds(binding.bannerContainer);
		}
	}

	/**
	 * Handle the back button being pressed.
	 */
	public void handleBackPress() {
		Fragment navHost = navHostFragment;
		FragmentManager fragmentManager = navHost.getChildFragmentManager();
		// Throws if the host has no child fragment; the first child is taken as the current
		// destination.
		Fragment navFragment = fragmentManager.getFragments().get(0);
		// If the current view is the creation Fragment and it has an
		// initialized view.
		if (navFragment instanceof HHWordSearchCreatorFragment &&
			((HHWordSearchCreatorFragment)navFragment).getView() != null) {
			final HHWordSearchCreatorFragment handler = (HHWordSearchCreatorFragment) navFragment;
			AlertDialog.Builder builder = new AlertDialog.Builder(handler.requireContext());
			builder.setTitle(android.R.string.cancel);
			builder.setMessage(R.string.wss_discard_creation_message);
			builder.setPositiveButton(R.string.wss_discard, new DiscardCreationListener(handler, 2));
			builder.setNeutralButton(R.string.wss_keep_editing, new NoOpDialogListener());
			AlertDialog dialog = builder.create();
			dialog.setOnShowListener(new DialogButtonColorizer(dialog));
			dialog.show();
		} else {
			// popBackStack returns false at the start destination, where back closes the activity
			// instead.
			if (!navController.popBackStack()) {
				finish();
			}
		}
	}
}
