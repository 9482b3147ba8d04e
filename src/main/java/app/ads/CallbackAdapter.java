/*
 * One adapter object serves three unrelated callback interfaces, each casting target to the type
 * it expects. As an image listener it queues the latest image info into a ZslControl buffer. As a
 * transformer it encodes a session event, logs it and returns its bytes. As a completer attacher
 * it branches on kind. Each use must be paired with a target of the matching type, or the cast
 * throws ClassCastException.
 */
package app.ads;

import android.util.Log;

import app.camera.ImageAvailableListener;
import app.camera.ImageReaderProxy;
import app.camera3.ProxyHolder;
import app.camera4.SessionConfigUpdater;
import app.camera4.ZslControl;
import app.camlog.CameraLog;
import app.futures.CompleterAttacher;
import app.futures.FutureCompleter;
import app.runtime.Checks;
import app.sessions.SessionEvent;
import app.sessions.SessionEvents;
import app.tasks.CapturedImage;
import app.tasks.TaskRunnable;
import app.text.TextCharsets;
import app.waiters.RepeatingRequestWaiter;

import encoding.Transformer;

public final class CallbackAdapter implements Transformer, CompleterAttacher, ImageAvailableListener {
    public final int kind;
    public final Object target;

    public CallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // app.camera.ImageAvailableListener
    public void onImageAvailable(ImageReaderProxy imageReader) {
        final ZslControl this0 = (ZslControl) this.target;
        // getClass() serves as a null check: a null target throws NullPointerException here.
        this0.getClass();
        // An IllegalStateException while reading the image is logged and swallowed, so this
        // listener does not throw for it. A null image info is skipped without a log.
        try {
            final CapturedImage imageInfo = imageReader.getImageInfo();
            if (imageInfo != null) {
                this0.imageBuffer.enqueue(imageInfo);
            }
        } catch (IllegalStateException e) {
            CameraLog.warn("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + e.getMessage());
        }
    }

    @Override // encoding.Transformer
    public Object apply(Object value) {
        SessionEvent event = (SessionEvent) value;
        ((ProxyHolder) this.target).getClass();
        // The event is encoded to text, logged in full at debug level, then converted with
        // TextCharsets.DEFAULT, so the returned bytes carry the same text that was logged.
        String encoded = SessionEvents.SESSION_EVENT_ENCODER.encode(event);
        Checks.checkExpressionNotNull(encoded, "SessionEvents.SESSION_EVENT_ENCODER.encode(value)");
        Log.d("EventGDTLogger", "Session Event: ".concat(encoded));
        byte[] bytes = encoded.getBytes(TextCharsets.DEFAULT);
        Checks.checkExpressionNotNull(bytes, "this as java.lang.String).getBytes(charset)");
        return bytes;
    }

    @Override // app.futures.CompleterAttacher
    public Object attachCompleter(FutureCompleter session) {
        // Kind 2 hands the completer to a task run on the config updater's executor and returns a
        // fixed label. Any other kind stores the completer in the RepeatingRequestWaiter and
        // returns a label naming that waiter.
        switch (kind) {
            case 2:
                SessionConfigUpdater this0 = (SessionConfigUpdater) this.target;
                this0.getClass();
                TaskRunnable runnable = new TaskRunnable(this0, 29, session);
                this0.executor.execute(runnable);
                return "updateSessionConfigAsync";
            default:
                RepeatingRequestWaiter waiter = (RepeatingRequestWaiter) this.target;
                waiter.completer = session;
                return "WaitForRepeatingRequestStart[" + waiter + "]";
        }
    }
}
