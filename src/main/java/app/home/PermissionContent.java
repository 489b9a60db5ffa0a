/*
 * Composable content with two variants that share one dismiss callback and one MutableState.
 * Variant 0 draws a Material3 TextButton that calls onDismiss, labelled with
 * ComposableCacheAlt.content and enabled only while the state holds false. The other variant reads
 * the state as a LookupState and installs a back handler. It then maps the state's ordinal through
 * LookupStateSwitchMap to choose a screen: a lookup prompt when the state is null, and a verify,
 * pair or subscribe step for mapped values 1, 2 and 3. Each branch opens its own replace group, so
 * callbacks remembered in one branch are not reused by another.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.call.StateAction;
import app.family2.StateUpdater;
import app.lira.ResetStateAction;
import app.onboarding.LookupState;
import app.onboarding.LookupStateSwitchMap;
import app.onboarding.OnboardingScreensKt;
import app.ui.BackHandlerIcons;
import app.ui.WebUiUtils;

public final class PermissionContent implements Function2 {
   public final int variant;
   public final Function0 onDismiss;
   public final MutableState enabledState;

   public PermissionContent(Function0 onDismiss, MutableState enabledState, int variant) {
      this.variant = variant;
      this.onDismiss = onDismiss;
      this.enabledState = enabledState;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      switch (this.variant) {
         case 0: {
            Composer composer = (Composer)composerArg;
            // When the low two bits equal 2 and the composer can skip, the inputs are unchanged
            // and the whole group is skipped without redrawing.
            if ((((Number)changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
               composer.skipToGroupEnd();
            } else {
               // The button is enabled when the stored Boolean is false, so this variant needs the
               // state to hold a non-null Boolean.
               boolean enabled = !((Boolean)this.enabledState.getValue()).booleanValue();
               ComposableLambda content = ComposableCacheAlt.content;
               androidx.compose.material3.ButtonKt.TextButton(this.onDismiss, null, enabled, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) content, composer, 805306368, 506);
            }

            return Unit.INSTANCE;
         }
         default: {
            Composer composer = (Composer)changedArg == null ? (Composer)composerArg : (Composer)composerArg;
            if ((((Number)changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
               composer.skipToGroupEnd();
            } else {
               composer.startReplaceGroup(-593136533);
               Function0 dismiss = this.onDismiss;
               boolean dismissChanged = composer.changedInstance(dismiss);
               Object rememberedBack = composer.rememberedValue();
               // Composer.Empty marks a slot that was never written, so the first composition also
               // builds the back action.
               Object empty = Composer.Companion.getEmpty();
               MutableState state = this.enabledState;
               // Remembered back action is recreated only when the dismiss callback changes
               if (dismissChanged || rememberedBack == empty) {
                  rememberedBack = new StateAction(dismiss, state, 5);
                  composer.updateRememberedValue(rememberedBack);
               }

               Function0 backAction = (Function0)rememberedBack;
               composer.endReplaceGroup();
               BackHandlerIcons.backHandler(false, backAction, composer, 0, 1);
               // The same enabledState field is read here as a LookupState, so each variant must
               // be built with a state of the matching type.
               LookupState value = (LookupState)state.getValue();
               int index;
               if (value == null) {
                  index = -1;
               } else {
                  // Ordinals that the lookup table does not list read 0 and fall through to the
                  // last branch, which throws.
                  index = LookupStateSwitchMap.$SwitchMap$app$onboarding$LookupState[value.ordinal()];
               }

               // A null state gives -1 and shows the lookup prompt. Its StateUpdater(state, 21)
               // result callback is remembered with no key, so it is built only on the first
               // composition of this branch.
               if (index == -1) {
                  composer.startReplaceGroup(-593123874); composer.startReplaceGroup(-593123192); Object rememberedResult = composer.rememberedValue();
                  if (rememberedResult == empty) {
                     rememberedResult = new StateUpdater(state, 21);
                     composer.updateRememberedValue(rememberedResult);
                  }

                  Function1 resultCallback = (Function1)rememberedResult;
                  composer.endReplaceGroup();
                  WebUiUtils.lookupPrompt(48, composer, dismiss, resultCallback);
                  composer.endReplaceGroup();
               } else if (index == 1) {
                  composer.startReplaceGroup(-593133467); composer.startReplaceGroup(-593132854); Object rememberedConfirm = composer.rememberedValue();
                  if (rememberedConfirm == empty) {
                     rememberedConfirm = new ResetStateAction(state, 9);
                     composer.updateRememberedValue(rememberedConfirm);
                  }

                  Function0 confirmAction = (Function0)rememberedConfirm;
                  composer.endReplaceGroup(); composer.startReplaceGroup(-593132086); Object rememberedCancel = composer.rememberedValue();
                  if (rememberedCancel == empty) {
                     rememberedCancel = new ResetStateAction(state, 10);
                     composer.updateRememberedValue(rememberedCancel);
                  }

                  Function0 cancelAction = (Function0)rememberedCancel;
                  composer.endReplaceGroup();
                  OnboardingScreensKt.verifyStep(confirmAction, true, cancelAction, composer, 438, 0);
                  composer.endReplaceGroup();
               } else if (index == 2) {
                  composer.startReplaceGroup(-593130009); composer.startReplaceGroup(-593129334); Object rememberedConfirm = composer.rememberedValue();
                  if (rememberedConfirm == empty) {
                     rememberedConfirm = new ResetStateAction(state, 11);
                     composer.updateRememberedValue(rememberedConfirm);
                  }

                  Function0 confirmAction = (Function0)rememberedConfirm;
                  composer.endReplaceGroup(); composer.startReplaceGroup(-593128566); Object rememberedCancel = composer.rememberedValue();
                  if (rememberedCancel == empty) {
                     rememberedCancel = new ResetStateAction(state, 12);
                     composer.updateRememberedValue(rememberedCancel);
                  }

                  Function0 cancelAction = (Function0)rememberedCancel;
                  composer.endReplaceGroup();
                  OnboardingScreensKt.pairStep(confirmAction, true, cancelAction, composer, 438, 0);
                  composer.endReplaceGroup();
               } else if (index == 3) {
                  composer.startReplaceGroup(-593126621); composer.startReplaceGroup(-593126070); Object rememberedConfirm = composer.rememberedValue();
                  if (rememberedConfirm == empty) {
                     rememberedConfirm = new ResetStateAction(state, 13);
                     composer.updateRememberedValue(rememberedConfirm);
                  }

                  Function0 confirmAction = (Function0)rememberedConfirm;
                  composer.endReplaceGroup(); composer.startReplaceGroup(-593125302); Object rememberedCancel = composer.rememberedValue();
                  if (rememberedCancel == empty) {
                     rememberedCancel = new ResetStateAction(state, 14);
                     composer.updateRememberedValue(rememberedCancel);
                  }

                  Function0 cancelAction = (Function0)rememberedCancel;
                  composer.endReplaceGroup();
                  OnboardingScreensKt.subscribeStep(confirmAction, true, cancelAction, composer, 438, 0);
                  composer.endReplaceGroup();
               } else {
                  // Any other value, including 0 for an unlisted ordinal, opens and closes an
                  // empty group before throwing, which keeps group nesting balanced.
                  composer.startReplaceGroup(-593134501);
                  composer.endReplaceGroup();
                  throw new kotlin.NoWhenBranchMatchedException();
               }
            }

            return Unit.INSTANCE;
         }
      }
   }
}
