package app.invite;

import app.ui.LocalizedStrings;
import app.ui.PeopleScreens;

/**
 * Composable lambdas for the block dialog and person avatars, chosen by variant.
 */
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
                // When the low two bits of the second argument equal 2 and composer.C() is true,
                // drawing is skipped through composer.T(). Otherwise the content is emitted.
                if (!((((Number) obj2).intValue() & 3) == 2 && composer.C())) {
                    U.b2_2.b(LocalizedStrings.getLocalizedString("Заблокировать {0}?", this.model.name), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                } else {
                    composer.T();
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                if (!((((Number) obj2).intValue() & 3) == 2 && composer2.C())) {
                    U.b2_2.b(LocalizedStrings.getLocalizedString("{0} не сможет вам звонить, писать и звать в комнаты. Его сообщения скроются. Он об этом не узнает.", this.model.name), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer2, 0, 0, 131070);
                } else {
                    composer2.T();
                }
                return kotlin.Unit.INSTANCE;
            case 2:
                androidx.compose.runtime.Composer composer3 = (androidx.compose.runtime.Composer) obj;
                if (!((((Number) obj2).intValue() & 3) == 2 && composer3.C())) {
                    // Avatar size is the only difference between this variant and the default, 32
                    // here and 40 there.
                    PeopleScreens.renderPersonAvatar(this.model, 32, composer3, 48);
                } else {
                    composer3.T();
                }
                return kotlin.Unit.INSTANCE;
            default:
                androidx.compose.runtime.Composer composer4 = (androidx.compose.runtime.Composer) obj;
                if (!((((Number) obj2).intValue() & 3) == 2 && composer4.C())) {
                    PeopleScreens.renderPersonAvatar(this.model, 40, composer4, 48);
                } else {
                    composer4.T();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
