package app.ui2;

import app.ui.LocalizedStrings;

import U.a1_2;
import U.b2_2;

/**
 * Two composable bodies selected by mode. Mode 0 shows a localized label, and any other mode shows
 * an action whose content is headerContent.
 */
public final class PhotoActionContent implements h6.Function2 {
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
                Y.q_2 composer = (Y.q_2) obj;
                // When the low two bits of the flags equal 2 and C() is true, the skip path via
                // T() is taken and nothing is emitted.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.C()) {
                    composer.T();
                } else {
                    String string = LocalizedStrings.getLocalizedString("\u0421\u043c\u0435\u043d\u0438\u0442\u044c \u0444\u043e\u0442\u043e");
                    b2_2.b(string, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                }
                return T5.Unit.a;
            default:
                Y.q_2 composer2 = (Y.q_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.C()) {
                    composer2.T();
                } else {
                    composer2.Z(-1280425140);
                    Object object = composer2.N();
                    // A new NavigationActions(0) is created and handed to j0 only when N() returns
                    // Y.l_2.a. Otherwise the returned object is reused.
                    if (object == Y.l_2.a) {
                        object = new NavigationActions(0);
                        composer2.j0(object);
                    }
                    h6.Function0 action = (h6.Function0) object;
                    composer2.p(false);
                    a1_2.f(action, null, false, null, null, null, ComposableLambdas.headerContent, composer2, 805306374, 510);
                }
                return T5.Unit.a;
        }
    }
}
