// Stand-in for ARCore (com.google.ar.core), a device service these machines lack: availability reports
// an unsupported device and a session cannot be created, so the app takes its own camera fallback.
package com.google.ar.core.exceptions;

public class UnavailableUserDeclinedInstallationException extends UnavailableException {
    public UnavailableUserDeclinedInstallationException() {
    }
}
