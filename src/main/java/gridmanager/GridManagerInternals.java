// Members of the merged class that no job reaches: library internals, kept out of the build.
package gridmanager;

import accessibility.ViewAction;

import adapter.ResolveRequest;
import adapter.ValueResolver;

import ads.AdMobHandler;
import ads.LoadResult;

import callbacks.ResultSource;

import clock.TimeSource;

import compat.DeviceModule;

import config.FlagRegistry;

import deferred.DeferredValue;
import deferred.DeferredValueImpl;

import files.SessionFiles;

import fragments.BaseFragment;
import fragments.FragmentHost;
import fragments.FragmentRegistry;
import fragments.LaunchRecord;

import functions.Transform;

import future.CompleterAttacher;
import future.ResultCompleter;

import futures.CombinedFuture;

import holders.LogEntry;

import inject.ContextModule;
import inject.ValueProvider;


import layout.BoundsCallback;
import layout.ItemLayoutParams;
import layout.LayoutController;

import preconditions.StateChecks;

import providers.SessionFileSource;

import reports.FileSessionLogger;
import reports.SessionLogger;

import results.ActivityOutcome;
import results.OutcomeCallback;

import runtime.CallableBlock;
import runtime.Checks;

import sdk.AnalyticsContext;
import sdk.ConsentCodes;
import sdk.ConsentStatus;
import sdk.DefaultSettingsTransform;
import sdk.SessionComponent;
import sdk.SessionPrefs;
import sdk.SettingsV3Transform;

import settings.SettingsData;
import settings.SettingsTransform;

import slots.GroupSlotView;

import tasks.CancelListener;
import tasks.FailureListener;
import tasks.PendingTask;
import tasks.SuccessListener;
import tasks.TaskContinuation;


import values.Outcome;
import values.ResultSupplier;
import values.ValueSource;

import views.ViewHelpers;

import work.GridTask;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.dt;
import com.google.android.gms.internal.ads.p7;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.torletec.holding.wgskit.wss.WSSHomeFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * Serves many unrelated interfaces through one untyped store. Each method casts store to the type
 * it expects, so an instance is only usable through the methods that match its constructor; a
 * mismatch throws ClassCastException.
 */
