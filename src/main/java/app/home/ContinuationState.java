/*
 * Continuation state for PlacesFetcher.fetchSnippets. Its fields carry the call's arguments and
 * progress across suspension. invokeSuspend stores the resumed result, sets the sign bit of label,
 * and re-enters fetchSnippets with null and zero arguments and itself as the continuation.
 */
package app.home;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
public final class ContinuationState extends ContinuationImpl {
   public String arg0;
   public String arg1;
   public int arg2;
   public long arg3;
   public Object result;
   public int label;
   public final PlacesFetcher owner;

   public ContinuationState(PlacesFetcher owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.fetchSnippets(null, null, null, 0, 0L, this);
   }
}
