package app.sequences;

import U5.v_2;
import app.sequences.i_2;

import java.util.Iterator;

public final class EmptySequence implements i_2, SliceableSequence {
   /**
    * Shared instance. drop and take return it, so slicing an empty sequence allocates nothing.
    */
   public static final EmptySequence EMPTY = new EmptySequence();

   @Override
   public final i_2 drop(int count) {
      return EMPTY;
   }

   @Override
   public final Iterator iterator() {
      return (Iterator)v_2.n;
   }

   @Override
   public final i_2 take() {
      return EMPTY;
   }
}
