package app.sequences;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexingIterator;
import kotlin.sequences.Sequence;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Iteration depends on mode: mode 0 wraps the source iterator in IndexingIterator, and any other mode builds a
 * list first.
 */
public final class DerivedSequence implements Sequence {
   public final int mode;
   public final Sequence source;

   public DerivedSequence(Sequence source, int mode) {
      this.mode = mode;
      this.source = source;
   }

   @Override
   public final Iterator iterator() {
      switch(this.mode) {
      case 0:
         return (Iterator)(new IndexingIterator(this.source.iterator()));
      default:
         // other modes iterate over a copy of the elements that is sorted first
         ArrayList list = new ArrayList();
         Iterator iterator = this.source.iterator();

         // The whole source is drained before anything is returned, so an endless source never
         // finishes this loop.
         while(iterator.hasNext()) {
            Object element = iterator.next();
            list.add(element);
         }

         CollectionsKt.sort(list);
         return list.iterator();
      }
   }
}
