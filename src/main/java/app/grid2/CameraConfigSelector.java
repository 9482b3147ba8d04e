package app.grid2;

import collections.GroupClassification;
import collections.Lists;

import app.camera.SortComparator;

import runtime.Checks;

import com.google.android.gms.internal.play_billing.j_2;
import com.google.ar.core.CameraConfig;
import com.google.ar.core.CameraConfigFilter;
import com.google.ar.core.Session;

import listeners.ConfigListener;

import posting.MainThreadPoster;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * The executor is shared with GridCapture, which queues corner tasks on it and waits on its lock.
 */
public final class CameraConfigSelector {
    public final MainThreadPoster queue;
    public Session session;
    public final j_2 executor = new j_2(6);
    public final Object frameLock = new Object();
    public final Object resultLock = new Object();
    public ConfigListener listener;

    public CameraConfigSelector() {
        MainThreadPoster mainThreadPoster = new MainThreadPoster();
        this.queue = mainThreadPoster;
    }

    /**
     * Keeps only configs targeting 30 or 60 fps. The configs are copied into a new list before
     * sorting, and the picked element is applied to the session.
     */
    public static void chooseCameraConfig(Session session) {
        CameraConfigFilter cameraConfigFilter = new CameraConfigFilter(session).setTargetFps(EnumSet.of(CameraConfig.TargetFps.TARGET_FPS_30, CameraConfig.TargetFps.TARGET_FPS_60));
        Checks.checkExpressionNotNull(cameraConfigFilter, "setTargetFps(...)");
        ArrayList arrayList = new ArrayList();
        List supportedCameraConfigs = session.getSupportedCameraConfigs(cameraConfigFilter);
        Checks.checkExpressionNotNull(supportedCameraConfigs, "getSupportedCameraConfigs(...)");
        arrayList.addAll(supportedCameraConfigs);
        GroupClassification.sortWith(arrayList, new SortComparator(5));
        CameraConfig chosenCameraConfig = (CameraConfig) Lists.pick(arrayList);
        session.setCameraConfig(chosenCameraConfig);
    }
}
