/*
 * Composable callback that draws either a card or an info row from a captured icon, tone and
 * title. The first constructor sets variant 0 and stores a List as $detail for
 * VibeWebSupport.renderCard. The second sets variant 1 and stores a String for
 * ChatComposables.InfoRow. The trailing int of both constructors is not stored.
 */
package app.onboarding;

import app.ui.ChatComposables;
import app.ui.VibeWebSupport;

import java.util.List;

public final class VoiceRequestLambda implements kotlin.jvm.functions.Function2 {
    public final int $variant;
    public final String $title;
    /**
     * Holds a List or a String depending on the constructor, and invoke casts it to the type its
     * variant expects.
     */
    public final Object $detail;
    public final androidx.compose.ui.graphics.vector.ImageVector $icon;
    public final long $tone;

    public VoiceRequestLambda(androidx.compose.ui.graphics.vector.ImageVector icon, long j, String str, List list, int i) {
        this.$variant = 0;
        this.$icon = icon;
        this.$tone = j;
        this.$title = str;
        this.$detail = list;
    }

    public VoiceRequestLambda(String str, String str2, androidx.compose.ui.graphics.vector.ImageVector icon, long j, int i) {
        this.$variant = 1;
        this.$title = str;
        this.$detail = str2;
        this.$icon = icon;
        this.$tone = j;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$variant) {
            case 0:
                List list = (List) this.$detail;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Number) obj2).intValue();
                // Both branches ignore the incoming int and hand updateChangedFlags(1) to the
                // callee.
                int iUpdateChangedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                VibeWebSupport.renderCard(this.$icon, this.$tone, this.$title, list, composer, iUpdateChangedFlags);
                return kotlin.Unit.INSTANCE;
            default:
                String str = (String) this.$detail;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                ((Number) obj2).intValue();
                int iUpdateChangedFlags2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                ChatComposables.InfoRow(this.$title, str, this.$icon, this.$tone, composer2, iUpdateChangedFlags2);
                return kotlin.Unit.INSTANCE;
        }
    }
}
