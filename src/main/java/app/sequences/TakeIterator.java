/*
 * Holds two iterators in one class, and the constructor picks which. One skips a DropSequence's
 * leading elements, the other stops a BoundedSequence after twelve. remaining counts what is still
 * to skip or to yield.
 */
package app.sequences;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class TakeIterator implements Iterator, KMappedMarker {
   // mode 0 skips the first elements, mode 1 yields at most the first twelve elements
   public final int mode;
   public final Iterator source;
   public int remaining;

   public TakeIterator(DropSequence sequence) {
      this.mode = 0;
      this.source = sequence.getSource().iterator();
      // The skip count is sequence.count, taken once at construction.
      this.remaining = sequence.getCount();
   }

   public TakeIterator(BoundedSequence sequence) {
      this.mode = 1;
      this.remaining = 12;
      this.source = sequence.source.iterator();
   }

   @Override
   public final boolean hasNext() {
      switch(this.mode) {
      case 0:
         // Skipping happens lazily on the first hasNext or next, not at construction, and an
         // exhausted source ends it early. Once remaining reaches zero the loop does nothing. With
         // a count of 3 and source a to e, the first call discards a, b and c, then reports d.
         while(this.remaining > 0) {
            Iterator iterator = this.source;
            if(!iterator.hasNext()) {
               break;
            }

            this.source.next();
            --this.remaining;
         }

         return this.source.hasNext();
      default:
         // Iteration ends when either the twelve-element budget is spent or the source runs out.
         return this.remaining > 0 && this.source.hasNext();
      }
   }

   @Override
   public final Object next() {
      switch(this.mode) {
      case 0:
         while(this.remaining > 0) {
            Iterator iterator = this.source;
            if(!iterator.hasNext()) {
               break;
            }

            this.source.next();
            --this.remaining;
         }

         return this.source.next();
      default:
         // The budget is checked before the source, so the thirteenth call throws even when the
         // source has more elements.
         if(this.remaining == 0) {
            throw new NoSuchElementException();
         } else {
            --this.remaining;
            return this.source.next();
         }
      }
   }

   @Override
   public final void remove() {
      switch(this.mode) {
      default:
         throw new UnsupportedOperationException("Operation is not supported for read-only collection");
      }
   }
}
