package app.family.ui;

public final class ConditionalAction implements h6.a_2 {
    public final int changed;
    public final ChatViewModel ceremonyState;
    public final Y.Y_2 clock;
    public final Mark number;

    public ConditionalAction(ChatViewModel size, Mark number, Y.Y_2 text, int changed) {
        this.changed = changed;
        this.ceremonyState = size;
        this.number = number;
        this.clock = text;
    }

    @Override
    public final Object invoke() {
        T5.o_2 unit;
        switch (this.changed) {
            case 0:
                // Пустой текст удаляет шаг, иначе шаг заменяется.
                if (!p6.j.Y((String) clock.getValue())) {
                    // The text is read again here, so a change after the check would be stored.
                    ceremonyState.replaceStep(Mark.withText(number, (String) clock.getValue()));
                } else {
                    ceremonyState.removeStep(number.number);
                }
                unit = T5.o_2.a;
                break;
            // Any value other than 0 replaces the step even when the text is blank, so it never
            // removes a step.
            default: {
                int n = BuilderScreens.defaultIndex;
                ceremonyState.replaceStep(Mark.withText(number, (String) clock.getValue()));
                unit = T5.o_2.a;
                break;
            }
        }
        return unit;
    }
}
