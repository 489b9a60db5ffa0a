/*
 * Composable content lambdas tied to one Person and picked by variant. Two of them render
 * localized texts filled with the person's name, and two draw the person's avatar at sizes 32 and
 * 40. Each branch follows Compose's skipping protocol, using the changed-flags integer passed as
 * the second argument.
 */
package app.invite;

import app.ui.LocalizedStrings;
import app.ui.PeopleScreens;
import app.ui2.AppComponents;

public final class ComposableContent implements kotlin.jvm.functions.Function2 {

    public final int variant;

    public final Person model;

    public ComposableContent(Person model, int variant) {
        this.variant = variant;
        this.model = model;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                // When the low two bits of the changed flags equal 2 and the composer is skipping,
                // the inputs are unchanged, so the group is skipped instead of recomposed.
                // Otherwise the content is emitted.
                if (!((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping())) {
                    // The template asks whether to block the person, with {0} replaced by the
                    // person's name.
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("Заблокировать {0}?", this.model.getName()), null, 16L, null, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                if (!((((Number) obj2).intValue() & 3) == 2 && composer2.getSkipping())) {
                    // The second template explains what blocking does, again with the name
                    // substituted.
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("{0} не сможет вам звонить, писать и звать в комнаты. Его сообщения скроются. Он об этом не узнает.", this.model.getName()), null, 16L, null, composer2, 0);
                } else {
                    composer2.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 2:
                androidx.compose.runtime.Composer composer3 = (androidx.compose.runtime.Composer) obj;
                if (!((((Number) obj2).intValue() & 3) == 2 && composer3.getSkipping())) {
                    // Same avatar as the default branch, but at size 32.
                    PeopleScreens.PersonAvatar(this.model, 32, composer3, 48);
                } else {
                    composer3.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            default:
                androidx.compose.runtime.Composer composer4 = (androidx.compose.runtime.Composer) obj;
                if (!((((Number) obj2).intValue() & 3) == 2 && composer4.getSkipping())) {
                    PeopleScreens.PersonAvatar(this.model, 40, composer4, 48);
                } else {
                    composer4.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
