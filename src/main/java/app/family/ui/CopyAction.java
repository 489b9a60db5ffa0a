package app.family.ui;

import app.ui.LocalizedStrings;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.platform.ClipboardManager;
import androidx.compose.ui.text.AnnotatedString;

import java.util.Collections;

/**
 * All three variants do the same thing: copy the text, then set output to the localized
 * confirmation. The two constructors differ only in argument order and in whether the variant is
 * given.
 */
public final class CopyAction implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final ClipboardManager target;
    public final String text;
    public final MutableState output;

    public CopyAction(ClipboardManager target, String text, MutableState output) {
        variant = 0;
        this.target = target;
        this.text = text;
        this.output = output;
    }

    public CopyAction(String text, ClipboardManager target, MutableState output, int variant) {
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
                    AnnotatedString request = new AnnotatedString(text, Collections.emptyList(), Collections.emptyList());
                    target.setText(request);
                    String copied = LocalizedStrings.getLocalizedString("Скопировано");
                    output.setValue(copied);
                    break;
                }
            case 1:
                {
                    AnnotatedString request = new AnnotatedString(text, Collections.emptyList(), Collections.emptyList());
                    target.setText(request);
                    String copied = LocalizedStrings.getLocalizedString("Скопировано");
                    output.setValue(copied);
                    break;
                }
            default:
                {
                    AnnotatedString request = new AnnotatedString(text, Collections.emptyList(), Collections.emptyList());
                    target.setText(request);
                    String copied = LocalizedStrings.getLocalizedString("Скопировано");
                    output.setValue(copied);
                    break;
                }
        }
        return kotlin.Unit.INSTANCE;
    }
}
