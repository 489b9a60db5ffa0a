/*
 * Defers one of three composables to compose, chosen by index: a section title, an undo dialog or
 * a save-note dialog. The two Object-typed slots and the kotlin.Function slot are cast to each
 * target's parameter types inside invoke. changed is ORed with 1, and flags is passed as-is.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.ui.NoteUi;
import app.ui.UndoDialogKt;

public final class StyledContentWrapper implements Function2 {
    public final int index;
    public final Object title;
    public final Object content;
    public final kotlin.Function style;
    public final int changed;
    public final int flags;

    /**
     * The constructor performs no type checks, so the caller must pair index with matching
     * argument types. For example, index 1 needs a VibeDeleteRequest and two Function0 values, and
     * a mismatch surfaces as ClassCastException only when invoke runs.
     */
    public StyledContentWrapper(Object title2, Object content2, kotlin.Function style2, int changed2, int flags2, int index2) {
        this.index = index2;
        this.title = title2;
        this.content = content2;
        this.style = style2;
        this.changed = changed2;
        this.flags = flags2;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.index) {
            case 0:
                ((Integer) changedArg).getClass();
                SearchComponents.SectionTitle((String) this.title, (Modifier) this.content, (ComposableLambda) this.style, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.flags);
                break;
            case 1:
                ((Integer) changedArg).getClass();
                UndoDialogKt.UndoDialog((VibeDeleteRequest) this.title, (Function0) this.content, (Function0) this.style, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.flags);
                break;
            default:
                ((Integer) changedArg).getClass();
                // Any index other than 0 or 1 reaches this save-note branch.
                NoteUi.saveNoteDialog((String) this.title, (Function0) this.content, (Function1) this.style, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.flags);
                break;
        }
        return Unit.INSTANCE;
    }
}
