// Members of the merged class that no job reaches: library internals, kept out of the build.
package app.camera3;

import transport.DefaultTransportSource;

import support.Preconditions;

import options.CompatOptions;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.DynamicRangeProfiles;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.Window;

import app.accessibility.compat.NodeInfoCompat;
import app.accessibility.compat.NodeProviderAdapter;
import app.camera4.SessionStage;

import binder.BaseProxy;
import binder.ParcelSupport;

import callbacks.ResultHandler;

import calls.ClientCall;

import capture.CameraFragmentBinding;

import com.torletec.holding.wgskit.wss.WSSMainActivity;

import delegate.PanelState;
import delegate.WindowDelegate;

import dynamicrange.DynamicRanges;
import dynamicrange.RangeProfiles;

import encoding.DeliveryPriority;
import encoding.EncodingName;
import encoding.TransportEvent;
import encoding.TransportSource;

import executors.SerialExecutor;

import futures.FutureResultCallback;

import inject.ValueProvider;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

import lang.Checks;

import menu.MenuCallback;
import menu.MenuModel;
import menu.SubMenuModel;

import actionmenu.ViewActionListener;

import remote.RemoteClient;
import remote.RemoteServiceProxy;

import sessionlog.SessionTransform;

import sessions.SessionEvent;

import sessionstore.SessionRepository;

import tasks.TaskSource;

import cameracompat.CameraAccessError;
import cameracompat.CharacteristicsCompat;

import v4.JsonTypeException;

import quirk.DeviceQuirk;
import quirk.GroupSlotView;
import quirk.QuirkRegistry;

import client.ParcelPayload;
import client.ServiceClient;

import factory.GroupClassification;

/**
 * One class serves many callback roles. kind picks the role, and target holds the object that role
 * acts on, so each method casts target to the type its kind expects. A wrong pairing fails with
 * ClassCastException.
 */
public class ProxyHolder implements MenuCallback, FutureResultCallback, GroupClassification, ClientCall {
    /**
     * kind picks the target source; the adapter built in the default case holds a reference back
     * to this same holder, so the two point at each other.
     */
    public ProxyHolder(int i) {
        // kind is stored before the switch, so it is already set when this is handed to the
        // adapter.
        this.kind = i;
        // Kinds 13, 20 and 21 build their own target. Every other kind wraps this object in a
        // NodeProviderAdapter.
        switch (i) {
            case 13:
                // An async handler's messages are not held back by sync barriers on the main
                // looper.
                this.target = Handler.createAsync(Looper.getMainLooper());
                return;
            case 20:
                // Both registry lookups go through the shared QuirkRegistry.instance by class; the
                // result is cast, so an entry of another type throws ClassCastException.
                this.target = (DeviceQuirk) QuirkRegistry.instance.get(DeviceQuirk.class);
                return;
            case 21:
                this.target = (GroupSlotView) QuirkRegistry.instance.get(GroupSlotView.class);
                return;
            default:
                this.target = new NodeProviderAdapter(this);
                return;
        }
    }

