package app.family2

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Category
import androidx.compose.material.icons.outlined.Contrast
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.actions.SelectionAction
import app.auth.AuthState
import app.family.FamilyUtils
import app.icons.LinkIcons
import app.sheets.SheetContentLambda
import app.shop.ShopApi
import app.ui.AppUtils
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.AppTheme
import app.ui2.ColorPalette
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
                val categorySphereRef = (selectionState.value as JsonObject).optString("category")
                val sphereHolder = FamilyUtils.findSphere(categorySphereRef)
                val sphereComponent = content.append(sphereHolder?.name ?: LocalizedStrings.getLocalizedString("без раздела"))
                val data = selectionState.value as JsonObject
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
                composer.startReplaceableGroup(1012922725)
                var actionVal = composer.rememberedValue()
                // This is built once on first composition. It has no changed() key, so the stored
                // action keeps the dataState captured then for the life of this group.
                if (actionVal === stateNull) {
                    actionVal = DispatchLambda(composeWidgetsState, 12)
                    composer.updateRememberedValue(actionVal)
                }
                val onSettingsOpened = actionVal as () -> Unit
                composer.endReplaceableGroup()
                AppComponents.InfoCard(icon, card, extraSuffix, null, null, "famb.vibe.tune", onSettingsOpened, rememberComposableLambda(1173472104, true, SheetContentLambda(palette, 6), composer), composer, 14352384, 24)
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
                    composer.startReplaceableGroup(-2073039728)
                    val invalidateStore = composer.changed(store)
                    var actionVal = composer.rememberedValue()
                    // Rebuilt whenever this store changes, so the click always selects the store
                    // currently drawn in this row.
                    if (invalidateStore || actionVal === stateNull) {
                        actionVal = SelectionAction(6, selectionState, store, composeWidgetsState)
                        composer.updateRememberedValue(actionVal)
                    }
                    val onSelect = actionVal as () -> Unit
                    composer.endReplaceableGroup()
                    val padding14x11 = fillWidth.clickable(onClick = onSelect).padding(14.dp, 11.dp)
                    // Row node holding the texts and the selection dot
                    val alignStart = Arrangement.Start
                    val vAlign = Alignment.CenterVertically
                    val py48 = rowMeasurePolicy(alignStart, vAlign, composer, 48)
                    val compoundHash = composer.compositeKeyHashCode.hashCode()
                    val compositionLocalMap = composer.currentCompositionLocalMap
                    val modifier = composer.materialize(padding14x11)
                    val nodeConstructor = ComposeUiNode.Constructor
                    // Opens the row node. It stays open until the last endNode in this loop body,
                    // so the column and then the dot become its children in that order.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater<ComposeUiNode>(composer).set(py48, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater<ComposeUiNode>(composer).set(compositionLocalMap, setLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The composite key hash is applied to the node only on insert or when it
                    // differs from the remembered one. This avoids repeating the apply on every
                    // recomposition.
                    if (composer.inserting || composer.rememberedValue() != compoundHash) {
                        composer.updateRememberedValue(compoundHash)
                        composer.apply(compoundHash, setCompositeKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    Updater<ComposeUiNode>(composer).set(modifier, setModifier)
                    // Column node taking the remaining width
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    // fill = true makes the column take all the width the 20dp dot leaves. That
                    // pushes the dot to the row's end even for short names.
                    val element = LayoutWeightElement(1.0f, true)
                    val columnPolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
                    val columnHash = composer.compositeKeyHashCode.hashCode()
                    val columnLocals = composer.currentCompositionLocalMap
                    val columnModifier = composer.materialize(element)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(columnPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(columnLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != columnHash) {
                        composer.updateRememberedValue(columnHash)
                        composer.apply(columnHash, setCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(columnModifier, setModifier)
                    val label = store.name
                    composer.startReplaceableGroup(371009914)
                    val fontFamily = composer.consume(AppTheme.getLocalDensity()) as FontFamily
                    val sp17 = 17.0f.sp
                    val fontWeight600 = FontWeight(600)
                    val emZero = 0.0f.em
                    val textStyle = TextStyle(fontSize = sp17, fontWeight = fontWeight600, fontFamily = fontFamily, letterSpacing = emZero)
                    composer.endReplaceableGroup()
                    val inkColor = palette.ink
                    val accentInkColor = palette.accent
                    Text(label, null, inkColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, textStyle, composer, 0, 0, 65530)
                    // Only present values are joined. City and note give "city · note", a single
                    // value shows alone, and neither gives an empty line.
                    val storeLabel = listOfNotNull(store.city, store.note).joinToString(" · ")
                    composer.startReplaceableGroup(371009914)
                    val fontFamily2 = composer.consume(AppTheme.getLocalDensity()) as FontFamily
                    val sp13 = 13.0f.sp
                    val fontWeight500 = FontWeight(500)
                    val emZero2 = 0.0f.em
                    val textStyle2 = TextStyle(fontSize = sp13, fontWeight = fontWeight500, fontFamily = fontFamily2, letterSpacing = emZero2)
                    composer.endReplaceableGroup()
                    Text(storeLabel, null, palette.background2, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, textStyle2, composer, 0, 0, 65530)
                    // Closes the column. The dot must come after this and before the next endNode
                    // so that it sits beside the column inside the row.
                    composer.endNode()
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
                    Box(borderWidth.border(borderStroke.width, borderStroke.brush, roundedShape), composer, 0)
                    composer.endNode()
                }
            }
        }
        else -> {
            val composer = p2 as Composer
            val intValue = (p3 as Number).toInt()
            if ((intValue and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val card = Icons.Outlined.Contrast
                val lineColor = LocalizedStrings.getLocalizedString("Тема")
                AppComponents.SettingsRow(card, lineColor, null, LocalizedStrings.getLocalizedString("Как в системе"), null, false, null, null, composer, 0, 244)
                val signedIntColor = palette.line
                val windowHeight = Modifier
                val mainAxis = windowHeight.padding(start = 58.dp)
                // Every divider in this block uses the same 58dp start inset.
                HorizontalDivider(mainAxis, 0.0f, signedIntColor, composer, 6, 2)
                val topIcon = WebViewSupport.topIcon()
                val connName = LocalizedStrings.getLocalizedString("Кто видит")
                AppComponents.SettingsRow(topIcon, connName, null, LocalizedStrings.getLocalizedString("Только вы"), null, false, null, null, composer, 0, 244)
                val lineStroke = palette.line
                val mainAxis2 = windowHeight.padding(start = 58.dp)
                HorizontalDivider(mainAxis2, 0.0f, lineStroke, composer, 6, 2)
                // The connections row is wrapped in a box carrying the me.connections test tag.
                val connectionsTag = windowHeight.testTag("me.connections")
                val topStart = Alignment.TopStart
                val centerLocals = maybeCachedBoxMeasurePolicy(topStart, false)
                val rowCompoundHash = composer.compositeKeyHashCode.hashCode()
                val compositionLocalMap = composer.currentCompositionLocalMap
                val localModifier = composer.materialize(connectionsTag)
                val nodeConstructor = ComposeUiNode.Constructor
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeConstructor)
                } else {
                    composer.useNode()
                }
                val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                Updater<ComposeUiNode>(composer).set(centerLocals, setMeasurePolicy)
                val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                Updater<ComposeUiNode>(composer).set(compositionLocalMap, setLocals)
                val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (composer.inserting || composer.rememberedValue() != rowCompoundHash) {
                    composer.updateRememberedValue(rowCompoundHash)
                    composer.apply(rowCompoundHash, setCompositeKeyHash)
                }
                val setModifier = ComposeUiNode.SetModifier
                Updater<ComposeUiNode>(composer).set(localModifier, setModifier)
                val linkIcon = LinkIcons.outlinedLinkIcon()
                val scheduleIcon = LocalizedStrings.getLocalizedString("Подключения")
                val scheduleName = LocalizedStrings.getLocalizedString("календарь")
                composer.startReplaceableGroup(-675862246)
                var actionVal = composer.rememberedValue()
                if (actionVal === stateNull) {
                    // Remembered without keys, so the open action keeps the selection state
                    // captured on first composition.
                    actionVal = OpenScreenAction(selectionState, 10)
                    composer.updateRememberedValue(actionVal)
                }
                val openAction = actionVal as () -> Unit
                composer.endReplaceableGroup()
                AppComponents.SettingsRow(linkIcon, scheduleIcon, scheduleName, null, null, false, null, openAction, composer, 12582912, 120)
                composer.endNode()
                // The divider and the vault row are emitted only for a logged-in user. The tagged
                // box mirrors the connections row.
                if (AuthState.isLoggedIn()) {
                    val colorIndex = palette.line
                    HorizontalDivider(windowHeight.padding(start = 58.dp), 0.0f, colorIndex, composer, 6, 2)
                    val localeTag = windowHeight.testTag("me.vault")
                    val baseLine = maybeCachedBoxMeasurePolicy(topStart, false)
                    val textCompoundHash = composer.compositeKeyHashCode.hashCode()
                    val textCompositionLocalMap = composer.currentCompositionLocalMap
                    val textModifier = composer.materialize(localeTag)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        // Reuses the node constructor and the setters taken for the connections
                        // box.
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(baseLine, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(textCompositionLocalMap, setLocals)
                    if (composer.inserting || composer.rememberedValue() != textCompoundHash) {
                        composer.updateRememberedValue(textCompoundHash)
                        composer.apply(textCompoundHash, setCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(textModifier, setModifier)
                    val lockIcon = AppUtils.getLockIcon()
                    val lockIconName = LocalizedStrings.getLocalizedString("Сейф")
                    val lockIconSuffix = LocalizedStrings.getLocalizedString("доступы к сервисам · по отпечатку")
                    composer.startReplaceableGroup(-675853164)
                    var vaultActionVal = composer.rememberedValue()
                    if (vaultActionVal === stateNull) {
                        // The vault action is given dataState, while the connections action above
                        // is given selection.
                        vaultActionVal = OpenScreenAction(composeWidgetsState, 11)
                        composer.updateRememberedValue(vaultActionVal)
                    }
                    val openAction2 = vaultActionVal as () -> Unit
                    composer.endReplaceableGroup()
                    AppComponents.SettingsRow(lockIcon, lockIconName, lockIconSuffix, null, null, false, null, openAction2, composer, 12582912, 120)
                    composer.endNode()
                }
            }
        }
    }
        return unit
    }
}
