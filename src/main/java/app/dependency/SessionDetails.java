/*
 * Value type wrapping a session id, with equality, hashing and text form based only on that id.
 */
package app.dependency;

import util.Checks;

public final class SessionDetails {

    public final String sessionId;

    public SessionDetails(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SessionDetails)) {
            return false;
        }
        return Checks.areEqual(this.sessionId, ((SessionDetails) obj).sessionId);
    }

    @Override
    public final int hashCode() {
        // Calls hashCode on the id directly, so hashing needs a non-null id.
        return this.sessionId.hashCode();
    }

    @Override
    public final String toString() {
        return "SessionDetails(sessionId=" + this.sessionId + ')';
    }
}
