package app.onboarding;

/**
 * Button content whose click replaces a word through ChatActionLambda case 0.
 */
public final class ChatButtonDialog implements h6.e_2 {

    public final DictationController recorder;

    public final int flags;

    public final Y.Y_2 visible;

    public final Y.Y_2 text;

    public ChatButtonDialog(final DictationController recorder, final int flags, final Y.Y_2 text, final Y.Y_2 visible) {
        super();
        this.recorder = recorder;
        this.flags = flags;
        this.text = text;
        this.visible = visible;
    }

    @Override
    public final Object invoke(final Object o, final Object o_0) {
        final Y.q_2 composer = (Y.q_2)o;
        if ((((Number)o_0).intValue() & 3) == 2 && composer.C()) {
            composer.T();
        } else {
            composer.Z(-738878204);
            final DictationController dictationController = this.recorder;
            final boolean h = composer.h(dictationController);
            final int i = this.flags;
            final boolean d = h | composer.d(i);
            Object n = composer.N();
            // The action is rebuilt when h reports a change for recorder, d reports one for flags,
            // or N() returns l_2.a. A change in text or visible alone keeps the stored action.
            if (d || n == Y.l_2.a) {
                // Argument order matters: recorder becomes third, text becomes first and visible
                // becomes second, matching the casts in case 0.
                final ChatActionLambda chatActionLambda = new ChatActionLambda(i, 0, dictationController, this.text, this.visible);
                composer.j0(chatActionLambda);
                n = chatActionLambda;
            }
            final h6.a_2 a0 = (h6.a_2)n;
            composer.p(false);
            U.a1_2.f(a0, null, false, null, null, null, DictationButtonContent.replaceButtonContent, composer, 805306368, 510);
        }
        return T5.o_2.a;
    }
}
