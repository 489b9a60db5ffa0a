package app.family;

import app.json.JsonObject;
import app.ui.CompareUtils;
import app.ui.JsonUtils;
import java.util.Comparator;

/**
 * Compares the second argument's flag against the first's, so rows with pending.my_turn true sort
 * first. A missing pending object counts as false.
 */
public final class PendingTurnComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        JsonObject second = (JsonObject) obj2;
        JsonObject secondPending = JsonUtils.optObject(second, "pending");
        Boolean secondMyTurn = Boolean.valueOf(secondPending != null && JsonUtils.optBoolean(secondPending, "my_turn"));
        JsonObject first = (JsonObject) obj;
        JsonObject firstPending = JsonUtils.optObject(first, "pending");
        boolean firstMyTurn = false;
        if (firstPending != null && JsonUtils.optBoolean(firstPending, "my_turn")) {
            firstMyTurn = true;
        }
        return CompareUtils.compare(secondMyTurn, Boolean.valueOf(firstMyTurn));
    }
}
