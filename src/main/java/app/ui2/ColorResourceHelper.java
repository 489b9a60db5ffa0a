package app.ui2;

/**
 * A button's row content drawn in the palette's colours, where no recovered file holds it: the
 * account delete dialog's confirm label (DeleteConfirmDialog, kind 3), DeleteAccountButtonContent.
 */
public final class ColorResourceHelper implements kotlin.jvm.functions.Function3 {
    private final ColorPalette palette;

    public ColorResourceHelper(final ColorPalette palette, final int kind) {
        this.palette = palette;
    }

    @Override
    public final Object invoke(final Object row, final Object composer, final Object changed) {
        CalendarSettingsContentKt.DeleteAccountButtonContent((androidx.compose.foundation.layout.RowScope) row, this.palette, (androidx.compose.runtime.Composer) composer, 0);
        return kotlin.Unit.INSTANCE;
    }
}
