package app.update;

import android.app.Activity;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import app.invite.ActionTask;
import app.ui2.AppComponents;
import app.ui2.ColorPalette;
import app.ui2.ThemeKt;

import java.util.Arrays;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * The update dialog over the app (moved from ComposeUtils, where R8 had merged it with other
 * helpers): the release sheet and the byte formatting of its download bar.
 */
public abstract class UpdateDialog {
   /**
    * Shows the dialog for the release from AppUpdater only when a release exists and showDialog is
    * true. Each exit registers its own restart: 16, 17 or 18.
    */
   public static final void Content(int flags, Composer composer) {
      composer.startRestartGroup(221067477);
      if (flags == 0 && composer.getSkipping()) {
         composer.skipToGroupEnd();
      } else {
         Release release = AppUpdater.getRelease();
         if (release == null) {
            ScopeUpdateScope scope = composer.endRestartGroup();
            if (scope != null) {
               scope.updateScope(new UpdateDialogRestarter(flags, 16));
               // The early return skips the registration at the end, so each pass registers
               // exactly once.
               return;
            }

            return;
         }

         if (!(Boolean) AppUpdater.showDialog.getValue()) {
            ScopeUpdateScope scope = composer.endRestartGroup();
            if (scope != null) {
               scope.updateScope(new UpdateDialogRestarter(flags, 17));
               return;
            }

            return;
         }

         ColorPalette palette = (ColorPalette) composer.consume(ThemeKt.LocalAppTheme);
         Object context = composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
         // Any context that is not an Activity passes null to the dialog content.
         Activity activity = context instanceof Activity ? (Activity) context : null;
         DownloadState state = AppUpdater.getState();
         composer.startReplaceGroup(307514223);
         boolean stateChanged = composer.changed(state);
         Object remembered = composer.rememberedValue();
         // The dismiss callback is rebuilt only when the state changes or the slot still holds
         // Composer.Empty. Otherwise the stored one is reused.
         if (stateChanged || remembered == Composer.Companion.getEmpty()) {
            remembered = new ActionTask(23, state);
            composer.updateRememberedValue(remembered);
         }

         Function0 onDismiss = (Function0) remembered;
         composer.endReplaceGroup();
         AppComponents.ModalSheet(onDismiss, (Function3) ComposableLambdaKt.rememberComposableLambda(2054819928, true, new UpdateSheet(palette, release, state, activity), composer, 54), composer, 0);
      }

      ScopeUpdateScope scope = composer.endRestartGroup();
      if (scope != null) {
         scope.updateScope(new UpdateDialogRestarter(flags, 18));
      }

   }

   /**
    * Divides by 2^20 and keeps one decimal. Locale.ROOT forces a '.' separator. Example: 1572864
    * gives "1.5".
    */
   public static final String formatMegabytes(long bytes) {
      return String.format(Locale.ROOT, "%.1f", Arrays.copyOf(new Object[]{bytes / 1048576.0}, 1));
   }
}

/** Composes the update dialog again (DispatchFunction 16, 17 and 18 of the first build). */
final class UpdateDialogRestarter implements Function2 {
   final int selector;

   UpdateDialogRestarter(int ignored, int selector) {
      this.selector = selector;
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      UpdateDialog.Content(RecomposeScopeImplKt.updateChangedFlags(1), (Composer) composer);
      return Unit.INSTANCE;
   }
}
