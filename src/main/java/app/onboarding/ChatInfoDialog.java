package app.onboarding;

import app.family.MapPutAction;

/**
 * Same pattern as ChatButtonDialog, but the click runs MapPutAction and shows putButtonContent.
 */
public final class ChatInfoDialog implements h6.e_2 {

    public final DictationController recorder;

    public final int flags;

    public final Y.Y_2 text;

    public ChatInfoDialog(final DictationController recorder, final int flags, final Y.Y_2 text) {
        super();
        this.recorder = recorder;
        this.flags = flags;
        this.text = text;
    }

    @Override
    public final Object invoke(final Object o, final Object o_0) {
        final Y.q_2 composer = (Y.q_2)o;
        if ((((Number)o_0).intValue() & 3) == 2 && composer.C()) {
            composer.T();
        } else {
            composer.Z(-738874562);
            final DictationController dictationController = this.recorder;
            final boolean h = composer.h(dictationController);
            final int i = this.flags;
            final boolean d = h | composer.d(i);
            Object n = composer.N();
            // Rebuilt only on a change to recorder or flags, or when N() returns l_2.a. A changed
            // text state alone reuses the stored action.
            if (d || n == Y.l_2.a) {
                n = new MapPutAction(dictationController, i, this.text);
                composer.j0(n);
            }
            final h6.a_2 a0 = (h6.a_2)n;
            composer.p(false);
            U.a1_2.f(a0, null, false, null, null, null, DictationButtonContent.putButtonContent, composer, 805306368, 510);
        }
        return T5.o_2.a;
    }
}
