package app.actions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.family.FamilyUtils
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.LocalAppTheme
import app.ui2.createTextStyle
import org.json.JSONObject

/** Rows of life-map spheres for the family map's cards. */
object SphereRows {
    /**
     * The spheres of my answer that the family does not see: one row each with the sphere's tint
     * dot and name, and an inset divider between neighbouring rows.
     */
    @JvmStatic
    fun hidden(spheres: List<*>): @Composable ColumnScope.() -> Unit = {
        val palette = LocalAppTheme.current
        spheres.forEachIndexed { index, item ->
            val sphere = item as JSONObject
            val key = sphere.optString("key", "")
            val info = FamilyUtils.findSphere(key)
            if (index > 0) HorizontalDivider(Modifier.padding(start = 36.dp), color = palette.divider)
            Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp).testTag("map.hidden." + key),
                Arrangement.spacedBy(10.dp), Alignment.CenterVertically) {
                Spacer(Modifier.size(12.dp).clip(CircleShape).background(info?.primaryColor ?: palette.accent))
                Text(info?.name ?: sphere.optString("name", key), Modifier.weight(1f), palette.text,
                    style = createTextStyle(AppComponents.body))
                Text(LocalizedStrings.getLocalizedString("\u0441\u043a\u0440\u044b\u0442\u0430"), color = palette.textMuted,
                    style = createTextStyle(AppComponents.caption))
            }
        }
    }
}
