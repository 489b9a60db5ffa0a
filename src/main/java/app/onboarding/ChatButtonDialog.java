/*
 * Compose content lambda that draws a text button; tapping it replaces one dictated word with the
 * edited text. It remembers a case-0 ChatActionLambda across recompositions and rebuilds it only
 * when the controller or the word index changes. That lambda is the button's onClick, and
 * replaceButtonContent is its label.
 */
package app.onboarding;

public final class ChatButtonDialog implements kotlin.jvm.functions.Function2 {

    public final DictationController recorder;

    /**
     * Index of the word to replace; together with the controller it is the remember key.
     */
    public final int flags;

    /**
     * Set to null by the click action once the word has been replaced.
     */
    public final androidx.compose.runtime.MutableState visible;

    public final androidx.compose.runtime.MutableState text;

    public ChatButtonDialog(final DictationController recorder, final int flags, final androidx.compose.runtime.MutableState text, final androidx.compose.runtime.MutableState visible) {
        super();
        this.recorder = recorder;
        this.flags = flags;
        this.text = text;
        this.visible = visible;
    }

    @Override
    public final Object invoke(final Object o, final Object o_0) {
        final androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer)o;
        // In Compose's changed bits, a value of 2 in the low two bits means the inputs are
        // unchanged. If the composer can also skip, the whole body is skipped.
        if ((((Number)o_0).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            composer.startReplaceGroup(-738878204);
            final DictationController dictationController = this.recorder;
            final boolean h = composer.changed(dictationController);
            final int i = this.flags;
            // A non-short-circuit or is used so both changed calls run on every pass. Each call
            // compares against its own remembered slot.
            final boolean d = h | composer.changed(i);
            Object n = composer.rememberedValue();
            // A changed key, or an empty slot on the first composition, builds a fresh action.
            // This keeps the action from holding a stale index or controller.
            if (d || n == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                final ChatActionLambda chatActionLambda = new ChatActionLambda(i, 0, dictationController, this.text, this.visible);
                composer.updateRememberedValue(chatActionLambda);
                n = chatActionLambda;
            }
            final kotlin.jvm.functions.Function0 a0 = (kotlin.jvm.functions.Function0)n;
            composer.endReplaceGroup();
            androidx.compose.material3.ButtonKt.TextButton(a0, null, false, null, null, null, null, null, null, DictationButtonContent.replaceButtonContent, composer, 805306368, 510);
        }
        return kotlin.Unit.INSTANCE;
    }
}
