package app.invite;

/**
 * Holds two Person references, fixed at construction.
 */
public final class EndpointPair {
    public final Person start;
    public final Person end;

    public EndpointPair(Person start, Person end) {
        this.start = start;
        this.end = end;
    }
}
