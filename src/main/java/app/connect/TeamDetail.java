/*
 * Immutable record of one team with its member, vibe and task lists, its invites and a calls flag.
 * Its equality, hash and text form follow all six fields. Every field must be non-null, or equals
 * and hashCode throw.
 */
package app.connect;

import java.util.ArrayList;
import java.util.List;

public final class TeamDetail {
    public final boolean calls;
    public final ArrayList members;
    /**
     * Typed as Object, but set from a List, so comparison uses that list's equals.
     */
    public final Object invites;
    public final ArrayList tasks;
    public final Team team;
    public final ArrayList vibes;

    public TeamDetail(Team team, ArrayList members, ArrayList vibes, ArrayList tasks, List invites, boolean calls) {
        this.team = team;
        this.members = members;
        this.vibes = vibes;
        this.tasks = tasks;
        this.invites = invites;
        this.calls = calls;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TeamDetail)) {
            return false;
        }
        TeamDetail detail = (TeamDetail) other;
        // Lists are compared element by element in order, so the same members in a different order
        // make the records unequal.
        return this.team.equals(detail.team) && this.members.equals(detail.members) && this.vibes.equals(detail.vibes) && this.tasks.equals(detail.tasks) && this.invites.equals(detail.invites) && this.calls == detail.calls;
    }

    @Override
    public final int hashCode() {
        // Same as h = ((((team*31+members)*31+vibes)*31+tasks)*31+invites)*31 + b, where b is 1231
        // for true and 1237 for false, the values Boolean.hashCode gives. With every part hashing
        // to 0 and calls true, the result is 1231.
        return ((this.invites.hashCode() + (this.tasks.hashCode() + (this.vibes.hashCode() + (this.members.hashCode() + this.team.hashCode() * 31) * 31) * 31) * 31) * 31) + (this.calls ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return new StringBuilder("Detail(team=").append(this.team).append(", members=").append(this.members).append(", vibes=")
                .append(this.vibes).append(", tasks=").append(this.tasks).append(", invites=").append(this.invites).append(", calls=").append(this.calls).append(')').toString();
    }
}
