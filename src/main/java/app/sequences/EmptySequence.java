/*
 * Provides one shared sequence with no elements: drop and take return that same instance, and
 * iteration uses Kotlin's EmptyIterator singleton.
 */
package app.sequences;

import kotlin.collections.EmptyIterator;
import kotlin.sequences.Sequence;

import java.util.Iterator;

public final class EmptySequence implements Sequence, SliceableSequence {
   public static final EmptySequence EMPTY = new EmptySequence();

   @Override
   public final Sequence drop(int count) {
      return EMPTY;
   }

   @Override
   public final Iterator iterator() {
      return (Iterator)EmptyIterator.INSTANCE;
   }

   @Override
   public final Sequence take() {
      return EMPTY;
   }
}
