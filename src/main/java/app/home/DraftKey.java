package app.home;

import app.ui.LocalizedStrings;
import app.family.ui.DraftSummary;

public final class DraftKey extends KeyedItem {
    public final DraftSummary draft;

    public DraftKey(DraftSummary draftSummary, int i) {
        // Builds the key as "d:" plus the draft id, for example "d:7". A null name falls back to
        // the prompt, and a null sphere becomes "sx".
        super(i, "d:".concat(draftSummary.id), draftSummary.name == null ? draftSummary.prompt : draftSummary.name, draftSummary.iconName(), draftSummary.sphere == null ? "sx" : draftSummary.sphere, LocalizedStrings.getLocalizedString("search.draft"));
        this.draft = draftSummary;
    }
}
