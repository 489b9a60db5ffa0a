/*
 * Runnable holding an int and two objects. On run it calls either SnippetImages.downloadBitmap or
 * SozvDictationEngine.dispatchResults.
 */
package one.messaging.chatkit;

import java.util.List;

public final class FetchTask implements Runnable {
   public final int kind;
   public final int number;
   public final Object first;
   public final Object second;

   public FetchTask(int number, SozvDictationEngine first, List second) {
      this.kind = 1;
      this.number = number;
      this.first = first;
      this.second = second;
   }

   /**
    * Constructor choice fixes kind. Two strings plus a number give kind 0, and the engine-and-list
    * overload gives kind 1.
    */
   public FetchTask(String first, int number, String second) {
      this.kind = 0;
      this.first = first;
      this.number = number;
      this.second = second;
   }

   @Override
   public final void run() {
      // The casts in run are sound only because each constructor sets the kind that matches the
      // types it accepts.
      switch (this.kind) {
         case 0:
            SnippetImages.downloadBitmap(this.number, (String)this.first, (String)this.second);
            return;
         default:
            SozvDictationEngine.dispatchResults(this.number, (SozvDictationEngine)this.first, (List)this.second);
            return;
      }
   }
}
