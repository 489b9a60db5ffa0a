/*
 * Value describing a team by id, name and kind plus canWrite and pending flags, with equality,
 * hash and text form over all five.
 */
package app.ui3;

public final class Team {
    public final boolean canWrite;
    public final String id;
    public final String kind;
    public final String name;
    public final boolean pending;

    /**
     * The parameter order differs from the field order: it is (id, canWrite, name, pending, kind).
     * For example, Team("t1", true, "A", false, "club") gives name "A", kind "club", canWrite true
     * and pending false.
     */
    public Team(String str, boolean z, String str2, boolean z2, String str3) {
        this.id = str;
        this.name = str2;
        this.kind = str3;
        this.canWrite = z;
        this.pending = z2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Team)) {
            return false;
        }
        Team team = (Team) obj;
        return this.id.equals(team.id) && this.name.equals(team.name) && this.kind.equals(team.kind) && this.canWrite == team.canWrite && this.pending == team.pending;
    }

    @Override
    public final int hashCode() {
        // Hash folds id, name, kind, canWrite and pending in that order, multiplying by 31 between
        // steps.
        return Boolean.hashCode(this.pending) + ((((this.id.hashCode() * 31 + this.name.hashCode()) * 31 + this.kind.hashCode()) * 31 + Boolean.hashCode(this.canWrite)) * 31);
    }

    @Override
    public final String toString() {
        return new StringBuilder("Team(id=").append(this.id).append(", name=").append(this.name).append(", kind=").append(this.kind)
                .append(", canWrite=").append(this.canWrite).append(", pending=").append(this.pending).append(')').toString();
    }
}
