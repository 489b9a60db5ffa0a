/*
 * Composable content lambda with two modes that share one class. Mode 0 shows a localized text
 * through AppComponents.PlainText, with 16L as its third argument. Any other mode shows a material
 * TextButton whose click runs NavigationActions id 0 and whose content is
 * ComposableLambdas.headerContent. Both modes skip their body when the composer allows it.
 */
package app.ui2;

import app.ui.LocalizedStrings;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PhotoActionContent implements Function2 {
    public static final PhotoActionContent photoActionContentLambda = new PhotoActionContent(0);
    public static final PhotoActionContent photoActionFallbackLambda = new PhotoActionContent(1);
    public final int mode;

    public PhotoActionContent(int i) {
        this.mode = i;
    }

    @Override // h6.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) obj;
                // The body is skipped when the low two bits of the changed argument equal 2 and
                // the composer is skipping; any other bit pattern draws it.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    String string = LocalizedStrings.getLocalizedString("\u0421\u043c\u0435\u043d\u0438\u0442\u044c \u0444\u043e\u0442\u043e");
                    AppComponents.PlainText(string, null, 16L, null, composer, 0);
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    composer2.startReplaceGroup(-1280425140);
                    // The click action is remembered inside a replace group. A
                    // NavigationActions(0) is therefore created on first composition only, and the
                    // same instance is reused afterwards.
                    Object object = composer2.rememberedValue();
                    if (object == Composer.Companion.getEmpty()) {
                        object = new NavigationActions(0);
                        composer2.updateRememberedValue(object);
                    }
                    kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) object;
                    composer2.endReplaceGroup();
                    ButtonKt.TextButton(action, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) ComposableLambdas.headerContent, composer2, 805306374, 510);
                }
                return Unit.INSTANCE;
        }
    }
}
