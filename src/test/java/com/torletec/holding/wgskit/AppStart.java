/*
 * Shared helpers that reset process-wide state between Robolectric tests, start the main activity
 * the way the host does, and prepare stored grids and preferences. A typical test calls newProcess
 * (directly or through launchPastOnboarding), then launch, drives the activity while pumping the
 * main looper with idle or idleUntil, and ends with close so the process lifecycle sees the stop.
 * Everything the app posts lands on the Robolectric main looper, so a caller must idle after any
 * step that posts work before asserting on its result.
 */
package com.torletec.holding.wgskit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import app.billing.PurchaseManager;

import com.android.billingclient.api.BillingClient;
import com.torletec.holding.wgskit.wordsearch.HHWordSearchWordDescriptor;
import com.torletec.holding.wgskit.wss.WSSMainActivity;

import core.AppContainer;

import gridmanager.GridManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helpers: start the app as AppLauncher does, and set up stored grids and preferences. */
final class AppStart {
    /**
     * Static helpers only; never instantiated.
     */
    private AppStart() {
    }

    /**
     * Millisecond durations; DAY is 24 × 3,600,000 = 86,400,000 ms.
     */
    static final long HOUR = 3600_000L;
    static final long DAY = 24 * HOUR;

    /**
     * What a new process would not carry over from earlier tests in this JVM: the grid storage and
     * billing singletons, purchases placed by a test, and a process lifecycle left started by an
     * activity that was never stopped, or started for an earlier test's application only
     * (androidx.startup initializes each component once per AppInitializer): then no ON_START
     * would reach the app.
     */
    static void newProcess() {
        // Clears the static grid manager so the next test cannot reuse the previous one's instance
        // or its loaded grids.
        GridManager.instance = null;
        BillingClient.clearTestPurchases();
        // The fields are private statics in library classes, so they are written by reflection
        // with a null target.
        try {
            set(PurchaseManager.class, null, "instance", null);
            set(AppInitializer.class, null, "sInstance", null);
            // get() is typed as a plain LifecycleOwner; the casts reach the registry whose state
            // is reset below.
            ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
            LifecycleRegistry registry = (LifecycleRegistry) owner.getLifecycle();
            // An activity left running by an earlier test keeps the registry STARTED; stopping it
            // first means the next activity start can raise a fresh ON_START.
            if (registry.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            }
            set(ProcessLifecycleOwner.class, owner, "startedCounter", 0);
            set(ProcessLifecycleOwner.class, owner, "resumedCounter", 0);
            set(ProcessLifecycleOwner.class, owner, "pauseSent", true);
            set(ProcessLifecycleOwner.class, owner, "stopSent", true);
        } catch (ReflectiveOperationException e) {
            // If a library field is renamed, the test fails here instead of running on with stale
            // state.
            throw new AssertionError(e);
        }
    }

    /**
     * target must be null for static fields; setAccessible lets private fields be written.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** A new process started past its first run (onboarding already seen). */
    static ActivityController<WSSMainActivity> launchPastOnboarding() {
        // Reset comes first so the preference write and the launch both see the new process.
        newProcess();
        skipOnboarding(RuntimeEnvironment.getApplication());
        return launch();
    }

    /** The "PVSPrefs" preferences that hold the trial start and the reminder time. */
    static SharedPreferences pvsPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PVSPrefs", Context.MODE_PRIVATE);
    }

    /** Pause and resume the activity (the home screen and the billing observer resume with it). */
    static void pauseAndResume(ActivityController<WSSMainActivity> controller) {
        // Idling between the calls lets callbacks posted by pause run before resume, as they would
        // on a device.
        controller.pause();
        idle();
        controller.resume();
        idle();
    }

    /** Ends the activity and lets the process lifecycle see it stop (after its 700 ms). */
    static void close(ActivityController<WSSMainActivity> controller) {
        // A full second of looper time passes the delayed stop dispatch; clearing purchases
        // afterwards keeps this test's purchases from reaching the next one.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BillingClient.clearTestPurchases();
    }

    /** The host's start: androidx.startup provider, then the main activity set up and idle. */
    static ActivityController<WSSMainActivity> launch() {
        // Creating the startup provider runs the app's initializers before the activity exists,
        // the same order as a real process start.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.torletec.holding.wgskit.androidx-startup");
        // setup() drives create, start, postCreate, resume and visible in one call.
        ActivityController<WSSMainActivity> controller = Robolectric.buildActivity(WSSMainActivity.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        // Runs only tasks that are due now; delayed posts need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (workers and recognition post to it). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 3000 rounds of 10 ms, about 30 seconds of real time, because background threads
        // need wall-clock time; each idle delivers what they posted to the main looper.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Fails the test if the condition never held within the limit.
        assertTrue(condition.getAsBoolean());
    }

    /** The preferences Activity.getPreferences gives WSSMainActivity. */
    static SharedPreferences activityPreferences(Context context) {
        // Strips the package prefix and its dot, as getLocalClassName does: package p and class
        // p.wss.WSSMainActivity give "wss.WSSMainActivity". Relies on the class name starting with
        // the package name.
        String name = WSSMainActivity.class.getName().substring(context.getPackageName().length() + 1);
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static void skipOnboarding(Context context) {
        // commit() writes synchronously, so the flag is stored before a launch reads it.
        activityPreferences(context).edit().putInt("ONBOARDING_SHOWN_KEY", 1).commit();
    }

    /** Stores a grid with its own picture (width 40 + index) and the given number of marked words. */
    static HHGrid storeGrid(Context context, int index, String title, int words, boolean finished) {
        // The picture width differs per index, so each stored grid carries a distinct picture.
        HHGrid grid = new HHGrid(HHGridTest.gridData(3, 3, 5, 5, 10), HHGridTest.picture(40 + index, 50));
        grid.setTitle(title);
        for (int i = 0; i < words; i++) {
            grid.getMarkedWords().add(new HHWordSearchWordDescriptor(0, i, 2, i));
        }
        if (finished) {
            // Grids not finished stay drafts.
            grid.markNotDraft();
        }
        // Saved through the same manager AppContainer hands the app, so the app finds it at
        // launch.
        AppContainer.getGridManager(context).saveGrid(grid, context);
        return grid;
    }

    /** The nav host's current fragment. */
    static Fragment currentFragment(WSSMainActivity activity) {
        // The nav host's primary navigation fragment is the fragment of the current destination.
        return activity.navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Measures and lays out the window so lists bind their rows. */
    static void layOut(WSSMainActivity activity) {
        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Robolectric does not lay out windows by itself; without an exact measure and layout pass
        // a RecyclerView creates no rows, so child counts stay zero.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
    }

    /** The first view of the given type under root, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first and in child order, with root itself checked first.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
