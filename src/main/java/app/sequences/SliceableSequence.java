/*
 * Adds drop and take to a sequence so it can be sliced.
 */
package app.sequences;

import kotlin.sequences.Sequence;

public abstract interface SliceableSequence<T> extends Sequence<T> {
   Sequence<T> drop(int count);

   Sequence<T> take();
}
