/*
 * Links the release of a capture session to an external completer and closes the session on
 * request. Both methods hold the session's lock, so attaching a completer and closing cannot run
 * at the same time. A completer may be attached only while none is set, and releaseSession closes
 * the session only when its state is 5.
 */
package app.camera4;

import helpers.Preconditions;

import futures.Completer;
import futures.CompleterSource;

public final class SessionReleaser implements CompleterSource {

    public final CaptureSession session;

    public SessionReleaser(CaptureSession captureSession) {
        this.session = captureSession;
    }

    @Override // futures.CompleterSource
    public Object attachCompleter(Completer completer) {
        CaptureSession captureSession = this.session;
        synchronized (captureSession.lock) {
            // Throws if a completer is already attached, so a second attach on the same session
            // fails instead of replacing the first.
            Preconditions.checkState("Release completer expected to be null", captureSession.releaseCompleter == null);
            captureSession.releaseCompleter = completer;
            // The returned string only labels this completer with the session's text form.
            return "Release[session=" + captureSession + "]";
        }
    }

    public void releaseSession() {
        CaptureSession captureSession = this.session;
        synchronized (captureSession.lock) {
            // In any state other than 5 the call does nothing.
            if (captureSession.state == 5) {
                captureSession.closeWith(captureSession.closer);
            }
        }
    }
}
