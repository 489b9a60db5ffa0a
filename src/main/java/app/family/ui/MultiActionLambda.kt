/*
 * Each constructor fills five untyped slots and a case index, and invoke casts the slots back to
 * the types its case needs, so a constructor and its case must agree on the layout or invoke
 * throws ClassCastException. The composable cases, 0, 1, 3, 6 and the default, take a as the
 * Composer, ignore b, and call a screen function with a fixed value passed through
 * updateChangedFlags. The other cases handle events: 2 launches RequestLoader on a scope, 4 drags
 * and reorders list items, 5 writes an interpolated AvatarFrame, and 7 sets two states and calls
 * TeamRepository.updateMember.
 */
package app.family.ui

import android.graphics.Bitmap
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import app.call.RequestLoader
import app.connect.SharedVibe
import app.connect.TeamRepository
import app.invite.ResultStateUpdater
import app.onboarding.AvatarFrame
import app.ui.BrainScreens
import app.ui.CallUiComponents
import app.ui.ColumnScopeHelper
import app.ui.moveItem
import app.ui.selectableChipRow
import app.ui.updateOffset
import app.util.mapRange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Shared body for several small two-argument callbacks, selected by caseIndex.
class MultiActionLambda : Function2<Any?, Any?, Any?> {
    /**
     * Fixed to 4, 8, 1 or 3 by the dedicated constructors; the two general ones take it as an
     * argument, and any value without its own branch falls through to the brain level sheet.
     */
    val caseIndex: Int
    /**
     * For case 4 this is the dragged item itself, looked up in the list with indexOf on every
     * event.
     */
    val input: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?
    val fifth: Any?

    constructor(
        input: Any?,
        density: Density,
        offset: MutableFloatState,
        items: MutableState<*>,
        sizeOf: (Any?) -> Dp
    ) {
        // sizeOf goes to fourth and items to fifth, the order that the casts in case 4 expect.
        caseIndex = 4
        this.input = input
        second = density
        third = offset
        fifth = items
        fourth = sizeOf
    }

    /**
     * Fits cases 2, 5 and 7, whose branches read fourth and fifth back as states.
     */
    constructor(
        input: Any?,
        second: Any?,
        third: Any?,
        fourth: MutableState<*>,
        fifth: MutableState<*>,
        caseIndex: Int
    ) {
        this.caseIndex = caseIndex
        this.input = input
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
    }

    /**
     * Fits cases 0 and 6, which cast input and second back to String.
     */
    constructor(
        input: String,
        second: String,
        third: Any?,
        fourth: Any?,
        fifth: Any?,
        flags: Int,
        caseIndex: Int
    ) {
        this.caseIndex = caseIndex
        this.input = input
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
    }

    /**
     * Lays out the slots for the default branch: the list in third, the callback in fourth and the
     * string in fifth.
     */
    constructor(
        input: String,
        second: String,
        third: List<*>,
        fifth: String,
        fourth: (Any?) -> Unit,
        flags: Int
    ) {
        caseIndex = 8
        this.input = input
        this.second = second
        this.third = third
        this.fifth = fifth
        this.fourth = fourth
    }

    constructor(
        input: String,
        second: Set<*>,
        fifth: () -> Unit,
        fourth: (Any?) -> Unit,
        third: () -> Unit,
        flags: Int
    ) {
        caseIndex = 1
        this.input = input
        this.second = second
        this.fifth = fifth
        this.fourth = fourth
        this.third = third
    }

    constructor(
        input: List<*>,
        second: Any?,
        fourth: (Any?) -> Unit,
        third: Modifier,
        fifth: (Any?) -> Unit,
        flags: Int
    ) {
        caseIndex = 3
        this.input = input
        this.second = second
        this.fourth = fourth
        this.third = third
        this.fifth = fifth
    }

