package app.home;

import android.app.Activity;
import android.content.Context;
import app.ui.WebUiUtils;
import app.ui3.VibeManifest;

public final class OpenSettingsCoroutine extends a6.i_2 implements h6.e_2 {
   public final Activity activity;
   public final VibeManifest request;

   /**
    * The Activity reference is held until the coroutine object is released.
    */
   public OpenSettingsCoroutine(Activity activity, VibeManifest request, Y5.d_2 completion) {
      super(2, completion);
      this.activity = activity;
      this.request = request;
   }

   @Override
   public final Y5.d_2 create(Object value, Y5.d_2 completion) {
      // Carries activity and request unchanged into the new instance.
      return new OpenSettingsCoroutine(this.activity, this.request, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((OpenSettingsCoroutine)this.create((r6.v_2)scope, (Y5.d_2)completion)).invokeSuspend(T5.o_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Never suspends. It runs one refresh request for the given activity and manifest, then
      // returns unit.
      Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
      WebUiUtils.throwFailure(result);
      Context context = WidgetStore.context;
      WidgetStore.requestRefresh(this.activity, this.request);
      return T5.o_2.a;
   }
}
