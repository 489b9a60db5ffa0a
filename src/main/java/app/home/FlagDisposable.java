package app.home;

import app.onboarding.SpeechController;

/**
 * Disposal only resets speech listening; nothing else is released.
 */
public final class FlagDisposable implements Y.F_2 {
   @Override
   public final void dispose() {
      Y.g0_2 partialText = SpeechController.partialText;
      SpeechController.resetListening();
   }
}
