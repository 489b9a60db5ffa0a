package app.family

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import app.family2.FbDivider
import app.family2.FbRow
import app.family2.optList
import app.family2.optText
import app.ui.listIcon
import app.ui.renderList
import org.json.JSONObject

// Card content: the list contract of the JSON.
@Composable
internal fun ColumnScope.ListCardContent(json: JSONObject) {
    renderList(json)
}

// Group content: every visible entry as a row, with a divider between rows.
@Composable
internal fun ColumnScope.VisibleGroupContent(json: JSONObject) {
    // Any entry that is not a JSONObject makes the cast throw.
    json.optJSONArray("visible").optList().forEachIndexed { index, child ->
        val item = child as JSONObject
        // A divider goes between rows, never before the first one.
        if (index > 0) FbDivider()
        // A missing "title" shows as an empty string.
        FbRow(listIcon, item.optString("title", ""), item.optText("note"), trailing = {})
    }
}
