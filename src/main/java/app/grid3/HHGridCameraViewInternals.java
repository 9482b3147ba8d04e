// The CameraX internals that HHGridCameraView.startCamera had inlined (ProcessCameraProvider.getInstance
// and its provider setup), replaced in the class by the public CameraX API; kept out of the build.
package app.grid3;

import app.tasks.CameraController;
import app.tasks.CameraInitResolver;
import app.tasks.CameraInstance;
import app.tasks.GridAnalyzer;
import app.tasks.ProviderSetup;

import app.camera.DispatchRunnable;

import async.ResultFuture;

import cameraprovider.CameraProviderHolder;

import compat.ContextHelper;

import executors.TaskExecutor;

import functions.FunctionAdapter;

import futures.FutureUtils;
import futures.TransformedFuture;

import preview.PreviewView;
import preview.ScaleType;

import android.content.Context;

import androidx.lifecycle.u_2;

import utils.ExecutorProvider;
import utils.FutureAdapter;

/**
 * Owns startCamera, which joins the shared camera-provider future to a per-call setup step and
 * then hands the result back to this view on the view's context executor.
 */
public final class HHGridCameraView {
    @Override
    public final void startCamera(u_2 lifecycleOwner) {
        // Used to build the CameraInstance only when no provider future exists yet, and always for
        // this call's ProviderSetup.
        Context context = getContext();
        CameraProviderHolder providerHolder = CameraProviderHolder.INSTANCE;
        ResultFuture providerFuture;
        // the camera is created only once and its future is shared afterwards
        synchronized (providerHolder.lock) {
            // The first caller's context builds the CameraInstance. Every later call, from any
            // view, reuses the stored future, since the holder is a single shared instance.
            providerFuture = providerHolder.initFuture;
            // A null future means no call has started initialization yet; creating and storing it
            // inside the same lock keeps two first calls from building two instances.
            if (providerFuture == null) {
                CameraInstance cameraInstance = new CameraInstance(context);
                providerFuture = FutureAdapter.getFuture(new CameraInitResolver(providerHolder, cameraInstance));
                providerHolder.initFuture = providerFuture;
            }
        }

        // The setup function takes this call's context, not the first caller's, so each view sets
        // up the provider with its own context.
        ProviderSetup listener = new ProviderSetup(context, 13);
        TaskExecutor get = ExecutorProvider.executor();

        // The setup step runs on ExecutorProvider's executor. The completion listener, which
        // receives this view and lifecycleOwner, runs on the executor obtained for this view's
        // context.
        TransformedFuture future = FutureUtils.transform(providerFuture, new FunctionAdapter(listener, 5), get);
        // DispatchRunnable is given the transformed future itself, so it reads the setup outcome
        // when that future completes.
        future.addListener(new DispatchRunnable(future, this, lifecycleOwner, 12), ContextHelper.getExecutor(getContext()));
    }

}
