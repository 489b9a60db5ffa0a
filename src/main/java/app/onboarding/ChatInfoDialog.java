/*
 * Compose content lambda for a text button whose click action is a MapPutAction built from the
 * dictation controller, a word index and the text state. The action is remembered and rebuilt only
 * when the controller or the index changes, and putButtonContent is the button's label.
 */
package app.onboarding;

import app.family.MapPutAction;

public final class ChatInfoDialog implements kotlin.jvm.functions.Function2 {

    public final DictationController recorder;

    public final int flags;

    public final androidx.compose.runtime.MutableState text;

    public ChatInfoDialog(final DictationController recorder, final int flags, final androidx.compose.runtime.MutableState text) {
        super();
        this.recorder = recorder;
        this.flags = flags;
        this.text = text;
    }

    @Override
    public final Object invoke(final Object o, final Object o_0) {
        final androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer)o;
        if ((((Number)o_0).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            composer.startReplaceGroup(-738874562);
            final DictationController dictationController = this.recorder;
            final boolean h = composer.changed(dictationController);
            final int i = this.flags;
            // Both changed calls always run because the or does not short-circuit. Each one checks
            // its own remembered slot on every pass.
            final boolean d = h | composer.changed(i);
            Object n = composer.rememberedValue();
            // On the first composition the slot is empty, so the action is always built once
            // before it is reused.
            if (d || n == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                n = new MapPutAction(dictationController, i, this.text);
                composer.updateRememberedValue(n);
            }
            final kotlin.jvm.functions.Function0 a0 = (kotlin.jvm.functions.Function0)n;
            composer.endReplaceGroup();
            androidx.compose.material3.ButtonKt.TextButton(a0, null, false, null, null, null, null, null, null, DictationButtonContent.putButtonContent, composer, 805306368, 510);
        }
        return kotlin.Unit.INSTANCE;
    }
}
