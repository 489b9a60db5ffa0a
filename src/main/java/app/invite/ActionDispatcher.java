package app.invite;

import app.studio.VibeCard;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Forwards a tapped card. Kind 0 turns it into a store KitPick; other kinds pass the card itself.
 */
public final class ActionDispatcher implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final VibeCard card;

    public ActionDispatcher(Function1 callback, VibeCard card, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.card = card;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    VibeCard card;
                    // The KitPick is built from the card's fields at tap time, with "store" as its
                    // fixed source label.
                    KitPick pick = new KitPick((card = this.card).getVibeId(), "store", card.getName(), card.iconGlyph(), card.getSphere(), card.getTagline());
                    this.callback.invoke(pick);
                    break;
                }
            default:
                {
                    // Every kind other than 0 gives the callback the raw VibeCard, so the callback
                    // must accept both shapes.
                    this.callback.invoke(this.card);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
