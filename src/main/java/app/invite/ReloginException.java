package app.invite;

import app.ui.LocalizedStrings;

public final class ReloginException extends Exception {
    public ReloginException() {
        // The message is looked up when the exception is built, so it follows the language in
        // effect at that moment.
        super(LocalizedStrings.getLocalizedString("Войдите заново"));
    }
}
