package app.home;

import app.ui.NoteUi;
import app.ui.UndoDialogKt;

/**
 * title, content and style are cast according to the index. A caller must pass the types that
 * match its index, or invoke throws ClassCastException.
 */
public final class StyledContentWrapper implements h6.e_2 {
    public final int index;
    public final Object title;
    public final Object content;
    public final T5.c_2 style;
    public final int changed;
    public final int flags;

    public StyledContentWrapper(Object title2, Object content2, T5.c_2 style2, int changed2, int flags2, int index2) {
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
                // changed | 1 forces the lowest bit on, so 4 becomes 5 and 5 stays 5. flags passes
                // through unchanged.
                SearchComponents.SectionTitle((String) this.title, (k0.r_2) this.content, (g0.d_2) this.style, (Y.q_2) composerArg, Y.b_2.A(this.changed | 1), this.flags);
                break;
            case 1:
                ((Integer) changedArg).getClass();
                UndoDialogKt.UndoDialog((VibeDeleteRequest) this.title, (h6.a_2) this.content, (h6.a_2) this.style, (Y.q_2) composerArg, Y.b_2.A(this.changed | 1), this.flags);
                break;
            default:
                ((Integer) changedArg).getClass();
                NoteUi.saveNoteDialog((String) this.title, (h6.a_2) this.content, (h6.c_2) this.style, (Y.q_2) composerArg, Y.b_2.A(this.changed | 1), this.flags);
                break;
        }
        return T5.o_2.a;
    }
}
