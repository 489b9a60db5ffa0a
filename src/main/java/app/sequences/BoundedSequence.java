/*
 * Caps a source sequence at twelve elements, iterating it through TakeIterator's bounded mode and
 * answering drop and take without copying any elements.
 */
package app.sequences;

import kotlin.sequences.Sequence;

import java.util.Iterator;

// holds at most the first twelve elements of the source
public final class BoundedSequence implements Sequence, SliceableSequence {
   public final Sequence source;

   public BoundedSequence(Sequence source) {
      this.source = source;
   }

   @Override
   public final Sequence drop(int count) {
      Sequence result;
      // Dropping twelve or more leaves nothing, so drop(12) or drop(20) gives EMPTY, while drop(5)
      // builds a SubSequence over the source with bounds 5 and 12.
      if(count >= 12) {
         result = (Sequence)EmptySequence.EMPTY;
      } else {
         result = (Sequence)(new SubSequence(this.source, count, 12));
      }

      return result;
   }

   @Override
   public final Iterator iterator() {
      return (Iterator)(new TakeIterator(this));
   }

   @Override
   public final Sequence take() {
      return (Sequence)this;
   }
}
