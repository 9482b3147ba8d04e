/*
 * Loads two native libraries, registers itself for activity callbacks and process lifecycle
 * events, and creates the app open ad manager. It remembers the last started activity. When the
 * process comes to the foreground it shows an app open ad on that activity if ads are enabled and
 * not purchased, no ad is already showing, the loaded ad is under four hours old and none was
 * shown in the last minute. When no fresh ad is loaded it asks the manager to load one instead.
 */
package com.torletec.holding.wgskit.wss;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.ads.AppOpenAdManager;
import app.ads.AppOpenShowCallback;

import callbacks.NoOpShowAdCompleteListener;

import com.google.android.gms.ads.appopen.AppOpenAd;

import core.AppFlags;

import java.util.Date;

import app.store.AdsManager;

public final class WSSApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
  /**
   * Epoch milliseconds of the last ad shown; starting at 0 lets the first ready ad pass the
   * one-minute check.
   */
  public long lastAdShowTime;
  public AppOpenAdManager appOpenAdManager;
  public Activity currentActivity;

  @Override
  public final void onCreate() {
    super.onCreate();
    // Loaded in onCreate, before any activity starts, so native methods that rely on them can
    // link.
    System.loadLibrary("opencv_java4");
    System.loadLibrary("WGSKit");
    this.registerActivityLifecycleCallbacks(this);
    // With ProcessLifecycleOwner, ON_START fires when the process comes to the foreground, not for
    // every activity start.
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    this.appOpenAdManager = new AppOpenAdManager(this);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public final void onMoveToForeground() {
    Activity activity = this.currentActivity;
    if (activity != null) {
      AppOpenAdManager manager = this.appOpenAdManager;
      NoOpShowAdCompleteListener completion = new NoOpShowAdCompleteListener(8);
      AdsManager adsManager = AdsManager.instance;
      if (adsManager != null) {
        boolean adsEnabled = AppFlags.adsEnabled;
        // Non-short-circuit &, so isPurchased is always called; both operands are booleans, so the
        // result matches &&.
        if (!adsManager.isPurchased() & adsEnabled) {
          // An ad counts as ready only if it was loaded less than 14400000 ms (4 hours) ago; a
          // missing or older ad falls through to the loading branch.
          if (manager.isShowing) {
            Log.d("WSSAppOpenAds", "The app open ad is already showing.");
          } else if (manager.appOpenAd != null && (new Date().getTime() - manager.loadTime < 14400000L)) {
            // A loaded ad is shown at most once a minute.
            WSSApplication application = manager.application;
            if (System.currentTimeMillis() - application.lastAdShowTime >= 60000L) {
              application.lastAdShowTime = System.currentTimeMillis();
              Log.d("WSSAppOpenAds", "Will show ad.");
              AppOpenAd appOpenAd = manager.appOpenAd;
              if (appOpenAd != null) {
                AppOpenShowCallback callback = new AppOpenShowCallback(manager, completion, activity);
                appOpenAd.setFullScreenContentCallback(callback);
              }

              // Set before show, so onActivityStarted keeps currentActivity unchanged while the ad
              // is on screen.
              manager.isShowing = true;
              if (appOpenAd != null) {
                appOpenAd.show(activity);
              }
            }
          } else {
            Log.d("WSSAppOpenAds", "The app open ad is not ready yet.");
            manager.loadAd(activity);
          }
        }
      }
    }
  }

  @Override
  public final void onActivityStarted(Activity activity) {
    AppOpenAdManager manager = this.appOpenAdManager;
    // Keep the activity that showed the ad while it is on screen.
    this.currentActivity = manager.isShowing ? this.currentActivity : activity;
  }

  @Override
  public final void onActivityStopped(Activity activity) {
  }

  @Override
  public final void onActivityCreated(Activity activity, Bundle bundle) {
  }

  @Override
  public final void onActivityResumed(Activity activity) {
  }

  @Override
  public final void onActivityPaused(Activity activity) {
  }

  @Override
  public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public final void onActivityDestroyed(Activity activity) {
  }
}
