/*
 * Turns a draft summary into a keyed search item. The key is "d:" plus the id, so id "7" gives
 * "d:7". The title is the name, or the prompt when the name is null. The sphere defaults to "sx",
 * and the item gets the localized "search.draft" label.
 */
package app.home;

import app.ui.LocalizedStrings;
import app.family.ui.DraftSummary;

public final class DraftKey extends KeyedItem {
    public final DraftSummary draft;

    public DraftKey(DraftSummary draftSummary, int i) {
        super(i, "d:".concat(draftSummary.getId()), draftSummary.getName() == null ? draftSummary.getPrompt() : draftSummary.getName(), draftSummary.iconName(), draftSummary.getSphere() == null ? "sx" : draftSummary.getSphere(), LocalizedStrings.getLocalizedString("search.draft"));
        this.draft = draftSummary;
    }
}
