package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.VolumeOff
import androidx.compose.material.icons.automirrored.outlined.VolumeUp
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toRect
import androidx.compose.ui.window.Popup
import app.connect.ResetTipsAction
import app.home.DispatchTask
import app.invite.ActionCallback
import app.shop.ShopTasks
import app.tour.CallbackRegistry
import app.tour.HighlightDrawer
import app.tour.PopupPositionProvider
import app.tour.TipsSheetContent
import app.tour.TourLambdas
import app.tour.TourManager
import app.tour.TourSharedState
import app.tour.TourStep
import app.tour.TourTipsLambda
import app.tour.tipPromptCoroutine
import app.ui2.AppComponents
import app.ui2.GradientColors
import app.ui2.LocalAppTheme
import app.ui2.createTextStyle
import kotlin.jvm.internal.Ref

/**
 * The first-start tour drawn over the app (one step of [TourManager] at a time: a scrim with the
 * step's target cut out, a bubble with the spoken line and its buttons), the per-screen tips and
 * the tips sheet.
 */
object TourScreens {

    /** The trash can of the home menu's delete entry. */
    @JvmStatic
    val deleteIcon: ImageVector
        get() = Icons.Outlined.Delete

    /**
     * The tour over the current screen. Nothing shows without a tour step. The target is the
     * bounds a screen stored under the step's key in [TourSharedState]; without one the bubble
     * sits at the bottom.
     */
    @Composable
    @JvmStatic
    fun showTourOverlay() {
        val step = TourManager.tourState.value ?: return
        val palette = LocalAppTheme.current
        val density = LocalDensity.current
        // Read so the target is looked up again once the new screen has laid out (TourManager
        // bumps it 350 ms after each step).
        TourManager.pendingLock.intValue
        val target = TourSharedState.sharedState[step.key] as? IntRect
        val exitAsked = remember { mutableStateOf<Boolean?>(false) }
        val radius = with(density) { 16.dp.toPx() }
        val gap = with(density) { 24.dp.roundToPx() }
        Box(Modifier.fillMaxSize()) {
        Box(
            Modifier
                .fillMaxSize()
                .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
                .pointerInput(step) { detectTapGestures { } }
                // The tour's swipe (DispatchTask 23 at its end): the drag's offset summed since its start (ActionCallback 19).
                .pointerInput(step) {
                    val sum = Ref.LongRef()
                    detectDragGestures(ActionCallback(19, sum) as (Offset) -> Unit, DispatchTask(23, sum, this) as () -> Unit) { _, amount ->
                        val x = Float.fromBits((sum.element shr 32).toInt()) + amount.x
                        val y = Float.fromBits((sum.element and 0xFFFFFFFFL).toInt()) + amount.y
                        sum.element = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL)
                    }
                }
                .drawBehind { HighlightDrawer(target?.toRect(), radius, Brush.linearGradient(GradientColors.accent)).invoke(this) }
                .testTag("tour.overlay")
        )
            // Below the target when there is one (above it when it does not fit below), else at the bottom of the window.
            Column(
                Modifier
                    .then(
                        if (target != null) Modifier.align(Alignment.TopCenter).layout { measurable, constraints ->
                            val bubble = measurable.measure(constraints)
                            val below = target.bottom + gap / 2
                            layout(bubble.width, bubble.height) {
                                bubble.place(0, if (below + bubble.height <= constraints.maxHeight) below else maxOf(0, target.top - gap / 2 - bubble.height))
                            }
                        }
                        else Modifier.align(Alignment.BottomCenter).padding(bottom = 24.dp)
                    )
                    .padding(horizontal = 16.dp)
                    .widthIn(max = 420.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(20.dp))
                    .background(palette.surface)
                    .padding(16.dp)
                    .testTag("tour.bubble"),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    val index = TourStep.steps.indexOf(step)
                    Text(
                        if (index >= 0) "${index + 1} / ${TourStep.steps.size}" else "",
                        Modifier.weight(1f),
                        color = palette.muted,
                        style = createTextStyle(AppComponents.caption),
                    )
                    showVoiceToggle()
                    if (step != TourStep.Intro && step != TourStep.Done) {
                        AppComponents.IconButton(Icons.Filled.Close, LocalizedStrings.getLocalizedString("Выйти")) {
                            exitAsked.value = true
                        }
                    }
                }
                Text(
                    TourManager.getScreenText(step),
                    Modifier.testTag("tour.text"),
                    color = palette.ink,
                    style = createTextStyle(AppComponents.leadType),
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    when (step) {
                        TourStep.Intro -> {
                            tourButton("tour.later", LocalizedStrings.getLocalizedString("Не сейчас"), true, ShopTasks(21))
                            tourButton("tour.start", LocalizedStrings.getLocalizedString("Начать"), false, ShopTasks(19))
                        }
                        TourStep.Done -> {
                            // With a life map the first step can be taken at once; without one
                            // the tour ends in the settings, where the map is made.
                            if (TourManager.getCurrentMapId() != null) {
                                tourButton("tour.take", LocalizedStrings.getLocalizedString("Сделать шаг"), true, ShopTasks(26))
                            } else {
                                tourButton("tour.map", LocalizedStrings.getLocalizedString("Карта жизни"), true, ShopTasks(27))
                            }
                            tourButton("tour.done", LocalizedStrings.getLocalizedString("Готово"), false, ShopTasks(28))
                        }
                        else -> tourButton("tour.next", LocalizedStrings.getLocalizedString("Дальше"), false, ShopTasks(20))
                    }
                }
            }
        }
        if (exitAsked.value == true) {
            @Suppress("UNCHECKED_CAST")
            AlertDialog(
                onDismissRequest = { exitAsked.value = false },
                confirmButton = { TextButton(ResetTipsAction(exitAsked, 19), content = app.tour.exitTourLabel) },
                dismissButton = { TextButton(ResetTipsAction(exitAsked, 20), content = app.tour.stayInTourLabel) },
                title = TourLambdas.thirdTourLambda as @Composable () -> Unit,
                text = TourLambdas.fourthTourLambda as @Composable () -> Unit,
            )
        }
    }

    @Composable
    private fun RowScope.tourButton(tag: String, label: String, secondary: Boolean, action: () -> Any?) {
        Box(Modifier.weight(1f).testTag(tag)) {
            AppComponents.PrimaryButton(label, secondary) { action() }
        }
    }

    /** Switches the tour's voice off and on (the setting is kept in the tour's preferences). */
    @Composable
    @JvmStatic
    fun showVoiceToggle() {
        val muted = TourManager.muted.value
        Box(Modifier.testTag("tour.mute")) {
            AppComponents.IconButton(
                if (muted) Icons.AutoMirrored.Outlined.VolumeOff else Icons.AutoMirrored.Outlined.VolumeUp,
                LocalizedStrings.getLocalizedString(if (muted) "Включить голос" else "Выключить голос"),
            ) { ShopTasks(29).invoke() }
        }
    }

    /**
     * The tips card of the settings: the whole tour again (the settings page closes and the tour's
     * intro shows over Home), the screen tips again, tips on or off.
     */
    @Composable
    @JvmStatic
    fun showTipsHint() {
        val palette = LocalAppTheme.current
        val showTips = remember { mutableStateOf(false) }
        AppComponents.Card {
            TipsSheetContent(palette, { app.home.AppStateHolders.setPageState(null); ShopTasks(17).invoke() }, showTips, 0).invoke(this)
        }
    }

    /** The tips as a bottom sheet; starting the tour from it closes the sheet first. */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    @JvmStatic
    fun showSheet(onClose: () -> Unit) {
        val palette = LocalAppTheme.current
        val showTips = remember { mutableStateOf(false) }
        ModalBottomSheet(onDismissRequest = onClose, containerColor = palette.background) {
            TipsSheetContent(palette, { onClose(); ShopTasks(17).invoke() }, showTips, 1).invoke(this)
        }
    }

    /**
     * The tips of one screen: a second after the screen shows (and while [enabled]), the first of
     * [tips] not shown before appears in a bubble [offset] dp below this place; one tip a visit.
     */
    @Composable
    @JvmStatic
    fun showScreen(tips: CallbackRegistry, enabled: Boolean, offset: Float = 0f) {
        val shownThisVisit = remember { mutableStateOf(false) }
        val current = remember { mutableStateOf<String?>(null) }
        LaunchedEffect(tips, enabled) {
            if (enabled) {
                tipPromptCoroutine(tips, shownThisVisit, current)
                if (current.value != null) shownThisVisit.value = true
            }
        }
        val key = current.value ?: return
        val offsetPx = with(LocalDensity.current) { offset.dp.roundToPx() }
        val position = remember(offsetPx) { PopupPositionProvider(true, 0, offsetPx, null) }
        Popup(popupPositionProvider = position, onDismissRequest = { current.value = null }) {
            @Suppress("UNCHECKED_CAST")
            (TourTipsLambda(key, current, 0) as @Composable () -> Unit)()
        }
    }

    /** A tip: its text and a button that closes it. */
    @Composable
    @JvmStatic
    fun showTipBubble(text: String, onDismiss: () -> Unit) {
        val palette = LocalAppTheme.current
        Row(
            Modifier
                .padding(horizontal = 16.dp)
                .widthIn(max = 420.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(palette.ink)
                .clickable(onClick = onDismiss)
                .padding(start = 14.dp, end = 6.dp, top = 6.dp, bottom = 6.dp)
                .testTag("tip.bubble"),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text, Modifier.weight(1f), color = palette.background, style = createTextStyle(AppComponents.bodySmall))
            Spacer(Modifier.size(8.dp))
            Icon(
                Icons.Filled.Close,
                LocalizedStrings.getLocalizedString("Закрыть"),
                Modifier.size(32.dp).clickable(onClick = onDismiss).padding(8.dp),
                tint = palette.background,
            )
        }
    }
}
