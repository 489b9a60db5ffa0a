/*
 * Filters another sequence lazily, one element ahead. The first hasNext or next runs computeNext,
 * which pulls source elements until one matches, parks it in pending and marks state ready.
 * Further hasNext calls then do not advance the source until next hands the element out.
 */
package app.sequences;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Yields the source elements whose predicate result equals filter.sendWhen. With it false, the rejected
 * elements come out instead.
 */
public final class FilteringIterator implements Iterator, KMappedMarker {
   public final Iterator source;
   // -1: not computed yet, 0: exhausted, 1: pending element ready
   public int state;
   public Object pending;
   public final FilteringSequence filter;

   public FilteringIterator(FilteringSequence filter) {
      this.filter = filter;
      this.source = filter.getSource().iterator();
      this.state = -1;
   }

   public final void computeNext() {
      // Skips each element whose predicate result differs from sendWhen. With an is-even
      // predicate, sendWhen true and source 1, 2, 3, the first call discards 1, stores 2 and
      // leaves 3 unread.
      while(true) {
         Iterator iterator = this.source;
         if(iterator.hasNext()) {
            Object element = this.source.next();
            FilteringSequence sequence = this.filter;
            // The predicate's result is cast to Boolean and unboxed, so a null or non-Boolean
            // return throws here.
            if(((Boolean)sequence.getPredicate().invoke(element)).booleanValue() != sequence.getSendWhen()) {
               continue;
            }

            this.pending = element;
            this.state = 1;
            return;
         }

         // State 0 is final: hasNext and next only call computeNext while state is -1, so after
         // this hasNext stays false and next throws.
         this.state = 0;
         return;
      }
   }

   @Override
   public final boolean hasNext() {
      if(this.state == -1) {
         this.computeNext();
      }

      return this.state == 1;
   }

   @Override
   public final Object next() {
      if(this.state == -1) {
         this.computeNext();
      }

      if(this.state == 0) {
         throw new NoSuchElementException();
      } else {
         Object element = this.pending;
         // Clearing pending releases the element, and resetting state to -1 makes the following
         // call look for a new match.
         this.pending = (Object)null;
         this.state = -1;
         return element;
      }
   }

   @Override
   public final void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }
}
