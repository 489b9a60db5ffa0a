/*
 * Continuation state for PlacesFetcher.findLastLocation. invokeSuspend stores the resumed result,
 * sets the sign bit of label, and re-enters findLastLocation with a null argument and itself as
 * the continuation.
 */
package app.home;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
public final class ContinuationStateV2 extends ContinuationImpl {
   public Object result;
   public int label;
   public final PlacesFetcher owner;

   public ContinuationStateV2(PlacesFetcher owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.findLastLocation(null, this);
   }
}
