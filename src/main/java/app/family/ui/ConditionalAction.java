/*
 * Callback that writes an edited Mark text from a MutableState back into a BuilderViewModel,
 * chosen by the changed code given at construction.
 */
package app.family.ui;

public final class ConditionalAction implements kotlin.jvm.functions.Function0 {
    public final int changed;
    public final BuilderViewModel ceremonyState;
    public final androidx.compose.runtime.MutableState clock;
    public final Mark number;

    public ConditionalAction(BuilderViewModel size, Mark number, androidx.compose.runtime.MutableState text, int changed) {
        this.changed = changed;
        this.ceremonyState = size;
        this.number = number;
        this.clock = text;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit;
        switch (this.changed) {
            case 0:
                // Пустой текст удаляет шаг, иначе шаг заменяется.
                if (!kotlin.text.StringsKt.isBlank((String) clock.getValue())) {
                    ceremonyState.updateMark(number.withText((String) clock.getValue()));
                } else {
                    ceremonyState.removeMark(number.getId());
                }
                unit = kotlin.Unit.INSTANCE;
                break;
            default: {
                int n = app.family2.VibeScreens.stability;
                // Any code other than 0 skips the blank check, so even an empty text is stored on
                // the mark instead of removing it.
                ceremonyState.updateMark(number.withText((String) clock.getValue()));
                unit = kotlin.Unit.INSTANCE;
                break;
            }
        }
        return unit;
    }
}
