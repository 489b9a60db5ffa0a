package app.sequences;

import U5.s_2;
import f6.f_2;
import app.sequences.i_2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Iteration depends on mode: mode 0 wraps the source iterator in f_2, and any other mode builds a
 * list first.
 */
public final class DerivedSequence implements i_2 {
   public final int mode;
   public final i_2 source;

   public DerivedSequence(i_2 source, int mode) {
      this.mode = mode;
      this.source = source;
   }

   @Override
   public final Iterator iterator() {
      switch(this.mode) {
      case 0:
         return (Iterator)(new f_2(this.source.iterator()));
      default:
         // other modes iterate over a copy of the elements that is handed to s_2.s first
         ArrayList list = new ArrayList();
         Iterator iterator = this.source.iterator();

         // The whole source is drained before anything is returned, so an endless source never
         // finishes this loop.
         while(iterator.hasNext()) {
            Object element = iterator.next();
            list.add(element);
         }

         s_2.s(list);
         return list.iterator();
      }
   }
}
