/*
 * Composable content lambda. For kind 0 it turns a captured iterable of JSON objects into parsed
 * items and shows them with FamilyScreens2.OverflowChipRow. Both kinds let the composer skip the
 * group when the low two bits of changedFlags equal 2 and skipping is allowed.
 */
package app.family;

import app.ui.FamilyScreens2;
import app.ui.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class ListBuildAction implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final Object items;

    public ListBuildAction(int kind, Object arr) {
        this.kind = kind;
        this.items = arr;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        androidx.compose.runtime.Composer comp = (androidx.compose.runtime.Composer) composer;
        // Only the low two bits are tested: flags 6 (binary 110) has low bits 2, so it skips just
        // as 2 does.
        int i = ((Number) changedFlags).intValue();
        switch (this.kind) {
            case 0:
                // skip when nothing changed and the composer may skip
                if ((i & 3) == 2 && comp.getSkipping()) {
                    comp.skipToGroupEnd();
                } else {
                    Object items = this.items;
                    // Capacity is the size when items is a Collection, otherwise 10; a list of 4
                    // objects starts with capacity 4.
                    ArrayList arr = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault((Iterable) items, 10));
                    Iterator iter = ((Iterable) items).iterator();
                    while (iter.hasNext()) {
                        // Every element must be an org.json.JSONObject; any other element type throws
                        // ClassCastException mid-loop.
                        arr.add(JsonUtils.parseItem((org.json.JSONObject) iter.next()));
                    }
                    // Parsed items keep the order the iterator returned; the numeric arguments are
                    // passed as given.
                    FamilyScreens2.OverflowChipRow(arr, 28, 3, (androidx.compose.runtime.Composer) comp, 432, 0);
                }
                return kotlin.Unit.INSTANCE;
            default:
                boolean active = (i & 3) != 2;
                if (active || !comp.getSkipping()) {
                    throw null;
                }
                comp.skipToGroupEnd();
                return kotlin.Unit.INSTANCE;
        }
    }
}
