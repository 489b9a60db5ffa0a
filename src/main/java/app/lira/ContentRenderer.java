package app.lira;

import app.ui.LegalUi;

public final class ContentRenderer implements h6.e_2 {

    public final int mode;

    public final LiraDayItem item;

    public final boolean selected;

    public final h6.a_2 action;

    /**
     * The fourth int argument is not stored; only the last one sets the mode.
     */
    public ContentRenderer(LiraDayItem item, boolean z, h6.a_2 action, int i, int i3) {
        this.mode = i3;
        this.item = item;
        this.selected = z;
        this.action = action;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int intValue = ((Integer) obj2).intValue();
        // Every mode draws the same ItemCard with the flags fixed at 1. The mode does not change
        // what is drawn.
        switch (this.mode) {
            case 0:
                Y.q_2 composer = (Y.q_2) obj;
                LegalUi.ItemCard(this.item, this.selected, this.action, composer, Y.b_2.A(1));
                break;
            case 1:
                Y.q_2 composer2 = (Y.q_2) obj;
                LegalUi.ItemCard(this.item, this.selected, this.action, composer2, Y.b_2.A(1));
                break;
            default:
                Y.q_2 composer3 = (Y.q_2) obj;
                LegalUi.ItemCard(this.item, this.selected, this.action, composer3, Y.b_2.A(1));
                break;
        }
        return T5.o_2.a;
    }
}