    /**
     * Each call on API 33 or higher with profiles present builds a new kind-19 holder; all other
     * calls share DynamicRanges.DEFAULT.
     */
    public static ProxyHolder fromCameraCharacteristics(CharacteristicsCompat characteristics) {
        int sdkInt = Build.VERSION.SDK_INT;
        ProxyHolder obj = null;
        // Dynamic range profiles exist only from API 33. Below that, or when the key is absent,
        // DynamicRanges.DEFAULT is returned instead of a new holder.
        if (sdkInt >= 33) {
            DynamicRangeProfiles dynamicRangeProfiles = (DynamicRangeProfiles) characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES);
            // A null value means the device lists no profiles, and the default is returned.
            if (dynamicRangeProfiles != null) {
                Preconditions.checkState("DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher.", sdkInt >= 33);
                // The platform profiles are wrapped in RangeProfiles, which becomes the target of
                // a kind-19 holder.
                obj = new ProxyHolder(new RangeProfiles(dynamicRangeProfiles), 19);
            }
        }
        return obj == null ? DynamicRanges.DEFAULT : obj;
    }

    // Constructor for case 17
    public ProxyHolder(CameraCaptureSession cameraCaptureSession) {
        // Kind 17 keeps the session inside a new CameraFragmentBinding, with null as its second
        // argument.
        this.kind = 17;
        this.target = new CameraFragmentBinding(cameraCaptureSession, null);
    }

    // Constructor for case 18
    public ProxyHolder(Context context, CompatOptions options) {
        this.kind = 18;
        // target holds the camera system service, which getCharacteristics and openCamera2 cast to
        // CameraManager.
        this.target = (CameraManager) context.getSystemService("camera");
    }

    /**
     * Always null for every id, so no fallback node helper exists.
     */
    public NodeInfoCompat findFallbackHelper(int i) {
        return null;
    }

    /**
     * Also always null, whatever id is asked for.
     */
    public NodeInfoCompat findHelper(int i) {
        return null;
    }

    /**
     * Reports every command as unhandled by returning false, ignoring the id, action and bundle.
     */
    public boolean handleCommand(int i, int i2, Bundle bundle) {
        return false;
    }

    @Override
    public void onSuccess(Object obj) {
        // The argument is cast to Void and nothing else happens; null passes, while any non-null
        // value throws ClassCastException.
        Void result = (Void) obj;
    }

    @Override
    public void onFailure(Throwable th) {
        // The failing stage is closed first. Then every session listed before it is closed, in
        // list order. The walk stops at the stage itself, so later sessions stay open.
        SessionStage stage = (SessionStage) this.target;
        stage.finishClose();
        SessionRepository repository = stage.repository;
        // If the stage is not in the list, every listed session is closed. getSessions must return
        // an ArrayList of SessionStage objects.
        for (SessionStage other : (ArrayList<SessionStage>) repository.getSessions()) {
            // Identity comparison: the walk stops at this exact stage object, even if another
            // entry is equal to it.
            if (other == stage) {
                break;
            }
            // Each earlier stage gets finishClose with no check of its state, so list order
            // decides close order.
            other.finishClose();
        }
        // closingSessions is only modified under repository.lock.
        synchronized (repository.lock) {
            ((LinkedHashSet) repository.closingSessions).remove(stage);
        }
    }

    public ProxyHolder(WSSMainActivity wSSMainActivity) {
        this.kind = 0;
        Checks.checkNotNull(wSSMainActivity, "activity");
        // Mode 0 is Context.MODE_PRIVATE, so target is the activity's own private preferences
        // file.
        this.target = wSSMainActivity.getPreferences(0);
        ((SharedPreferences) this.target).getLong("lastReviewTimestamp", -1L);
    }

    @Override
    public boolean onOpenSubMenu(MenuModel menu) {
        // Kind 1 expects a WindowDelegate target. Every other kind expects a ViewActionListener.
        switch (this.kind) {
            case 1:
                // Only the root menu notifies the window callback, using feature id 108. A
                // submenu, a missing action bar or a destroyed delegate still returns true.
                if (menu == menu.getRootMenu()) {
                    // target is cast only on the root-menu path, so a submenu returns true without
                    // touching it.
                    WindowDelegate delegate = (WindowDelegate) this.target;
                    if (delegate.hasActionBar) {
                        // The callback is read from the window at each open, so a callback
                        // replaced later is the one used.
                        Window.Callback callback = delegate.window.getCallback();
                        if (callback != null && !delegate.destroyed) {
                            callback.onMenuOpened(108, menu);
                            return true;
                        }
                    }
                }
                return true;
            default:
                ViewActionListener viewActionListener = (ViewActionListener) this.target;
                // Submenus are forwarded to the listener's callback. The listener's own menu, or a
                // null callback, returns false.
                if (menu != viewActionListener.menu) {
                    // Any menu other than the listener's own must be a SubMenuModel, or the cast
                    // throws ClassCastException.
                    SubMenuModel subMenu = (SubMenuModel) menu;
                    // getClass() is called only to throw NullPointerException when item or the
                    // listener is null.
                    subMenu.item.getClass();
                    viewActionListener.getClass();
                    MenuCallback menuCallback = viewActionListener.callback;
                    if (menuCallback != null) {
                        // The callback's own answer is returned as is.
                        return menuCallback.onOpenSubMenu(menu);
                    }
                }
                return false;
        }
    }

    /**
     * Scheduling does not wait for delivery; the outcome goes to a new ResultHandler of kind 7,
     * and SessionTransform of kind 1 receives this holder.
     */
    public void reportSession(SessionEvent sessionEvent) {
        ProxyHolder proxyHolder = this;
        // The provider is queried on every report. Its value must be a DefaultTransportSource, or
        // the cast fails.
        TransportSource transportSource = (TransportSource) ((ValueProvider) proxyHolder.target).get();
        EncodingName encodingName = new EncodingName("json");
        SessionTransform sessionTransform = new SessionTransform(proxyHolder, 1);
        DefaultTransportSource defaultTransportSource = (DefaultTransportSource) transportSource;
        // Each event is sent JSON-encoded on the FIREBASE_APPQUALITY_SESSION transport at default
        // priority.
        defaultTransportSource.getTransport("FIREBASE_APPQUALITY_SESSION", encodingName, sessionTransform).schedule(new TransportEvent(sessionEvent, DeliveryPriority.DEFAULT), new ResultHandler(7));
    }

    @Override
    public Object construct() {
        // Only a parameterized type whose first argument is a class yields a set. For example,
        // EnumSet<TimeUnit> gives an empty EnumSet of TimeUnit. A raw type, or a type-variable or
        // wildcard argument, throws JsonTypeException.
        Type type = (Type) this.target;
        if (type instanceof ParameterizedType) {
            // Only the first type argument is read, the element type of EnumSet<E>.
            Type type2 = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (type2 instanceof Class) {
                // noneOf builds a new empty set on every call; a class that is not an enum makes
                // it throw ClassCastException.
                return EnumSet.noneOf((Class) type2);
            }
            // The message quotes the whole declared type through toString.
            throw new JsonTypeException("Invalid EnumSet type: " + type.toString());
        }
        throw new JsonTypeException("Invalid EnumSet type: " + type.toString());
    }

    /**
     * CameraAccessException is wrapped in CameraAccessError. A RuntimeException is wrapped only
     * when it matches the API 28 shutter-sound failure. Otherwise it is rethrown unchanged.
     */
    public CameraCharacteristics getCharacteristics(String str) throws CameraAccessError {
        try {
            // The inner catch handles the checked CameraAccessException; the outer one sees
            // runtime failures from getCameraCharacteristics.
            try {
                return ((CameraManager) this.target).getCameraCharacteristics(str);
            } catch (CameraAccessException e) {
                throw new CameraAccessError(e);
            }
        } catch (RuntimeException e) {
            if (isShutterSoundError(e)) {
                // Only the API 28 shutter-sound failure becomes a CameraAccessError; every other
                // runtime failure keeps its own type.
                throw new CameraAccessError(e);
            }
            throw e;
        }
    }

    /**
     * Same wrapping as getCharacteristics, except that IllegalArgumentException and
     * SecurityException are rethrown before the shutter-sound test, so they are never wrapped.
     * This executor overload of openCamera exists from API 28.
     */
    public void openCamera2(String str, SerialExecutor executor, CameraDevice.StateCallback stateCallback) throws CameraAccessError {
        try {
            try {
                ((CameraManager) this.target).openCamera(str, executor, stateCallback);
            } catch (CameraAccessException e) {
                throw new CameraAccessError(e);
            }
        } catch (IllegalArgumentException | SecurityException e) {
            // Rethrowing these first keeps them out of the catch below, which would otherwise test
            // them for the shutter-sound case.
            throw e;
        } catch (RuntimeException e) {
            if (isShutterSoundError(e)) {
                throw new CameraAccessError(e);
            }
            throw e;
        }
    }

    /**
     * Returns the shared immutable empty set; adding to it throws UnsupportedOperationException.
     */
    public Set getEmptySet() throws CameraAccessError {
        return Collections.emptySet();
    }

    public static boolean isShutterSoundError(RuntimeException runtimeException) {
        StackTraceElement[] stackTrace;
        boolean equals;
        // A match requires API 28 and an exact RuntimeException, not a subclass, whose top frame
        // is _enableShutterSound.
        if (Build.VERSION.SDK_INT == 28) {
            // getClass().equals rejects every subclass, so IllegalStateException or any other
            // RuntimeException subtype is never a match.
            if (runtimeException.getClass().equals(RuntimeException.class) && (stackTrace = runtimeException.getStackTrace()) != null && stackTrace.length >= 0) {
                // Only the method name of the top frame is compared, not its class name.
                equals = "_enableShutterSound".equals(stackTrace[0].getMethodName());
            } else {
                equals = false;
            }
            if (equals) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCloseMenu(MenuModel menu, boolean z) {
        switch (this.kind) {
            case 1:
                // Panels are matched by their root menu, so closing a submenu looks up the root's
                // panel.
                MenuModel rootMenu = menu.getRootMenu();
                boolean isSubMenu = rootMenu != menu;
                if (isSubMenu) {
                    menu = rootMenu;
                }
                WindowDelegate delegate = (WindowDelegate) this.target;
                PanelState[] panels = delegate.panels;
                // A null panel array is treated as empty, and then no panel is found.
                int length = panels != null ? panels.length : 0;
                PanelState panel = null;
                int i = 0;
                // Linear scan for the first panel whose menu is the same object; null slots are
                // skipped.
                while (true) {
                    if (i < length) {
                        PanelState candidate = panels[i];
                        if (candidate != null && candidate.menu == menu) {
                            panel = candidate;
                            break;
                        }
                        i++;
                    } else {
                        break;
                    }
                }
                // With no matching panel, nothing is closed and no one is notified.
                if (panel != null) {
                    // A submenu close notifies first and then always closes with true. A root
                    // close passes z through.
                    if (isSubMenu) {
                        // The root menu, not the submenu, is reported as closed, together with the
                        // panel's featureId.
                        delegate.notifyPanelClosed(panel.featureId, panel, rootMenu);
                        delegate.closePanel(panel, true);
                        return;
                    } else {
                        delegate.closePanel(panel, z);
                        return;
                    }
                }
                return;
            default:
                // Closing a submenu also closes its parent's root menu, before the callback is
                // told.
                if (menu instanceof SubMenuModel) {
                    ((SubMenuModel) menu).parentMenu.getRootMenu().close(false);
                }
                // target must be a ViewActionListener here; a null callback makes the close silent
                // once the root menu has been closed.
                MenuCallback menuCallback = ((ViewActionListener) this.target).callback;
                if (menuCallback != null) {
                    // Forwards the original menu and z unchanged, even when the menu is a submenu.
                    menuCallback.onCloseMenu(menu, z);
                    return;
                }
                return;
        }
    }

    @Override
    public void accept(Object obj, Object obj2) {
        try {
            // obj must be a RemoteClient and obj2 a TaskSource; target is the payload, and it may
            // be null.
            ServiceClient serviceClient = (RemoteClient) obj;
            TaskSource taskSource = (TaskSource) obj2;
            // getService must return a RemoteServiceProxy; its descriptor is the token and its
            // remote binder receives the call.
            BaseProxy proxy = (RemoteServiceProxy) serviceClient.getService();
            // The parcel holds the interface token, then 0 for a null payload, or 1 followed by
            // the payload.
            Parcel obtain = Parcel.obtain();
            // The interface token must come first; the receiving side checks it before reading the
            // rest.
            obtain.writeInterfaceToken(proxy.descriptor);
            int flags = ParcelSupport.flags;
            ParcelPayload payload = (ParcelPayload) this.target;
            if (payload == null) {
                obtain.writeInt(0);
            } else {
                obtain.writeInt(1);
                payload.writeToParcel(obtain, 0);
            }
            try {
                // Transaction code 1 is sent with IBinder.FLAG_ONEWAY and no reply parcel. The
                // parcel is recycled even when transact throws.
                proxy.remote.transact(1, obtain, null, 1);
            } finally {
                obtain.recycle();
            }
            // The task completes only after transact returns.
            taskSource.setResult(null);
        } catch (Throwable th) {
            // Any throwable, checked ones included, propagates unwrapped.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves as it is; the RuntimeException return
        // type only lets callers write throw sneakyThrow(th).
        throw (T) thrown;
    }
}
