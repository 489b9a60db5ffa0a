package app.family.ui

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.settings.SettingItem
import app.settings.SliderSetting
import app.ui2.AppComponents
import app.ui2.LocalAppTheme
import app.ui2.createTextStyle

/**
 * One row of a settings section. A [SliderSetting] is a slider snapped to its step, any other
 * entry a switch; both start from the value saved under the entry's key (prefs
 * "dalnetor.settings", where SaveSettingTask keeps it) and hand every new value to [onChange].
 */
@Composable
fun settingRow(item: SettingItem, onChange: (Any?) -> Unit) {
    val saved = LocalContext.current.getSharedPreferences("dalnetor.settings", Context.MODE_PRIVATE).getString(item.key, null)
    if (item is SliderSetting) {
        val palette = LocalAppTheme.current
        val value = remember(item.key) { mutableFloatStateOf(saved?.toFloatOrNull() ?: item.min) }
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp).testTag("setting." + item.key)) {
            Text(item.title, color = palette.text, style = createTextStyle(AppComponents.body))
            Slider(value.floatValue, { value.floatValue = it }, valueRange = item.min..item.max,
                onValueChangeFinished = {
                    if (item.step > 0f) {
                        value.floatValue = (Math.round((value.floatValue - item.min) / item.step) * item.step + item.min)
                            .coerceIn(item.min, item.max)
                    }
                    onChange(value.floatValue)
                })
        }
    } else {
        val checked = remember(item.key) { mutableStateOf(saved?.toBoolean() ?: false) }
        AppComponents.SettingsRow(null, item.title, checked = checked.value, modifier = Modifier.testTag("setting." + item.key),
            onCheckedChange = { on -> checked.value = on; onChange(on) })
    }
}
