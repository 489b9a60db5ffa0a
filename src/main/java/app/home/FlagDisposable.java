/*
 * Disposable effect result whose dispose calls SpeechController.resetListening when the effect
 * leaves composition or restarts.
 */
package app.home;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.MutableState;
import app.onboarding.SpeechController;

public final class FlagDisposable implements DisposableEffectResult {
   @Override
   public final void dispose() {
      MutableState partialText = SpeechController.partialText;
      SpeechController.resetListening();
   }
}
