/*
 * One object serves as two unrelated callbacks, and first and second hold different types for
 * each. Window insets expect a LinearLayout and a SheetUi; the permission result expects an
 * ActivityResultLauncher array and a dictation sheet.
 */
package one.messaging.chatkit;

import androidx.core.view.WindowInsetsCompat;

import android.view.View;
import android.widget.LinearLayout;

public final class SheetBindings implements androidx.core.view.OnApplyWindowInsetsListener, androidx.activity.result.ActivityResultCallback {
   public final Object first;
   public final Object second;

   public SheetBindings(Object first, Object second) {
      this.first = first;
      this.second = second;
   }

   /**
    * Only the callback whose types match the stored values may be used; the other throws
    * ClassCastException on its casts.
    */
   @Override
   public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
      return SozvSnippetDetailSheet.SheetUi.applyFullScreenInsets((LinearLayout)this.first, (SozvSnippetDetailSheet.SheetUi)this.second, view, insets);
   }

   @Override
   public void onActivityResult(Object result) {
      SozvDictationSheet.onMicPermissionResult((androidx.activity.result.ActivityResultLauncher[])this.first, (SozvDictationSheet)this.second, (Boolean)result);
   }
}
