package app.family.ui;

import app.ui.LocalizedStrings;

/**
 * All three variants do the same thing: copy the text, then set output to the localized
 * confirmation. The two constructors differ only in argument order and in whether the variant is
 * given.
 */
public final class CopyAction implements h6.Function0 {
    public final int variant;
    public final J0.s0_2 target;
    public final String text;
    public final Y.Y_2 output;

    public CopyAction(J0.s0_2 target, String text, Y.Y_2 output) {
        variant = 0;
        this.target = target;
        this.text = text;
        this.output = output;
    }

    public CopyAction(String text, J0.s0_2 target, Y.Y_2 output, int variant) {
        this.variant = variant;
        this.target = target;
        this.text = text;
        this.output = output;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                {
                    // If the copy call throws, output keeps its old value because it is set only
                    // afterwards.
                    T0.g_2 request = new T0.g_2(text);
                    ((J0.j) target).a(request);
                    String copied = LocalizedStrings.getLocalizedString("Скопировано");
                    output.setValue(copied);
                    break;
                }
            case 1:
                {
                    T0.g_2 request = new T0.g_2(text);
                    ((J0.j) target).a(request);
                    String copied = LocalizedStrings.getLocalizedString("Скопировано");
                    output.setValue(copied);
                    break;
                }
            default:
                {
                    T0.g_2 request = new T0.g_2(text);
                    ((J0.j) target).a(request);
                    String copied = LocalizedStrings.getLocalizedString("Скопировано");
                    output.setValue(copied);
                    break;
                }
        }
        return T5.Unit.INSTANCE;
    }
}
