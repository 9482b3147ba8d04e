/*
 * Value type pairing a mutex with a subscriber that may be null, with equality, hashing and text
 * form built from both fields.
 */
package app.dependency;

import util.Checks;

import listeners.ViewActionListener;

import sync.Mutex;

public final class Dependency {

    public final Mutex mutex;

    public ViewActionListener subscriber;

    public Dependency(Mutex mutex) {
        this.mutex = mutex;
        // The subscriber starts as null and may be assigned later because the field is not final.
        this.subscriber = null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Dependency)) {
            return false;
        }
        Dependency dependency = (Dependency) obj;
        return this.mutex.equals(dependency.mutex) && Checks.areEqual(this.subscriber, dependency.subscriber);
    }

    @Override
    public final int hashCode() {
        // Hash is the mutex hash times 31 plus the subscriber hash, or plus 0 when there is no
        // subscriber. For example, a mutex hash of 2 with no subscriber gives 62.
        int hashCode = this.mutex.hashCode() * 31;
        ViewActionListener viewActionListener = this.subscriber;
        return hashCode + (viewActionListener == null ? 0 : viewActionListener.hashCode());
    }

    @Override
    public final String toString() {
        return "Dependency(mutex=" + this.mutex + ", subscriber=" + this.subscriber + ')';
    }
}
