package app.sequences;

import app.sequences.i_2;
import app.sequences.n_2;

import java.util.Iterator;

// holds at most the first twelve elements of the source
public final class BoundedSequence implements i_2, SliceableSequence {
   public final i_2 source;

   public BoundedSequence(i_2 source) {
      this.source = source;
   }

   @Override
   public final i_2 drop(int count) {
      i_2 result;
      // Dropping twelve or more from a twelve-element cap leaves nothing.
      if(count >= 12) {
         result = (i_2)EmptySequence.EMPTY;
      } else {
         result = (i_2)(new n_2(this.source, count, 12));
      }

      return result;
   }

   @Override
   public final Iterator iterator() {
      // A fresh iterator per call, so this sequence can be iterated again whenever its source can.
      return (Iterator)(new TakeIterator(this));
   }

   @Override
   public final i_2 take() {
      return (i_2)this;
   }
}
