/*
 * Builds the builder screen's "more" menu, the two bottom sheets it opens and the version tab
 * strip, all reading from and writing to one ChatViewModel. BuilderMoreMenu keeps the open sheet
 * as a string key that MoreMenuContent can set; the matching sheet is composed after the menu and
 * clears the key when dismissed. BricksSheet scans the current version's source and manifest to
 * sort bricks into used, declared and suggested ones. BrainSheet loads a status once and hands the
 * chosen mode and style on, and applyBrain stores them either as defaults or in the view model's
 * state. The View extension walks a view tree and releases entries kept in a holder stored under a
 * view tag.
 */
package app.builder

import app.ui.LocalizedStrings
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.core.view.allViews
import app.family.ui.BrainSheetContent
import app.family.ui.BrickUse
import app.family.ui.BricksSheetContent
import app.family.ui.ChatViewModel
import app.family.ui.DraftVersionIcon
import app.family.ui.MoreMenuContent
import app.family.ui.PublishedVersionIcon
import app.family.ui.VibeBrick
import app.family.ui.loadBrainStatus
import app.ui.AppIcons
import app.ui.ToolCatalog
import app.ui2.Dimens
import app.ui2.IconAction
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import app.ui2.TabItem
import app.ui2.TabStrip
import app.ui3.BrainStatus

var cachedIcon: ImageVector? = null

/**
 * Sheet listing the bricks the current version uses or declares, plus API calls
 * that match no known brick.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BricksSheet(chat: ChatViewModel, applyMode: Boolean, onDismiss: () -> Unit) {
    val colors = LocalAppTheme.current
    val version = chat.currentVersion()
    // The scan is remembered per version id, source and revision, so it reruns only when one of
    // them changes; with no version it scans an empty string against an empty permission set.
    val (uses, unknownApis) = remember(version?.id, version?.source, version?.revision) {
        val manifest = version?.manifest()
        val source = version?.source
        val permissions = (manifest?.permissions ?: emptyList()).toSet()
        val code = source ?: ""
        // API names called from the version's source
        val apis = VibeBrick.API_CALL.findAll(code).map { it.groupValues[1] }.toList()
        val usesCamera = VibeBrick.CAMERA_PATTERN.containsMatchIn(code)
        val used = ToolCatalog.bricks().mapNotNull { brick ->
            val api = brick.api
            // A brick with an api counts as used when that name is among the calls; one without an
            // api counts only if its id is "camera" and the camera pattern matches, so any other
            // api-less brick is never used.
            val isUsed = if (api != null) {
                apis.contains(api)
            } else {
                brick.id == "camera" && usesCamera
            }
            val permission = brick.permission
            val isDeclared = if (permission != null) permissions.contains(permission) else false
            // Bricks that are neither called nor declared are dropped; a brick declared in the
            // manifest but never called stays, with isUsed false.
            if (!isUsed && !isDeclared) null else BrickUse(brick, isDeclared, isUsed)
        }
        val knownApis = ToolCatalog.bricks().mapNotNull { it.api }.toSet()
        // Each match is kept, so an unknown API called twice appears twice, each prefixed with
        // "dalnetor.".
        val unknown = apis
            .filter { !knownApis.contains(it) && !VibeBrick.BUILTIN_APIS.contains(it) }
            .map { "dalnetor." + it }
        Pair(used, unknown)
    }
    val usedIds = uses.map { it.brick.id }.toSet()
    // Recommended bricks already listed in uses are left out, so no brick appears both as used and
    // as suggested.
    val suggested = ToolCatalog.bricks().filter { it.recommended && !usedIds.contains(it.id) }
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = colors.background) {
        BricksSheetContent(applyMode, version, colors, uses, unknownApis, suggested, chat, onDismiss)
    }
}

/**
 * Sheet for choosing the brain settings, either of the current version or the defaults.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BrainSheet(chat: ChatViewModel, editDefaults: Boolean = false, onDismiss: () -> Unit) {
    val colors = LocalAppTheme.current
    val status = remember { mutableStateOf<BrainStatus?>(null) }
    // Keyed on Unit, the load runs once each time the sheet enters composition; pricing stays null
    // until the status is filled.
    LaunchedEffect(Unit) { loadBrainStatus(status) }
    val pricing = status.value?.pricing
    // When editing defaults there is no version, so both version values fall back to "normal" and
    // changed is always false.
    val version = if (editDefaults) null else chat.currentVersion()
    val versionMode = version?.brainMode ?: "normal"
    val versionStyle = version?.brainStyle ?: "normal"
    val mode = if (editDefaults) chat.defaultBrainMode.value else chat.brainMode()
    val style = if (editDefaults) chat.defaultBrainStyle.value else chat.brainStyle()
    // Compares the live mode and style with the ones stored on the version, treating a missing
    // stored value as "normal".
    val changed = version != null && (chat.brainMode() != versionMode || chat.brainStyle() != versionStyle)
    val defaultBrain = if (editDefaults) chat.defaultBrain.value else null
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = colors.background) {
        BrainSheetContent(
            editDefaults, colors, defaultBrain, mode, style, chat, version,
            versionMode, versionStyle, pricing, changed, onDismiss, status,
        )
    }
}

/**
 * Stores the chosen brain settings; the mask bits 0x10 and 0x20 keep the current values.
 */
