/*
 * Assessment variant that carries one integer score and is equal to another Score exactly when
 * their values match.
 */
package app.onboarding;



public final class Score extends Assessment {
    public final int value;

    public Score(int v) {
        this.value = v;
    }

    @Override public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Score)) return false;
        Score s = (Score) other;
        return value == s.value;
    }

    @Override public int hashCode() {
        return Integer.hashCode(value);
    }

    @Override public String toString() {
        // Prints as Scored(v=...), for example Scored(v=7) for a value of 7.
        return new StringBuilder("Scored(v=").append(value).append(')').toString();
    }
}
