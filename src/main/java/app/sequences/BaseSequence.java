package app.sequences;

import O3.y_2;

/**
 * Declares nothing itself; everything is inherited from y_2.
 */
public abstract class BaseSequence extends y_2 {
}
