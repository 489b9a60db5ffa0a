/*
 * Orders team JSON objects so that those whose "pending" object has "my_turn" true come before the
 * rest. A missing "pending" object counts as false.
 */
package app.family;

import org.json.JSONObject;
import kotlin.comparisons.ComparisonsKt;
import app.ui.JsonUtils;
import java.util.Comparator;

public final class PendingTurnComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        JSONObject second = (JSONObject) obj2;
        JSONObject secondPending = JsonUtils.getObject(second, "pending");
        Boolean secondMyTurn = Boolean.valueOf(secondPending != null && JsonUtils.getBoolean(secondPending, "my_turn"));
        JSONObject first = (JSONObject) obj;
        JSONObject firstPending = JsonUtils.getObject(first, "pending");
        boolean firstMyTurn = false;
        if (firstPending != null && JsonUtils.getBoolean(firstPending, "my_turn")) {
            firstMyTurn = true;
        }
        // The arguments are swapped, which reverses Boolean order. If first is false and second is
        // true, this becomes compareValues(true, false), a positive result, so first sorts after
        // second.
        return ComparisonsKt.compareValues(secondMyTurn, Boolean.valueOf(firstMyTurn));
    }
}
