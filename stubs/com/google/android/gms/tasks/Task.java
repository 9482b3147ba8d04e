// Stand-in for Play services' Task (com.google.android.gms.tasks.Task): a result that may come
// later. It completes on the main thread, and the listeners run there, as with the real one.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    Task() {
    }

    /** Called from any thread; the result is set and the listeners run on the main thread. */
    void complete(TResult result, Exception exception) {
        mainHandler.post(() -> {
            List<Runnable> calls;
            synchronized (this) {
                this.result = result;
                this.exception = exception;
                complete = true;
                calls = new ArrayList<>(waiting);
            }
            calls.forEach(Runnable::run);
        });
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return whenComplete(() -> {
            if (exception == null) {
                listener.onSuccess(result);
            }
        });
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return whenComplete(() -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
    }

    private synchronized Task<TResult> whenComplete(Runnable call) {
        if (complete) {
            mainHandler.post(call);
        } else {
            waiting.add(call);
        }
        return this;
    }
}
