package app.auth;

import app.ui.LocalizedStrings;
import app.ui2.AppComponents;
import app.ui2.ColorPalette;

/**
 * A button's row content in the palette's colours, where no recovered file holds it: the life map
 * delete dialog's confirm label (DeleteConfirmDialog, kind 25), in the danger colour.
 */
public final class AuthSessionManager implements kotlin.jvm.functions.Function3 {
    private final ColorPalette palette;

    public AuthSessionManager(final ColorPalette palette, final int kind) {
        this.palette = palette;
    }

    @Override
    public final Object invoke(final Object row, final Object composer, final Object changed) {
        AppComponents.PlainText(LocalizedStrings.getLocalizedString("me.map.delete.yes"), null, this.palette.danger(), null, (androidx.compose.runtime.Composer) composer, 0);
        return kotlin.Unit.INSTANCE;
    }
}
