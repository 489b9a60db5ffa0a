/*
 * Immutable value pairing a user agent with the dates it was used, compared and hashed by both
 * fields.
 */
package app.heartbeat;

import java.util.ArrayList;

public final class HeartBeatResult {
    public final String userAgent;
    public final ArrayList usedDates;

    public HeartBeatResult(String userAgent, ArrayList usedDates) {
        // Only userAgent is checked; equals and hashCode also dereference usedDates, so callers
        // pass a non-null list.
        if (userAgent == null) {
            throw new NullPointerException("Null userAgent");
        }
        this.userAgent = userAgent;
        this.usedDates = usedDates;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof HeartBeatResult) {
            HeartBeatResult other = (HeartBeatResult) object;
            if (this.userAgent.equals(other.userAgent) && this.usedDates.equals(other.usedDates)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // XORs the agent hash with 1000003, multiplies by 1000003, then XORs in the dates hash, so
        // equal results always hash equally.
        return (((this.userAgent.hashCode() ^ 1000003) * 1000003) ^ this.usedDates.hashCode());
    }

    @Override
    public final String toString() {
        return "HeartBeatResult{userAgent=" + this.userAgent + ", usedDates=" + this.usedDates + "}";
    }
}