public final class GridManager
        implements ValueResolver, CompleterAttacher, Transform, OutcomeCallback, ResultSource, ResultSupplier,
        TaskContinuation, ValueProvider, SuccessListener, CancelListener, FailureListener, SessionFileSource,
        ViewAction, BoundsCallback {

    public GridManager() {
    }

    /**
     * The slot view must also be a CallableBlock, or this cast throws. resolve later casts the
     * same object back to GroupSlotView.
     */
    public GridManager(GroupSlotView slotView) {
        CallableBlock block = (CallableBlock) slotView;
        this.store = block;
    }

    /**
     * Only hasModuleOfType and findModule read a list store.
     */
    public GridManager(ArrayList arrayList) {
        // Copies the list, so later changes to the caller's list are not seen here.
        this.store = new ArrayList(arrayList);
    }

    public GridManager(int value) {
        // The value 28 gives a concurrent map. Any other value gives a one-count latch, which
        // release, onComplete or onFailure opens.
        switch (value) {
            case 28:
                this.store = new ConcurrentHashMap();
                new AtomicInteger(0);
                return;
            default:
                // release, onComplete and onFailure each count this latch down. The first call
                // opens it, and later calls have no further effect.
                this.store = new CountDownLatch(1);
                return;
        }
    }
    /**
     * Builds an instance whose store comes from a consent status rather than from one of the
     * constructors above.
     */
    public static GridManager fromCode(String input) {
        ConsentStatus code = ConsentStatus.UNINITIALIZED;
        // Null, empty or multi-character input all give UNINITIALIZED. Only a single character is
        // mapped.
        if (TextUtils.isEmpty(input) || input.length() > 1) {
            return new GridManager(code);
        }
        // Only the first and only character is looked up, through ConsentCodes.fromCode.
        return new GridManager(ConsentCodes.fromCode(input.charAt(0)));
    }
    /**
     * store must be a TimeSource. It goes to the chosen transform together with the whole JSON
     * object.
     */
    public SettingsData parseSettings(JSONObject jsonObject) {
        try {
            SettingsTransform parser;
            // A missing key throws, and that exception is rethrown unchecked through rethrow.
            int version = jsonObject.getInt("settings_version");
            // Any version other than 3 is logged and falls back to the default transform.
            if (version != 3) {
                Log.e("FirebaseCrashlytics",
                        "Could not determine SettingsJsonTransform for settings version " + version + ". Using default settings values.",
                        null);
                // Versions such as 2 or 4 both end up here. Both transforms are built with the
                // same argument, 3.
                parser = new DefaultSettingsTransform(3);
            } else {
                parser = new SettingsV3Transform(3);
            }
            // Exceptions thrown inside parse also leave through rethrow unchanged, so a caller can
            // receive checked exceptions this signature does not declare.
            return parser.parse((TimeSource) this.store, jsonObject);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }
    /**
     * store must be a LayoutController; the index is passed to childAt unchanged.
     */
    @Override
    public View getChildView(int i) {
        return ((LayoutController) this.store).childAt(i);
    }

    @Override
    public int getChildCount() {
        return ((LayoutController) this.store).leadingPadding();
    }

    public void removeChildAt(int i) {
        // Clears any running animation before removal. The index is removed even when no child is
        // found.
        RecyclerView recyclerView = (RecyclerView) this.store;
        // store must be the RecyclerView itself. getChildAt gives null for an index with no child,
        // and the animation cleanup is then skipped.
        View childAt = recyclerView.getChildAt(i);
        if (childAt != null) {
            RecyclerView.L(childAt);
            childAt.clearAnimation();
        }
        recyclerView.removeViewAt(i);
    }

    @Override
    public int getDecoratedBottom(View view) {
        // Outer edge including decoration and margin: bottom 100, inset 4, margin 8 gives 112.
        ItemLayoutParams params = (ItemLayoutParams) view.getLayoutParams();
        ((LayoutController) this.store).getClass();
        // The getClass call above has no effect other than throwing when store is null or is not a
        // LayoutController. The same applies to getDecoratedTop.
        return view.getBottom() + ((ItemLayoutParams) view.getLayoutParams()).decorInsets.bottom + params.bottomMargin;
    }
    /**
     * store must be a SessionComponent, and checkThread runs before anything is read. Expiry is
     * tested against System.currentTimeMillis; the clock's getClass calls only throw if the clock
     * is null.
     */
    public void checkForegroundSession() {
        SessionComponent session = (SessionComponent) this.store;
        session.checkThread();
        SessionPrefs prefs = session.prefs();
        AnalyticsContext analytics = (AnalyticsContext) session.context;
        analytics.clock.getClass();
        // An expired session is marked pending. It starts here only when the process is in the
        // foreground (importance 100); otherwise it stays pending for onSessionStateChanged.
        if (prefs.isSessionExpired(System.currentTimeMillis())) {
            session.prefs().sessionPending.set(true);
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            if (runningAppProcessInfo.importance == 100) {
                session.logger().verbose.logMessage("Detected application was in foreground");
                analytics.clock.getClass();
                // startSession clears the pending flag only when analytics is enabled. If it is
                // disabled, the flag set above stays true.
                startSession(System.currentTimeMillis());
            }
        }
    }

    /**
     * store must be an AdMobHandler. The token update runs before the code switch, so any event,
     * even one with an ignored code, can store a non-empty token first. For 8157 that token is
     * then cleared at once.
     */
    public void handleOverlayEvent(dt event) {
        AdMobHandler handler = (AdMobHandler) this.store;
        handler.getClass();
        String str = event.b;
        // The token is replaced only by a non-empty value, and only while the flag is off.
        if (!TextUtils.isEmpty(str) && !((Boolean) FlagRegistry.INSTANCE.flags.get(p7.za)).booleanValue()) {
            handler.token = str;
        }
        // Codes 8160 to 8162 are reported as failures with the numeric code as text. Unlisted
        // codes are ignored.
        switch (event.a) {
            case 8152:
                // Opened, clicked and closed events carry an empty map. Codes in between, such as
                // 8154 or 8156, fall to the default branch and send nothing.
                handler.sendEvent("onLMDOverlayOpened", new HashMap());
                return;
            case 8153:
                handler.sendEvent("onLMDOverlayClicked", new HashMap());
                return;
            case 8155:
                handler.sendEvent("onLMDOverlayClose", new HashMap());
                return;
            // Resets all overlay state, so later events start from a cleared handler.
            case 8157:
                // listener and active are cleared as well, so a later open starts from nothing.
                handler.token = null;
                handler.listener = null;
                handler.active = false;
                return;
            case 8160:
            case 8161:
            case 8162:
                HashMap hashMap = new HashMap();
                hashMap.put("error", String.valueOf(event.a));
                handler.sendEvent("onLMDOverlayFailedToOpen", hashMap);
                return;
            default:
                return;
        }
    }

    /**
     * When the session has expired, the tracker is reset and the pending flag set, and
     * startSession(j) then runs in the same call. If the session has not expired but is still
     * pending from an earlier background check, it starts here too.
     */
    public void onSessionStateChanged(boolean z, long j) {
        SessionComponent session = (SessionComponent) this.store;
        session.checkThread();
        session.checkInitialized();
        // Expiry is tested before lastEventTime is overwritten with j.
        if (session.prefs().isSessionExpired(j)) {
            session.prefs().sessionPending.set(true);
            ((AnalyticsContext) session.context).getTracker().resetSession();
        }
        session.prefs().lastEventTime.set(j);
        // Pending may have been set by an earlier call; startSession clears it.
        if (session.prefs().sessionPending.get()) {
            // startSession stamps everything with j, the time passed in, not with the current
            // time.
            startSession(j);
        }
    }

    /**
     * store must be a SessionComponent. Order of writes: lastEventTime, the _sid user property,
     * sessionId, the pending flag cleared, the _s event carrying _sid, and then _ssr if a referrer
     * exists, all stamped with j.
     */
    public void startSession(long j) {
        SessionComponent session = (SessionComponent) this.store;
        session.checkThread();
        AnalyticsContext analytics = (AnalyticsContext) session.context;
        // Returning here leaves sessionPending unchanged, so a later call can still start the
        // session.
        if (!analytics.isEnabled()) {
            return;
        }
        session.prefs().lastEventTime.set(j);
        analytics.clock.getClass();
        // elapsedRealtime only feeds the verbose log line. Every stored value comes from j.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        session.logger().verbose.logValue(Long.valueOf(elapsedRealtime), "Session started, time");
        // The session id is the start time in whole seconds: j = 5999 gives 5.
        long j2 = j / 1000;
        // The user property and the sessionId preference both hold the same value, j / 1000.
        session.events().setUserProperty(j, Long.valueOf(j2), "auto", "_sid");
        session.prefs().sessionId.set(j2);
        session.prefs().sessionPending.set(false);
        Bundle bundle = new Bundle();
        bundle.putLong("_sid", j2);
        session.events().logEvent(j, bundle, "auto", "_s");
        String q = session.prefs().referrer.get();
        // The referrer event is logged only when a referrer is stored.
        if (!TextUtils.isEmpty(q)) {
            Bundle bundle2 = new Bundle();
            bundle2.putString("_ffr", q);
            session.events().logEvent(j, bundle2, "auto", "_ssr");
        }
    }

    @Override
    public File getDataDir() {
        // The SessionFiles getters return the stored fields unchanged, so a field never set comes
        // back null.
        return ((SessionFiles) this.store).dataDir;
    }

    @Override
    public Object apply(Object obj) {
        BaseFragment fragment = (WSSHomeFragment) this.store;
        FragmentHost host = fragment.host;
        // Prefers the host owner's registry and falls back to requireOwner only without a host.
        if (host != null) {
            return host.owner.resultRegistry;
        }
        return fragment.requireOwner().resultRegistry;
    }

    @Override
    public Object getResult() {
        ValueSource source = (ValueSource) this.store;
        // A null source is reported as IllegalStateException, not as a null result.
        if (source != null) {
            return source.getResult();
        }
        throw new IllegalStateException();
    }

    @Override
    public File getNoBackupDir() {
        return ((SessionFiles) this.store).noBackupDir;
    }

    @Override
    public void release() {
        ((CountDownLatch) this.store).countDown();
    }

    @Override
    public boolean dismissView(View view) {
        SwipeDismissBehavior behavior = (SwipeDismissBehavior) this.store;
        if (behavior.s(view)) {
            WeakHashMap weakHashMap = ViewHelpers.animators;
            boolean z = view.getLayoutDirection() == 1;
            int i = behavior.d;
            // Layout direction 1 is right-to-left. The view moves left by its width when d is 0 in
            // RTL or 1 in LTR, and right in every other case. Example: width 300, d 0, RTL gives
            // -300.
            view.offsetLeftAndRight(((i != 0 || !z) && (i != 1 || z)) ? view.getWidth() : -view.getWidth());
            view.setAlpha(0.0f);
            return true;
        }
        return false;
    }

    @Override
    public void onComplete(Object obj) {
        ((CountDownLatch) this.store).countDown();
    }

    /**
     * store must be an AtomicReference. Each call overwrites the previous outcome.
     */
    @Override
    public void setResult(Outcome outcome) {
        ((AtomicReference) this.store).set(outcome);
    }

    @Override
    public Object get() {
        // store must be a ContextModule whose context field is a Context, or the casts throw.
        String packageName = ((Context) ((ContextModule) this.store).context).getPackageName();
        // A null package name throws, because this provider must not return null.
        if (packageName != null) {
            return packageName;
        }
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object setFutureResult(ResultCompleter completer) {
        // store must be a CombinedFuture.
        CombinedFuture future = (CombinedFuture) this.store;
        // A second completer fails the check, so the first one is never replaced.
        StateChecks.checkState("The result can only set once!", future.completer == null);
        future.completer = completer;
        // The returned text is built from this instance's toString, not from the completer.
        return "ListFuture[" + this + "]";
    }

    @Override
    public File getCodeCacheDir() {
        return ((SessionFiles) this.store).codeCacheDir;
    }

    @Override
    public SessionLogger getLogger() {
        SessionFiles files = (SessionFiles) this.store;
        // Returns null when no log entry exists; getDatabaseDir does not tolerate that case.
        LogEntry entry = files.logEntry;
        if (entry != null) {
            return (FileSessionLogger) entry.logger;
        }
        return null;
    }

    @Override
    public Object resolve(ResolveRequest request) {
        // The object is cast to CallableBlock and then to GroupSlotView, so it must be both.
        CallableBlock block = (CallableBlock) this.store;
        return ((GroupSlotView) block).invoke(request);
    }

    @Override
    public File getDatabaseDir() {
        // Assumes logEntry is set; a null entry throws NullPointerException.
        return (File) ((SessionFiles) this.store).logEntry.file;
    }

    @Override
    public File getAppDir() {
        return ((SessionFiles) this.store).appDir;
    }

    @Override
    public File getExternalDir() {
        return ((SessionFiles) this.store).externalDir;
    }
    @Override
    public void onIntentSenderResult(Object result) {
        ActivityOutcome outcome = (ActivityOutcome) result;
        FragmentRegistry registry = (FragmentRegistry) this.store;
        // Results are matched to launches in first-in, first-out order. With no pending launch,
        // the result is logged and dropped.
        LaunchRecord pollFirst = (LaunchRecord) registry.pendingLaunches.pollFirst();
        // The launch record has already been removed by now. A result whose fragment cannot be
        // found still uses up its record, and later results stay matched to later launches.
        if (pollFirst == null) {
            Log.w("FragmentManager", "No IntentSenders were started for " + this);
            return;
        }
        GridTask gridTask = registry.store;
        String str = pollFirst.who;
        // The fragment is found by its who string through the registry's own store.
        BaseFragment fragment = gridTask.find(str);
        // A result for a fragment that can no longer be found is logged and dropped.
        if (fragment == null) {
            Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment " + str);
            return;
        }
        // The launch's request code is paired with the outcome's result code and data.
        fragment.deliverResult(pollFirst.requestCode, outcome.resultCode, outcome.data);
    }

    @Override
    public Object then(PendingTask task) throws Exception {
        // Ignores the task and runs the stored callable; its exceptions propagate.
        return ((Callable) this.store).call();
    }

    /**
     * Matches subclasses too, unlike findModule, which needs the exact class.
     */
    public boolean hasModuleOfType(Class type) {
        // An empty list gives false. Asking for Object.class matches any non-empty list.
        Iterator iterator = ((ArrayList<DeviceModule>) this.store).iterator();
        while (iterator.hasNext()) {
            DeviceModule module = (DeviceModule) iterator.next();
            if (type.isAssignableFrom(module.getClass())) return true;
        }
        return false;
    }
    @Override
    public int getRemainingCount() {
        LayoutController controller = (LayoutController) this.store;
        // Extent minus trailing padding: extent 500 with padding 20 gives 480.
        return controller.extent - controller.trailingPadding();
    }
    /**
     * Returns the first module whose class equals type exactly, or null.
     */
    public DeviceModule findModule(Class type) {
        // When several modules share the class, the earliest in list order wins. A subclass of
        // type never matches.
        Iterator iterator = ((ArrayList<DeviceModule>) this.store).iterator();
        while (iterator.hasNext()) {
            DeviceModule module = (DeviceModule) iterator.next();
            if (module.getClass() == type) return module;
        }
        return null;
    }

    @Override
    public int getDecoratedTop(View view) {
        ItemLayoutParams params = (ItemLayoutParams) view.getLayoutParams();
        ((LayoutController) this.store).getClass();
        // Outer edge including decoration and margin: top 100, inset 4, margin 8 gives 88.
        return (view.getTop() - ((ItemLayoutParams) view.getLayoutParams()).decorInsets.top) - params.topMargin;
    }

    @Override
    public void onFailure(Exception exc) {
        ((CountDownLatch) this.store).countDown();
    }

    public void setDeferredResult(LoadResult result) {
        // store must be a DeferredValueImpl. A null store is reported under the name $deferred.
        DeferredValue deferred = (DeferredValueImpl) this.store;
        Checks.notNullParameter(deferred, "$deferred");
        // A null result fails here before the deferred value is completed.
        Checks.notNull(result);
        // complete runs only after both checks pass, so a failed check leaves the deferred value
        // untouched.
        deferred.complete(result);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked, so checked throwables pass undeclared. The return type lets
        // callers write throw rethrow(e).
        throw (T) thrown;
    }
}
