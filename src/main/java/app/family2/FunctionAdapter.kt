package app.family2

import app.lira.BackgroundTask
import app.lira.LiraDayItem
import app.lira.LiraManager

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import org.json.JSONObject

// Single-argument callback shared by several call sites; [kind] selects what is done with the argument.
class FunctionAdapter(
    val index: Int,
    val payload: Any?,
    val kind: Int,
) : Function1<Any?, Any?> {
    /**
     * Same fields with payload given first; kind still picks the branch.
     */
    constructor(payload: Any?, index: Int, kind: Int) : this(index, payload, kind)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? = when (kind) {
        // Replaces the text at [index] in the state's list.
        0 -> {
            val state = payload as MutableState<List<String>>
            val text = arg as String
            // A fresh copy gives the state a new list; reassigning the same mutated instance could
            // compare equal and notify no reader. index must lie within the list or the assignment
            // throws.
            val items = state.value.toMutableList()
            items[index] = text
            state.value = items
            Unit
        }
        // Parses "day|first|second" and builds the day item when the day matches [index].
        1 -> {
            val json = payload as JSONObject
            val text = arg as String
            val parts = text.split("|")
            // Anything but exactly three parts yields null; "3|a|b" gives day 3 with "a" and "b".
            if (parts.size != 3) null
            else {
                val day = parts[0].toIntOrNull()
                // The whole text, not only the day, keys into json; a missing entry yields null,
                // and missing "a", "t", "s" become "".
                if (day == null || day != index) null
                else json.optJSONObject(text)?.let { entry ->
                    LiraDayItem(index, parts[1], parts[2], entry.optString("a", ""), entry.optString("t", ""), entry.optString("s", ""))
                }
            }
        }
        // Hands the picked uris to the background executor.
        2 -> {
            val ctx = payload as Context
            val uris = arg as List<*>
            // An empty list schedules nothing; the task runs on the executor, not the caller's
            // thread.
            if (uris.isNotEmpty()) LiraManager.networkExecutor.execute(
                BackgroundTask(uris, index, ctx, 1),
            )
            Unit
        }
        // Records the x position within the parent and the width under [index].
        3 -> {
            val positions = payload as MutableMap<Int, Pair<Int, Int>>
            val coordinates = arg as LayoutCoordinates
            // With no parent the offset is zero; toInt truncates, so x 12.7 is stored as 12.
            val offset = coordinates.parentLayoutCoordinates?.localPositionOf(coordinates, Offset.Zero) ?: Offset.Zero
            positions[index] = Pair(offset.x.toInt(), coordinates.size.width)
            Unit
        }
        // Inserts the collection into the list at [index].
        else -> {
            val collection = payload as Collection<Any?>
            val list = arg as MutableList<Any?>
            // index may be 0 to size; the result is addAll's Boolean, not Unit.
            list.addAll(index, collection)
        }
    }
}
