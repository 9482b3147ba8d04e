/*
 * Holds the ARCore session along with the GL task queue, two lock objects and the main-thread
 * poster used around it, plus a static helper that picks and applies a camera config. session and
 * activity start null and can be assigned from outside; the queue, executor and both locks are
 * created once per holder and never replaced.
 */
package app.grid2;

import kotlin.collections.CollectionsKt;

import app.camera.SortComparator;

import kotlin.jvm.internal.Intrinsics;

import com.google.ar.core.CameraConfig;
import com.google.ar.core.CameraConfigFilter;
import com.google.ar.core.Session;

import androidx.fragment.app.FragmentActivity;

import ui.MainThreadPoster;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * The executor is shared with GridCapture, which queues corner tasks on it and waits on its lock.
 */
public final class ArSessionHolder {
    public final MainThreadPoster queue;
    public Session session;
    public final GlTaskQueue executor = new GlTaskQueue();
    public final Object frameLock = new Object();
    public final Object resultLock = new Object();
    public FragmentActivity activity;

    public ArSessionHolder() {
        this.queue = new MainThreadPoster();
    }

    /**
     * Keeps only configs targeting 30 or 60 fps. The configs are copied into a new list before
     * sorting, and the picked element is applied to the session.
     */
    public static void chooseCameraConfig(Session session) {
        CameraConfigFilter cameraConfigFilter = new CameraConfigFilter(session).setTargetFps(EnumSet.of(CameraConfig.TargetFps.TARGET_FPS_30, CameraConfig.TargetFps.TARGET_FPS_60));
        Intrinsics.checkNotNullExpressionValue(cameraConfigFilter, "setTargetFps(...)");
        ArrayList arrayList = new ArrayList();
        List supportedCameraConfigs = session.getSupportedCameraConfigs(cameraConfigFilter);
        Intrinsics.checkNotNullExpressionValue(supportedCameraConfigs, "getSupportedCameraConfigs(...)");
        arrayList.addAll(supportedCameraConfigs);
        CollectionsKt.sortWith(arrayList, new SortComparator(5));
        // last throws NoSuchElementException on an empty list, so a session with no 30 or 60 fps
        // config fails here before setCameraConfig; otherwise the config that sorts last under
        // SortComparator(5) is applied.
        CameraConfig chosenCameraConfig = (CameraConfig) CollectionsKt.last(arrayList);
        session.setCameraConfig(chosenCameraConfig);
    }
}
