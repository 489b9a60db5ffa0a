/*
 * Scene item that carries one boolean and compares by value: two instances are equal exactly when
 * their enabled flags match, and hashCode follows that flag.
 */
package app.onboarding;

public final class VoiceName extends SceneItem {
    public final boolean enabled;

    public VoiceName(boolean z) {
        this.enabled = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof VoiceName) && this.enabled == ((VoiceName) obj).enabled;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.enabled);
    }

    @Override
    public final String toString() {
        // Prints as Name(voice=true) or Name(voice=false).
        StringBuilder sb = new StringBuilder("Name(voice=");
        return sb.append(this.enabled).append(')').toString();
    }
}