    /**
     * a and b are the callback's two arguments: a Composer for composable cases, a pointer change
     * and drag amount for 4, a fraction for 5, two strings for 2, and a string plus a flag for 7.
     */
    override fun invoke(a: Any?, b: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val paneId = input as String
                val title = second as String
                val vibePicker = third as PublishInfo
                val width = fourth as (Any?) -> Unit
                val style = fifth as () -> Unit
                val paneWidth = a as Composer
                PublishDialog(paneId, title, vibePicker, width, style, paneWidth, updateChangedFlags(24577))
                return Unit
            }
            1 -> {
                ColumnScopeHelper.pickerSheet(
                    input as String,
                    second as Set<*>,
                    fifth as () -> Unit,
                    fourth as (Any?) -> Unit,
                    third as () -> Unit,
                    a as Composer,
                    updateChangedFlags(28033)
                )
                return Unit
            }
            2 -> {
                val scope = input as CoroutineScope
                val type = a as String
                val rawSecond = b as String
                // launch returns at once, and RequestLoader runs later in scope with the two
                // strings and the four states, so anything it writes lands after this callback has
                // returned.
                scope.launch(
                    block = RequestLoader(
                        type,
                        rawSecond,
                        second as MutableState<Any?>,
                        third as MutableState<Any?>,
                        fourth as androidx.compose.runtime.MutableIntState,
                        fifth as MutableState<Any?>,
                        null
                    )
                )
                return Unit
            }
            3 -> {
                selectableChipRow(
                    input as List<*>,
                    second,
                    fourth as (Any?) -> Unit,
                    third as Modifier,
                    fifth as (Any?) -> Unit,
                    a as Composer,
                    updateChangedFlags(3457)
                )
                return Unit
            }
            4 -> {
                val density = second as Density
                val offset = third as MutableFloatState
                val items = fifth as MutableState<List<Any?>>
                val sizeOf = fourth as (Any?) -> Dp
                val delta = a as PointerInputChange
                val speed = b as Float
                // Marks the change consumed for other pointer handlers, then adds the drag amount
                // b to the running offset.
                delta.consume()
                updateOffset(offset, offset.floatValue + speed)
                // Swap with a neighbour once the drag passes half of its size.
                val position = items.value.indexOf(input)
                val nextItem = items.value.getOrNull(position + 1)
                val previousItem = items.value.getOrNull(position - 1)
                // E.g. a next item of 40 dp at density 2 is 80 px: an offset of 45 exceeds 40, so
                // the item moves down one and the offset becomes 45 - 80 = -35, now measured from
                // the new slot; the else-if allows at most one move per event.
                if (nextItem != null && offset.floatValue > with(density) { sizeOf(nextItem).toPx() } / 2) {
                    items.value = moveItem(
                        items.value,
                        position,
                        position + 1
                    )
                    updateOffset(
                        offset,
                        offset.floatValue - with(density) { sizeOf(nextItem).toPx() }
                    )
                } else if (previousItem != null
                    && offset.floatValue < -with(density) { sizeOf(previousItem).toPx() } / 2
                ) {
                    items.value = moveItem(
                        items.value,
                        position,
                        position - 1
                    )
                    updateOffset(
                        offset,
                        offset.floatValue + with(density) { sizeOf(previousItem).toPx() }
                    )
                }
                return Unit
            }
            5 -> {
                var predicate = input as Bitmap
                var weight = second as AvatarFrame
                var filter = third as AvatarFrame
                val fraction = a as Float
                // The identity check lets only a callback built for the bitmap still shown write
                // the frame, so one tied to a replaced bitmap does nothing; zoom, dx and dy each
                // go through mapRange with third's value, second's value and the fraction.
                if ((fourth as State<Bitmap?>).value === predicate) {
                    (fifth as MutableState<AvatarFrame>).value = AvatarFrame(
                        mapRange(filter.zoom, weight.zoom, fraction, weight.zoom),
                        mapRange(filter.dx, weight.dx, fraction, weight.dx),
                        mapRange(filter.dy, weight.dy, fraction, weight.dy)
                    )
                }
                return Unit
            }
            6 -> {
                val title = input as String
                val message = second as String
                val label = third as String
                val onDismiss = fourth as String
                val failureTitle = fifth as Modifier
                val label2 = a as Composer
                CallUiComponents.showInfoBanner(
                    title,
                    message,
                    label,
                    onDismiss,
                    failureTitle,
                    label2,
                    updateChangedFlags(3073)
                )
                return Unit
            }
            7 -> {
                val pos = input as String
                val member_or_text = second as SharedVibe
                val navContext = third as MutableState<Any?>
                val callback = fourth as MutableState<Any?>
                val onQuickNav = fifth as MutableState<Any?>
                val dialogScroll = a as String
                val publishDraftDialog = b as Boolean
                // Both states are set before updateMember is called; b is passed on only when the
                // member is togglable, otherwise null is sent.
                navContext.value = true
                callback.value = null
                TeamRepository.updateMember(
                    pos,
                    member_or_text.id,
                    dialogScroll,
                    if (member_or_text.togglable) publishDraftDialog else null,
                    ResultStateUpdater(3, navContext, onQuickNav, callback)
                )
                return Unit
            }
            else -> {
                // Reached for caseIndex 8 and for any index without its own branch, so such an
                // index shows this sheet as long as the slots cast to the types below.
                val title = input as String
                val item = second as String
                val items = third as List<*>
                val clip = fifth as String
                val scrollState = fourth as (Any?) -> Unit
                val footer = a as Composer
                BrainScreens.brainLevelSheet(
                    title,
                    item,
                    items,
                    clip,
                    scrollState,
                    footer,
                    updateChangedFlags(1)
                )
                return Unit
            }
        }
    }
}
