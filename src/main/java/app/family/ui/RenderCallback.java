package app.family.ui;

import app.ui.FamilyScreens2;
import app.ui.TeamScreens;
import app.webview.js.WebViewSupport;

import java.util.ArrayList;

/**
 * Each constructor fixes the variant from the type of source, and invoke casts source back on that
 * basis.
 */
public final class RenderCallback implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final int index;
    public final float scale;
    public final Object source;
    public final int offset;
    public final int limit;

    /**
     * Variant 0 takes a androidx.compose.ui.Modifier source. The three constructors take their arguments in different
     * orders, so check the order when editing a call site.
     */
    public RenderCallback(int index, float scale, androidx.compose.ui.Modifier source, int offset, int limit) {
        variant = 0;
        this.index = index;
        this.scale = scale;
        this.source = source;
        this.offset = offset;
        this.limit = limit;
    }

    public RenderCallback(String source, int index, float scale, int offset, int limit) {
        variant = 2;
        this.source = source;
        this.index = index;
        this.scale = scale;
        this.offset = offset;
        this.limit = limit;
    }

    public RenderCallback(ArrayList source, float scale, int index, int offset, int limit) {
        variant = 1;
        this.source = source;
        this.scale = scale;
        this.index = index;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public final Object invoke(Object o1, Object o2) {
        switch (variant) {
            case 0:
                {
                    androidx.compose.ui.Modifier source = (androidx.compose.ui.Modifier) this.source;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) o1;
                    ((Integer) o2).getClass();
                    // offset gets its lowest bit set, so 2 becomes 3. limit goes through unchanged
                    // as the last argument.
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(offset | 1);
                    WebViewSupport.countBadge(index, scale, source, composer, changed, limit);
                    break;
                }
            case 1:
                {
                    ArrayList source = (ArrayList) this.source;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) o1;
                    ((Integer) o2).getClass();
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(offset | 1);
                    // Here scale comes before index, unlike the other two branches.
                    FamilyScreens2.OverflowChipRow(source, scale, index, composer, changed, limit);
                    break;
                }
            default:
                {
                    String source = (String) this.source;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) o1;
                    ((Integer) o2).getClass();
                    int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(offset | 1);
                    TeamScreens.AvatarPlaceholder(source, index, scale, composer, changed, limit);
                    break;
                }
        }
        return kotlin.Unit.INSTANCE;
    }
}
