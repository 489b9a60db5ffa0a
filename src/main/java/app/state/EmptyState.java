package app.state;

/**
 * The saved state that stands for "no parent state" (AbsSavedState.EMPTY).
 */
public final class EmptyState extends AbsSavedState {
}
