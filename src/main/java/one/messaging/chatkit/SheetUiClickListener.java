package one.messaging.chatkit;

import android.view.View;

/** Routes clicks in the route apps sheet to the handler picked by {@code kind}. */
public final class SheetUiClickListener implements View.OnClickListener {
    public final int kind;
    public final SozvRouteAppsSheet.SheetUi sheetUi;

    /**
     * Here kind is the first parameter, before sheetUi.
     */
    public SheetUiClickListener(int kind, SozvRouteAppsSheet.SheetUi sheetUi) {
        this.kind = kind;
        this.sheetUi = sheetUi;
    }

    /**
     * Kind 0 goes to onAlwaysRowClick, and any other kind goes to onGoClick.
     */
    @Override public void onClick(View view) {
        switch (kind) {
            case 0: SozvRouteAppsSheet.SheetUi.onAlwaysRowClick(sheetUi, view);
                break;
            default: SozvRouteAppsSheet.SheetUi.onGoClick(sheetUi, view);
        }
    }
}
