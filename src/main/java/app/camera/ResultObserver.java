/*
 * Observer that casts each delivered value to Result and queues a kind-7 TaskRunnable, carrying
 * this observer and the result, on its executor. A value that is not a Result throws on the
 * delivering thread before anything is queued.
 */
package app.camera;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ads.AdMobHandler;
import app.tasks.TaskRunnable;

public final class ResultObserver implements androidx.lifecycle.F_2 {
    public final AdMobHandler callback;
    public final Executor executor;
    public final AtomicBoolean firstEvent = new AtomicBoolean(true);

    public ResultObserver(Executor executor, AdMobHandler callback) {
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public final void b(Object obj) {
        TaskRunnable taskRunnable = new TaskRunnable(this, 7, (Result) obj);
        this.executor.execute(taskRunnable);
    }
}