fun applyBrain(
    currentMode: String,
    currentStyle: String,
    editDefaults: Boolean,
    chat: ChatViewModel,
    mode: String,
    style: String,
    mask: Int,
) {
    var finalMode = currentMode
    var finalStyle = currentStyle
    // A set bit keeps the current value and a clear bit takes the new one: mask 0x10 keeps the
    // mode and takes the new style, 0x30 keeps both, 0 takes both.
    if ((mask and 0x10) == 0) {
        finalMode = mode
    }
    if ((mask and 0x20) == 0) {
        finalStyle = style
    }
    // The defaults branch returns early, so the per-version state is left as it was.
    if (editDefaults) {
        chat.setDefaultBrain(finalMode, finalStyle)
        return
    }
    chat.brainModeState.value = finalMode
    chat.brainStyleState.value = finalStyle
}

/**
 * Small muted label at 13 sp, medium weight, in the theme's current font family.
 */
@Composable
fun SheetLabel(text: String) {
    val style = TextStyle(
        fontSize = 13.sp,
        fontWeight = FontWeight(500),
        fontFamily = LocalFontFamily.current,
        letterSpacing = 0.em,
    )
    Text(text, color = LocalAppTheme.current.muted, style = style)
}

/**
 * "More" button of the builder with its menu and the sheets it opens.
 */
@Composable
fun BuilderMoreMenu(chat: ChatViewModel) {
    val colors = LocalAppTheme.current
    val expanded = remember { mutableStateOf(false) }
    val openSheet = remember { mutableStateOf<String?>(null) }
    // The test tag lets UI tests find the menu's anchor box.
    Box(Modifier.testTag("builder-more")) {
        IconAction(
            AppIcons.more(),
            LocalizedStrings.getLocalizedString("\u0415\u0449\u0451"),
            Dimens.iconButtonSize,
            onClick = { setFlag(expanded, true) },
        )
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { setFlag(expanded, false) },
            containerColor = colors.card,
        ) {
            MoreMenuContent(chat, colors, expanded, openSheet)
        }
    }
    // Only one sheet is shown at a time; "bricks" and "apply" open the same sheet and differ only
    // in applyMode, and any other value shows none.
    when (openSheet.value) {
        "brain" -> BrainSheet(chat, onDismiss = { openSheet.value = null })
        "bricks" -> BricksSheet(chat, false, onDismiss = { openSheet.value = null })
        "apply" -> BricksSheet(chat, true, onDismiss = { openSheet.value = null })
    }
}

/**
 * Shared by the icon click and the dropdown dismissal to open and close the menu.
 */
fun setFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Tab strip of the project's versions; the selected one shows the pending change count.
 */
@Composable
fun VersionTabs(chat: ChatViewModel, modifier: Modifier) {
    val colors = LocalAppTheme.current
    val versions = chat.project()?.versions ?: emptyList()
    // Nothing is composed when there is no project or it has no versions.
    if (versions.isEmpty()) return
    val publishedIcon: @Composable () -> Unit = { PublishedVersionIcon(colors) }
    val draftIcon: @Composable () -> Unit = { DraftVersionIcon(colors) }
    val tabs = versions.map { version ->
        val id = version.id
        TabItem(
            id,
            "v" + id,
            if (id == chat.selectedVersionId()) chat.pendingChanges().size else null,
            icon = if (version.isPublished()) publishedIcon else if (!version.isReady()) draftIcon else null,
        )
    }
    TabStrip(
        tabs,
        chat.selectedVersionId(),
        modifier,
        Dimens.chipHeight,
        tag = "builder-version",
        onSelect = { chat.selectVersion(it) },
    )
}

/**
 * Releases the pooled listeners of this view and all its descendants, last added first.
 */
fun View.releasePooledViews() {
    for (child in allViews) {
        // poolingHolder attaches an empty holder to a view that has none, so such a view adds
        // nothing to the loop.
        val listeners = poolingHolder(child).a
        for (index in listeners.lastIndex downTo 0) {
            (listeners[index] as J0.i1_2).a.d()
        }
    }
}

/**
 * Returns the holder stored under a fixed tag key, creating and storing it on first access so
 * later calls get the same instance.
 */
fun poolingHolder(view: View): Q1.a_2 {
    var holder = view.getTag(2131296679) as Q1.a_2?
    if (holder == null) {
        holder = Q1.a_2()
        view.setTag(2131296679, holder)
    }
    return holder
}
