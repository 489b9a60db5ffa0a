package app.family2

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Category
import androidx.compose.material.icons.outlined.Contrast
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.family.FamilyUtils
import app.invite.DalnetorSession as AuthState
import app.shop.ShopApi
import app.ui.LocalizedStrings
import androidx.compose.material.icons.outlined.Lock
import app.ui.trailingIcon
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import org.json.JSONObject
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import app.ui2.OpenScreenAction
import app.webview.js.WebViewSupport

/**
 * Composable content lambda for three settings blocks picked by kind: 0 is the section card, 1 the
 * store picker list, and any other value the theme, visibility and connections rows. It always
 * returns Unit.
 */
class SettingsContentLambda : (Any?, Any?, Any?) -> Any {
        val kind: Int
        val selection: MutableState<Any?>
        val dataState: MutableState<Any?>
        val colors: ColorPalette

        /**
         * This constructor always yields kind 2, so it always builds the settings-rows branch.
         */
        constructor(colors: ColorPalette, selection: MutableState<Any?>, dataState: MutableState<Any?>) {
            this.kind = 2
            this.colors = colors
            this.selection = selection
            this.dataState = dataState
        }

        constructor(selection: MutableState<Any?>, dataState: MutableState<Any?>, colors: ColorPalette, kind: Int) {
            this.kind = kind
            this.selection = selection
            this.dataState = dataState
            this.colors = colors
        }
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val unit = Unit
        val composeWidgetsState = dataState
        val stateNull = Composer.Empty
        val selectionState = selection
        val palette = colors
        when (this.kind) {
        0 -> {
            val composer = p2 as Composer
            val intValue = (p3 as Number).toInt()
            // The body is skipped only when the changed flags report no change and the composer
            // allows skipping. Any other flag combination recomposes.
            if ((intValue and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val icon = Icons.Outlined.Category
                val card = LocalizedStrings.getLocalizedString("Раздел и право правки")
                val content = StringBuilder()
                val categorySphereRef = (selectionState.value as JSONObject).optString("category")
                val sphereHolder = FamilyUtils.findSphere(categorySphereRef)
                val sphereComponent = content.append(sphereHolder?.name ?: LocalizedStrings.getLocalizedString("без раздела"))
                val data = selectionState.value as JSONObject
                var canEdit = false
                try {
                    // Any exception while reading can_edit leaves it false, so the edit note is
                    // left out.
                    canEdit = data.getBoolean("can_edit")
                } catch (e: Exception) {
                }
                // content and sphereComponent are the same builder. The result is the sphere name,
                // or the localized no-section text, followed by " · " and the can-edit note only
                // when can_edit is true. Otherwise it is the name alone.
                val extraSuffix = sphereComponent.append(if (canEdit) " · ".plus(LocalizedStrings.getLocalizedString("семья может править")) else "").toString()
                // A tap raises dataState: the card's editor opens.
                val onSettingsOpened = { composeWidgetsState.value = true }
                draw(composer) {
                    AppComponents.InfoCard(icon, card, extraSuffix, null, null, "famb.vibe.tune", onSettingsOpened) { Icon(trailingIcon(), null, tint = palette.muted) }
                }
            }
        }
        1 -> {
            val composer = p2 as Composer
            val intValue = (p3 as Number).toInt()
            if ((intValue and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val globalStores = ShopApi.getStores()
                // An empty store list renders nothing. Each row re-reads the selection, so a null
                // selection is resolved against the first store on every row.
                globalStores.forEach { store ->
                    // Without a stored selection the first store counts as selected
                    var selectedRef = selectionState.value as String?
                    if (selectedRef == null) {
                        val firstStore = ShopApi.getStores().firstOrNull()
                        selectedRef = if (firstStore != null) firstStore.ref else null
                    }
                    // Selection is by ref, so every store sharing the selected ref shows a filled
                    // dot.
                    val sphereTitle = selectedRef == store.ref
                    val fillWidth = Modifier.fillMaxWidth(1.0f)
                    // Selecting a store keeps its ref in the selection.
                    val onSelect = { selectionState.value = store.ref }
                    val padding14x11 = fillWidth.clickable(onClick = onSelect).padding(14.dp, 11.dp)
                    draw(composer) {
                    // Row holding the texts and the selection dot
                    Row(padding14x11, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    // fill = true makes the column take all the width the 20dp dot leaves. That
                    // pushes the dot to the row's end even for short names.
                    Column(Modifier.weight(1.0f, true)) {
                    val label = store.name
                    val fontFamily = LocalFontFamily.current
                    val sp17 = 17.0f.sp
                    val fontWeight600 = FontWeight(600)
                    val emZero = 0.0f.em
                    val textStyle = TextStyle(fontSize = sp17, fontWeight = fontWeight600, fontFamily = fontFamily, letterSpacing = emZero)
                    val inkColor = palette.ink
                    Text(label, color = inkColor, style = textStyle)
                    // Only present values are joined. City and note give "city · note", a single
                    // value shows alone, and neither gives an empty line.
                    val storeLabel = listOfNotNull(store.city, store.note).joinToString(" · ")
                    val sp13 = 13.0f.sp
                    val fontWeight500 = FontWeight(500)
                    val emZero2 = 0.0f.em
                    val textStyle2 = TextStyle(fontSize = sp13, fontWeight = fontWeight500, fontFamily = fontFamily, letterSpacing = emZero2)
                    Text(storeLabel, color = palette.background2, style = textStyle2)
                    }
                    val accentInkColor = palette.accent
                    // Selection dot: filled when this store is selected
                    val mainColor = Modifier.size(20.dp)
                    val roundedShape = CircleShape
                    val iconName = mainColor.clip(roundedShape)
                    // Clipping to the circle first makes the rectangle background fill only the
                    // circle. Unselected rows keep a transparent fill with just the 2dp accent
                    // ring.
                    val sphereVector = if (sphereTitle) accentInkColor else Color.Transparent
                    val borderWidth = iconName.background(sphereVector, RectangleShape)
                    val borderStroke = BorderStroke(2.dp, accentInkColor)
                    Box(borderWidth.border(borderStroke.width, borderStroke.brush, roundedShape))
                    }
                    }
                }
            }
        }
        else -> {
            val composer = p2 as Composer
            val intValue = (p3 as Number).toInt()
            if ((intValue and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                draw(composer) {
                val card = Icons.Outlined.Contrast
                val lineColor = LocalizedStrings.getLocalizedString("Тема")
                AppComponents.SettingsRow(card, lineColor, null, LocalizedStrings.getLocalizedString("Как в системе"))
                val signedIntColor = palette.line
                val windowHeight = Modifier
                val mainAxis = windowHeight.padding(start = 58.dp)
                // Every divider in this block uses the same 58dp start inset.
                HorizontalDivider(mainAxis, color = signedIntColor)
                val topIcon = WebViewSupport.topIcon()
                val connName = LocalizedStrings.getLocalizedString("Кто видит")
                AppComponents.SettingsRow(topIcon, connName, null, LocalizedStrings.getLocalizedString("Только вы"))
                val lineStroke = palette.line
                val mainAxis2 = windowHeight.padding(start = 58.dp)
                HorizontalDivider(mainAxis2, color = lineStroke)
                // The connections row is wrapped in a box carrying the me.connections test tag.
                val connectionsTag = windowHeight.testTag("me.connections")
                Box(connectionsTag) {
                val linkIcon = WebViewSupport.outlinedLinkIcon()
                val scheduleIcon = LocalizedStrings.getLocalizedString("Подключения")
                val scheduleName = LocalizedStrings.getLocalizedString("календарь")
                // Remembered without keys, so the open action keeps the selection state
                // captured on first composition.
                val openAction = remember { OpenScreenAction(selectionState, 10) }
                AppComponents.SettingsRow(linkIcon, scheduleIcon, scheduleName, onClick = openAction)
                }
                // The divider and the vault row are emitted only for a logged-in user. The tagged
                // box mirrors the connections row.
                if (AuthState.isLoggedIn()) {
                    val colorIndex = palette.line
                    HorizontalDivider(windowHeight.padding(start = 58.dp), color = colorIndex)
                    val localeTag = windowHeight.testTag("me.vault")
                    Box(localeTag) {
                    val lockIcon = Icons.Outlined.Lock
                    val lockIconName = LocalizedStrings.getLocalizedString("Сейф")
                    val lockIconSuffix = LocalizedStrings.getLocalizedString("доступы к сервисам · по отпечатку")
                    // The vault action is given dataState, while the connections action above
                    // is given selection.
                    val openAction2 = remember { OpenScreenAction(composeWidgetsState, 11) }
                    AppComponents.SettingsRow(lockIcon, lockIconName, lockIconSuffix, onClick = openAction2)
                    }
                }
                }
            }
        }
    }
        return unit
    }
}

/** Runs a composable body with the composer this lambda was handed. */
@Suppress("UNCHECKED_CAST")
private fun draw(composer: Composer, body: @Composable () -> Unit) {
    (body as (Composer, Int) -> Unit).invoke(composer, 0)
}
