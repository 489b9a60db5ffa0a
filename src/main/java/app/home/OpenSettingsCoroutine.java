/*
 * Coroutine body that calls WidgetStore.refreshIfStale with the captured activity and
 * VibeManifest, then returns Unit without suspending. create copies both captured values into a
 * new instance for each launch. invoke builds that instance and runs invokeSuspend with Unit.
 * refreshIfStale runs on whatever dispatcher the coroutine was launched on.
 */
package app.home;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import android.app.Activity;
import android.content.Context;
import app.ui3.VibeManifest;

public final class OpenSettingsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Activity activity;
   public final VibeManifest request;

   public OpenSettingsCoroutine(Activity activity, VibeManifest request, Continuation completion) {
      super(2, completion);
      this.activity = activity;
      this.request = request;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new OpenSettingsCoroutine(this.activity, this.request, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((OpenSettingsCoroutine)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // Rethrows the failure if the coroutine was resumed with one, so refreshIfStale is skipped
      // in that case.
      ResultKt.throwOnFailure(result);
      Context context = WidgetStore.app;
      WidgetStore.INSTANCE.refreshIfStale(this.activity, this.request);
      return Unit.INSTANCE;
   }
}
