package app.sequences;

import app.sequences.i_2;

public abstract interface SliceableSequence extends i_2 {
   i_2 drop(int count);

   /**
    * There is no argument, so each implementation sets its own bound.
    */
   i_2 take();
}
