package p0;

public interface i_2 {
    /**
     * Casts to j, so any other implementation throws ClassCastException.
     */
    static void a(i_2 instance) {
        ((j) instance).c(8, false, true);
    }
}
