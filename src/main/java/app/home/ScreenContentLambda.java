/*
 * Draws one of several pieces of content for a captured Sphere2, chosen by kind, as a composable
 * body. Kinds 0 to 2 draw an icon badge labelled with the sphere's id, each with a different icon:
 * the segment icon for that id, the grid-view icon, and the outlined emoji-emotions icon. Kind 3
 * and every other kind draw the more-spaces button for the whole sphere. All branches skip drawing
 * when the low two bits of the changed flags are 2 and the composer may skip.
 */
package app.home;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.onboarding.OnboardingComposablesKt;
import app.onboarding.Sphere2;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.EmojiEmotionsKt;
import app.ui.FamilyScreens;
import app.ui.HomeScreenKt2;

public final class ScreenContentLambda implements Function2 {
    public final int kind;
    public final Sphere2 state;

    public ScreenContentLambda(Sphere2 lambdaState, int lambdaKind) {
        this.kind = lambdaKind;
        this.state = lambdaState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The sphere is read once, so the same id both picks the segment icon and
                    // labels the badge.
                    Sphere2 sphere = this.state;
                    HomeScreenKt2.renderIconBadge(
                            OnboardingComposablesKt.segmentIcon(sphere.id),
                            sphere.id,
                            40,
                            composer,
                            384);
                }
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    HomeScreenKt2.renderIconBadge(FamilyScreens.gridViewIcon(), this.state.id, 40, composer2, 384);
                }
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer3.getSkipping()) {
                    composer3.skipToGroupEnd();
                } else {
                    HomeScreenKt2.renderIconBadge(EmojiEmotionsKt.getEmojiEmotions(Icons.Outlined.INSTANCE), this.state.id, 40, composer3, 384);
                }
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer4.getSkipping()) {
                    composer4.skipToGroupEnd();
                } else {
                    HomeScreenKt2.MoreSpacesButton(this.state, composer4, 0);
                }
                return Unit.INSTANCE;
            // Any kind above 3 or below 0, such as 9 or -1, draws the same button as kind 3.
            default:
                Composer composer5 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer5.getSkipping()) {
                    composer5.skipToGroupEnd();
                } else {
                    HomeScreenKt2.MoreSpacesButton(this.state, composer5, 0);
                }
                return Unit.INSTANCE;
        }
    }
}
