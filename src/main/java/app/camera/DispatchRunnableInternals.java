// Members of the merged class that no job reaches: library internals (kinds 0-9, 13 and default),
// and kind 12 as first written with the CameraX internals inlined (the class now uses the public
// CameraX API); kept out of the build.
package app.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Handler;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Size;
import android.view.View;

import com.google.android.gms.internal.measurement.L1_2;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.torletec.holding.wgskit.HHGrid;
import com.torletec.holding.wgskit.camera.HHGridDetectionView;
import com.torletec.holding.wgskit.wss.WSSMainActivity;

import app.animation.SpecialEffectsInfo;
import app.callbacks.ReviewCompleteListener;
import app.calls.TaskFactory;
import app.camera4.CameraImpl;
import app.capture.CameraController;
import app.capture.CaptureCallback;
import app.compat.MainExecutors;
import app.concurrent.Completer;
import app.emoji.FontMetadataLoader;
import app.emoji.FontRequestConfig;
import app.emoji.LoaderCallbackWrapper;
import app.emoji.MetadataLoader;
import app.entries.EntryDispatcher;
import app.executors.SerialExecutor;
import app.futures.PendingFuture;
import app.futures.ResultFuture;
import app.grid2.GridCapture;
import app.grid2.GridDetectionArView;
import app.grid2.GridOverlay2;
import app.grid3.HHGridCameraView;
import app.handlers.ReviewService;
import app.lang.Checks;
import app.lang.ObjectRef;
import app.lang.ValueRef;
import app.listeners.TaskForwarder;
import app.loader.EmojiLoader;
import app.logging.Logger;
import app.preview.CallbackRegistry;
import app.preview.SurfaceRequestCallback;
import app.preview.SurfaceViewImplementation;
import app.provider.CameraProvider;
import app.rating.ReviewLauncher;
import app.resolution.AspectRatioStrategy;
import app.resolution.ResolutionSelector;
import app.resolution.ResolutionStrategy;
import app.review.ReviewDetails;
import app.review.ReviewDetailsImpl;
import app.review.ReviewResultReceiver;
import app.support.EmojiConfigFactory;
import app.support.LoaderCallback;
import app.support.TaskResults;
import app.support.ViewProjector;
import app.taskapi.TaskHandle;
import app.taskapi.TaskResultImpl;
import app.taskapi.TaskSource;
import app.tasks.AnalysisUseCase;
import app.tasks.AnalyzerRunner;
import app.tasks.AnalyzerWrapper;
import app.tasks.CameraSelection;
import app.tasks.DynamicRange;
import app.tasks.FrameAnalyzer;
import app.tasks.PreviewUseCase;
import app.tasks.StateApplier;
import app.tasks.SurfaceRequest;
import app.tasks.TaskRunnable;
import app.tasks.UseCaseBuilder;
import app.transition.AnimationInfo;
import app.transition.EffectOperation;
import app.transition.EffectsController;
import grid.overlay.GridHitArea;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * One Runnable type serves many call sites. `kind` picks the branch and fixes how target, first
 * and second are cast. If a kind is paired with the wrong argument types, the failure is a
 * ClassCastException when run() executes, not when the object is built.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Kinds 10, 11 and any other unlisted value fall to the default branch, which registers a
     * camera state callback; there target must be a CameraImpl, first an Executor and second the
     * callback.
     */
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;

    /**
     * kind is the last argument, after target, first and second; the constructor only stores the
     * four values.
     */
    public DispatchRunnable(Object target, Object first, Object second, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Kind 0 wraps first and second in a TaskRunnable of mode 5 and queues it on the
            // serial executor in target, so that task runs later in the executor's order rather
            // than inside this call.
            case 0: {
                ((SerialExecutor) this.target).execute(new TaskRunnable((PendingFuture) this.first, 5, (Completer) this.second));
                return;
            }
            case 1: {
                // The previous observer is removed before the new one is added, so this call never
                // leaves both registered. A null previous only adds.
                androidx.lifecycle.C_2 liveData = (androidx.lifecycle.E_2) ((L1_2) this.target).b;
                // first may be null and is then skipped; second is passed on without a null check.
                ResultObserver previous = (ResultObserver) this.first;
                if (previous != null) {
                    liveData.h(previous);
                }
                liveData.e((ResultObserver) this.second);
                return;
            }
            // Kind 2 gives a thread pool to the emoji font metadata loader and starts loading:
            // target is the EmojiLoader, first the callback to notify and second the
            // ThreadPoolExecutor.
            case 2: {
                EmojiLoader emojiLoader = (EmojiLoader) this.target;
                final LoaderCallback loaderCallback = (LoaderCallback) this.first;
                final ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.second;
                // getClass() dereferences the loader, so a null target throws NullPointerException
                // here, outside the try block, and the callback is never told.
                emojiLoader.getClass();
                try {
                    // Every failure, including a missing font provider config, goes to onFailed
                    // and shuts the executor down. On success the executor stays alive for the
                    // loader.
                    FontRequestConfig config = EmojiConfigFactory.create((Context) emojiLoader.context);
                    if (config == null) {
                        // This message reaches onFailed as the exception when no config is found.
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontMetadataLoader metadataLoader = (FontMetadataLoader) ((MetadataLoader) config.metadataLoader);
                    // The executor is assigned under the loader's lock before load() is called, so
                    // the loader already sees it when loading starts.
                    synchronized (metadataLoader.lock) {
                        metadataLoader.executor = threadPoolExecutor;
                    }
                    ((MetadataLoader) config.metadataLoader).load(new LoaderCallbackWrapper(loaderCallback, threadPoolExecutor));
                    return;
                } catch (Throwable e) {
                    // Only what is thrown before load() returns reaches this block.
                    loaderCallback.onFailed(e);
                    // shutdown() follows onFailed, so the pool stops taking new tasks only after
                    // the callback has returned; tasks already queued still run.
                    threadPoolExecutor.shutdown();
                }
                return;
            }
            // Kind 3: target is the list of operations still pending, first the operation to
            // finish and second the controller.
            case 3: {
                ArrayList arrayList = (ArrayList) this.target;
                EffectOperation operation = (EffectOperation) this.first;
                EffectsController controller = (EffectsController) this.second;
                Checks.checkNotNullParameter(controller, "this$0");
                // The operation is removed before its final state is applied. A second run for the
                // same operation then finds nothing and does nothing.
                if (arrayList.contains(operation)) {
                    arrayList.remove(operation);
                    View view = operation.fragment.view;
                    int finalState = operation.finalState;
                    Checks.checkNotNullExpressionValue(view, "view");
                    StateApplier.apply(view, finalState);
                    return;
                }
                return;
            }
            case 4: {
                // Kind 4: target is the controller whose container holds the view, first the view
                // whose transition ends, and second the animation info.
                EffectsController controller = (EffectsController) this.target;
                Checks.checkNotNullParameter(controller, "this$0");
                SpecialEffectsInfo animationInfo = (AnimationInfo) this.second;
                Checks.checkNotNullParameter(animationInfo, "$animationInfo");
                // The view transition is ended before the animation info is marked complete.
                controller.container.endViewTransition((View) this.first);
                animationInfo.complete();
                return;
            }
            // Kind 5 casts target to CameraController and runs exactly one of first or second,
            // synchronously on the thread that calls run().
            case 5:
                // The enabled flag is read when the runnable executes, not when it was created.
                if (((CameraController) this.target).enabled) {
                    ((Runnable) this.first).run();
                    return;
                } else {
                    ((Runnable) this.second).run();
                    return;
                }
            case 6: {
                // Kind 6 applies first, a DynamicRange, to target's camera and reports the outcome
                // through second, a Completer.
                DynamicRange dynamicRange = (DynamicRange) this.first;
                Completer completer = (Completer) this.second;
                CameraController cameraController = (CameraController) this.target;
                cameraController.getClass();
                try {
                    // A RuntimeException from apply fails the completer instead of escaping run().
                    // Success completes it with null.
                    cameraController.camera.apply(dynamicRange);
                    // Reached only if apply returned normally; an Error from apply skips both
                    // completer calls and escapes run().
                    completer.set(null);
                    return;
                } catch (RuntimeException e) {
                    completer.setException(e);
                    return;
                }
            }
            case 7: {
                // Kind 7 passes the capture callback and one map entry to the dispatcher on the
                // calling thread, adding no executor of its own.
                EntryDispatcher dispatcher = (EntryDispatcher) this.target;
                CaptureCallback captureCallback = (CaptureCallback) this.first;
                Map.Entry entry = (Map.Entry) this.second;
                dispatcher.dispatch(captureCallback, entry);
                return;
            }
            case 8: {
                // Any earlier request is cancelled first. If an invalidate is pending, the flag is
                // consumed, and the new request is invalidated and completed at once without being
                // stored.
                SurfaceRequestCallback surfaceCallback = ((SurfaceViewImplementation) this.target).surfaceCallback;
                // Cancelling before the invalidate check means that even a request completed at
                // once on the invalidate path leaves no earlier request pending.
                surfaceCallback.cancelPreviousRequest();
                SurfaceRequest surfaceRequest = (SurfaceRequest) this.first;
                if (surfaceCallback.needsInvalidate) {
                    surfaceCallback.needsInvalidate = false;
                    surfaceRequest.invalidate();
                    surfaceRequest.completer.set(null);
                    return;
                }
                surfaceCallback.request = surfaceRequest;
                surfaceCallback.releaseListener = (SurfaceReleaseListener) this.second;
                // Example: a 1920x1080 request is stored as targetSize 1920x1080, and if
                // tryToComplete returns false, the holder is asked for a fixed 1920x1080 surface.
                Size resolution = surfaceRequest.resolution;
                surfaceCallback.targetSize = resolution;
                // Reset so that tryToComplete waits for a surface matching the new request.
                surfaceCallback.surfaceProvided = false;
                // A true result means completion happened now, and nothing more is asked of the
                // holder.
                if (!surfaceCallback.tryToComplete()) {
                    // Logged at debug level under the "SurfaceViewImpl" tag; the request stays
                    // stored for the later completion.
                    Logger.debug("SurfaceViewImpl", "Wait for new Surface creation.");
                    // No usable surface yet, so the holder is asked for one of the requested size.
                    // Completion happens later, once that surface exists.
                    surfaceCallback.implementation.surfaceView.getHolder().setFixedSize(resolution.getWidth(), resolution.getHeight());
                }
                return;
            }
            case 9: {
                // Kind 9: target builds the task, first is the executor that runs the success
                // listener, and second is the source that receives the outcome.
                TaskFactory taskFactory = (TaskFactory) this.target;
                ExecutorService executorService = (ExecutorService) this.first;
                final TaskSource taskSource = (TaskSource) this.second;
                // Only exceptions thrown synchronously by call() reach taskSource here. Success is
                // forwarded by a listener running on executorService.
                try {
                    ((TaskHandle) taskFactory.call()).addOnSuccessListener(executorService, new TaskForwarder(taskSource, 2));
                    return;
                } catch (Exception e) {
                    // Only Exception is caught; an Error from call() escapes run() and taskSource
                    // stays incomplete.
                    taskSource.setException(e);
                }
                return;
            }
            case 12: {
                ResultFuture providerFuture = (ResultFuture) this.target;
                // Kind 12: target is the future of the camera provider, first the camera view that
                // shows the preview and analyses frames, and second the lifecycle owner the use
                // cases are bound to.
                final HHGridCameraView hHGridCameraView = (HHGridCameraView) this.first;
                androidx.lifecycle.u_2 lifecycleOwner = (androidx.lifecycle.u_2) this.second;
                Checks.checkNotNullParameter(hHGridCameraView, "this$0");
                Object obj = providerFuture.get();
                Checks.checkNotNullExpressionValue(obj, "get(...)");
                CameraProvider cameraProvider = (CameraProvider) obj;
                // Preview and analysis share this one selector, so both aim at 2160x3840.
                ResolutionStrategy resolutionStrategy = new ResolutionStrategy(new Size(2160, 3840), 3);
                // The aspect ratio strategy is left at DEFAULT; only the resolution target is set.
                ResolutionSelector resolutionSelector = new ResolutionSelector(AspectRatioStrategy.DEFAULT, resolutionStrategy);
                UseCaseBuilder previewBuilder = new UseCaseBuilder(1);
                ConfigOption selectorOption = OutputConfig.RESOLUTION_SELECTOR;
                previewBuilder.options.insertOptional(selectorOption, resolutionSelector);
                PreviewConfig previewConfig = new PreviewConfig(OptionsBundle.from(previewBuilder.options));
                OutputConfig.validate(previewConfig);
                PreviewUseCase preview = new PreviewUseCase(previewConfig);
                // Preview frames go to the view's PreviewView through its surface provider.
                preview.setSurfaceProvider(hHGridCameraView.previewView.getSurfaceProvider());
                // The preview is stored on the view before binding, so the field is set even if
                // binding fails.
                hHGridCameraView.cameraController = preview;
                // The analysis builder gets the same selector option as the preview builder, and
                // each config is validated before its use case is built.
                UseCaseBuilder analysisBuilder = new UseCaseBuilder(0);
                analysisBuilder.options.insertOptional(selectorOption, resolutionSelector);
                AnalysisConfig analysisConfig = new AnalysisConfig(OptionsBundle.from(analysisBuilder.options));
                OutputConfig.validate(analysisConfig);
                AnalysisUseCase analysis = new AnalysisUseCase(analysisConfig);
                Executor mainExecutor = MainExecutors.get(hHGridCameraView.getContext());
                FrameAnalyzer gridAnalyzer = hHGridCameraView.gridAnalyzer;
                // The analyzer lock is taken before the runner lock. notifyActive runs only when
                // going from no analyzer to one. Frames reach gridAnalyzer on the main executor.
                synchronized (analysis.analyzerLock) {
                    AnalyzerRunner runner = analysis.runner;
                    // The runner receives a wrapper around gridAnalyzer, while analysis.analyzer
                    // stores gridAnalyzer itself; both writes happen under the analyzer lock.
                    AnalyzerWrapper wrapper = new AnalyzerWrapper(gridAnalyzer, 0);
                    synchronized (runner.lock) {
                        runner.analyzer = wrapper;
                        runner.executor = mainExecutor;
                    }
                    // The field is read before the assignment that follows, so notifyActive runs
                    // when gridAnalyzer is the first analyzer set on this use case.
                    if (analysis.analyzer == null) {
                        analysis.notifyActive();
                    }
                    analysis.analyzer = gridAnalyzer;
                }
                // The back camera is fixed here; this kind never asks for another camera.
                CameraSelection backCamera = CameraSelection.DEFAULT_BACK_CAMERA;
                Checks.checkNotNullExpressionValue(backCamera, "DEFAULT_BACK_CAMERA");
                try {
                    // Everything is unbound first, so only this preview and this analysis stay
                    // bound. A binding failure is logged, not rethrown.
                    cameraProvider.unbindAll();
                    // The preview passed is read back from the view's field, which holds the
                    // preview built above.
                    cameraProvider.bindToLifecycle(lifecycleOwner, backCamera, hHGridCameraView.cameraController, analysis);
                    return;
                } catch (Exception e) {
                    Log.e(hHGridCameraView.logTag, "Use case binding failed", e);
                    return;
                }
            }
            case 13: {
                // Kind 13: target supplies the activity, first is the review service whose handler
                // gets the result, and second is the finished task that holds the review details.
                ReviewLauncher reviewLauncher = (ReviewLauncher) this.target;
                ReviewService reviewService = (ReviewService) this.first;
                TaskHandle task = (TaskHandle) this.second;
                Checks.checkNotNullParameter(task, "$task");
                // getResult() is read with no success check, so this kind expects the task to have
                // completed with review details.
                ReviewDetailsImpl reviewDetails = (ReviewDetailsImpl) ((ReviewDetails) task.getResult());
                TaskResultImpl reviewFlow;
                // A no-op review yields an already-finished task with a null result, and no
                // activity is started.
                if (reviewDetails.noOp) {
                    reviewFlow = TaskResults.forResult(null);
                } else {
                    // The launcher's activity must be the main activity, or this cast throws
                    // ClassCastException.
                    Activity activity = (WSSMainActivity) reviewLauncher.activity;
                    Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                    // The wrapper activity gets the confirmation intent, the current system UI
                    // visibility, and a receiver that completes resultSource on the review
                    // service's handler.
                    intent.putExtra("confirmation_intent", reviewDetails.confirmationIntent);
                    intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                    TaskSource resultSource = new TaskSource();
                    intent.putExtra("result_receiver", new ReviewResultReceiver((Handler) reviewService.handler, resultSource));
                    // startActivity returns at once; reviewFlow is resultSource's task, which
                    // completes when the receiver is called, not when the activity starts.
                    activity.startActivity(intent);
                    reviewFlow = resultSource.task;
                }
                Checks.checkNotNullExpressionValue(reviewFlow, "launchReviewFlow(...)");
                // The same completion listener is attached on both paths.
                reviewFlow.addOnCompleteListener(new ReviewCompleteListener(1));
                return;
            }
            default: {
                // Default: target is the camera whose registry gets the callback, first the
                // executor to run it on, and second the callback.
                CameraImpl camera = (CameraImpl) this.target;
                Executor executor = (Executor) this.first;
                CameraStateCallback stateCallback = (CameraStateCallback) this.second;
                // The callback goes into a set and, with its executor, into a map; registering the
                // same callback twice keeps one set entry and replaces its executor with the newer
                // one.
                CallbackRegistry registry = camera.stateCallbacks;
                ((HashSet) registry.callbacks).add(stateCallback);
                ((ArrayMap) registry.executors).put(stateCallback, executor);
                return;
            }
        }
    }
}
