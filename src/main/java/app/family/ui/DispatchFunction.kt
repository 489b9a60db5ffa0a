/*
 * Lets a single class stand in for many two-argument callbacks: kind, fixed at construction, picks
 * one branch, and target and extra are cast to the types that branch needs. Most branches take p1
 * as the composer, ignore p2, and call one composable with target, extra, the composer and a fixed
 * flag value. Kind 9 starts an asynchronous editor action, kind 26 starts a web file chooser and
 * keeps its pending callback, and every kind number not listed goes to the final branch, which
 * dispatches on the runtime type of p2. If a kind is paired with objects of the wrong types, the
 * cast in that branch throws ClassCastException.
 */
package app.family.ui

import android.content.Intent
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import app.builder.showVersionList
import app.family2.EventActions
import app.family2.EventEditorEffect
import app.family2.EventRow
import app.family2.PersonBusyRow
import app.home.CardCallbacks
import app.home.IconButtonWithBackground
import app.invite.InfoRow
import app.invite.Room
import app.lira.AttachmentBar
import app.lira.LiraChatMessage
import app.model.PersonBusy
import app.onboarding.TodayStep
import app.settings.SettingItem
import app.shop.ShopOrder
import app.shop.orderRow
import app.studio.AuthorInfo
import app.studio.MessageRequest
import app.studio.Profile
import app.studio.Vibe
import app.tour.TourStep
import app.ui.ChatContent
import app.ui.GlassItemRow
import app.ui.OrdersContent
import app.ui.RoomRow
import app.ui.authorSection
import app.ui.homeContent
import app.ui.remixDetails
import app.ui.renderUnpinRow
import app.ui.renderVibeItem
import app.ui.searchBar
import app.ui.showDayDialog
import app.ui.showDeclinedNotices
import app.ui.showShareItem
import app.ui.showTourStep
import app.ui3.DragState
import app.ui3.VibeManifest
import app.ui3.animateProgress
import app.vault.ItemDetails
import app.vault.VaultItem

// Shared two-argument callback; [kind] selects which content or action is run.
class DispatchFunction(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val extra: Any?
) : (Any?, Any?) -> Any? {

    // The first argument is ignored; the last one selects the callback.
    constructor(unusedKind: Int, target: Any?, extra: Any?, kind: Int) : this(kind, target, extra)

    /**
     * Kind 26 returns true and every other branch yields Unit, so a caller that needs the Boolean
     * must build this with kind 26.
     */
    override operator fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = p1 as Y.q_2
                // This is the typical composable branch: p1 becomes the composer, p2 is unused,
                // the composable's result is dropped, and the method ends at the shared return of
                // Unit.
                PrototypeCard(
                    target as ChatViewModel,
                    extra as InviteHelper,
                    composer,
                    Y.b_2.A(1)
                )
            }
            1 -> {
                val composer = p1 as Y.q_2
                ResultLoading(
                    target as ConnectionState,
                    extra as String,
                    composer,
                    Y.b_2.A(7)
                )
            }
            2 -> {
                val composer = p1 as Y.q_2
                showVersionList(target as ChatViewModel, extra as k0.r_2, composer, Y.b_2.A(1))
            }
            3 -> {
                val composer = p1 as Y.q_2
                PublishButton(target as Item, extra as () -> Unit, composer, Y.b_2.A(49))
            }
            4 -> {
                val composer = p1 as Y.q_2
                RoomRow(target as Room, extra as () -> Unit, composer, Y.b_2.A(1))
            }
            5 -> {
                val composer = p1 as Y.q_2
                InfoRow(
                    target as x0.e_2,
                    extra as String,
                    composer,
                    Y.b_2.A(1)
                )
            }
            6 -> {
                val composer = p1 as Y.q_2
                // The cast to List<*> checks only that extra is a List, not the types of its
                // elements.
                showDeclinedNotices(target as String, extra as List<*>, composer, Y.b_2.A(1))
            }
            7 -> {
                val composer = p1 as Y.q_2
                EventRow(
                    target as PersonBusy,
                    extra as () -> Unit,
                    composer,
                    Y.b_2.A(1)
                )
            }
            8 -> {
                val composer = p1 as Y.q_2
                PersonBusyRow(target as PersonBusy, extra as PersonBusy, composer, Y.b_2.A(1))
            }
            // Nothing is drawn here; both call arguments are used: p1 must be a Boolean and p2 a
            // function with no arguments.
            9 -> {
                val inputResult = target as (Any?) -> Unit
                val sink = extra as Y.Y_2<Any?>
                val chooserIntent = p1 as Boolean
                val completion = p2 as () -> Unit
                // The completion is wrapped in DelegatingAction with 26, and the effect is built
                // from target, the Boolean and extra; the result of executeAsync is discarded.
                EventActions.executeAsync(
                    DelegatingAction(26, completion),
                    EventEditorEffect(inputResult, chooserIntent, sink)
                )
            }
            10 -> {
                val composer = p1 as Y.q_2
                GlassItemRow(
                    target as SettingItem,
                    extra as (Any?) -> Unit,
                    composer,
                    Y.b_2.A(1)
                )
            }
            11 -> {
                val composer = p1 as Y.q_2
                homeContent(
                    target as List<*>,
                    extra as (Any?, Any?) -> Unit,
                    composer,
                    Y.b_2.A(49)
                )
            }
            12 -> {
                val composer = p1 as Y.q_2
                IconButtonWithBackground(
                    target as x0.e_2,
                    extra as () -> Unit,
                    composer,
                    Y.b_2.A(1)
                )
            }
            13 -> {
                val composer = p1 as Y.q_2
                renderVibeItem(
                    target as VibeManifest,
                    extra as CardCallbacks,
                    composer,
                    Y.b_2.A(1)
                )
            }
            14 -> {
                val composer = p1 as Y.q_2
                renderUnpinRow(target as VibeManifest, extra as k0.r_2, composer, Y.b_2.A(1))
            }
            15 -> {
                val composer = p1 as Y.q_2
                ChatContent(
                    target as LiraChatMessage,
                    extra as (Any?) -> Unit,
                    composer,
                    Y.b_2.A(1)
                )
            }
            16 -> {
                val composer = p1 as Y.q_2
                // This call takes its arguments in a different order from the others, with the
                // flag value and the composer first, then target and extra.
                AttachmentBar(Y.b_2.A(1), composer, target as (Any?) -> Unit, extra as k0.r_2)
            }
            17 -> {
                val composer = p1 as Y.q_2
                showDayDialog(
                    target as TodayStep,
                    extra as () -> Unit,
                    composer,
                    Y.b_2.A(49)
                )
            }
            18 -> {
                val composer = p1 as Y.q_2
                orderRow(
                    target as ShopOrder,
                    extra as () -> Unit,
                    composer,
                    Y.b_2.A(49)
                )
            }
            19 -> {
                val composer = p1 as Y.q_2
                OrdersContent(target as Profile, extra as (Any?) -> Unit, composer, Y.b_2.A(49))
            }
            20 -> {
                val composer = p1 as Y.q_2
                showShareItem(
                    target as MessageRequest,
                    extra as () -> Unit,
                    composer,
                    Y.b_2.A(49)
                )
            }
            21 -> {
                val composer = p1 as Y.q_2
                searchBar(target as String, extra as (Any?) -> Unit, composer, Y.b_2.A(1))
            }
            22 -> {
                val composer = p1 as Y.q_2
                remixDetails(
                    target as Vibe,
                    extra as () -> Unit,
                    composer,
                    Y.b_2.A(49)
                )
            }
            23 -> {
                val composer = p1 as Y.q_2
                // The cast requires an ArrayList specifically, so any other List implementation
                // makes this branch throw.
                authorSection(target as AuthorInfo, extra as ArrayList<*>, composer, Y.b_2.A(1))
            }
            24 -> {
                val composer = p1 as Y.q_2
                showTourStep(target as TourStep, extra as k0.r_2, composer, Y.b_2.A(1))
            }
            25 -> {
                val composer = p1 as Y.q_2
                ItemDetails(target as VaultItem, extra as () -> Unit, composer, Y.b_2.A(49))
            }
            26 -> {
                // The pending callback lives in the holder passed as target rather than in this
                // object, so it is kept between separate invocations that share that holder.
                val pendingUpload = target as Y.Y_2<ValueCallback<Any?>?>
                val runtimeBridge = extra as d.g_2<Intent, *>
                val inputResult = p1 as ValueCallback<Any?>
                val params = p2 as WebChromeClient.FileChooserParams
                // A callback still waiting for a result is cancelled before the new one is stored.
                pendingUpload.value?.onReceiveValue(null)
                // The new callback is stored before the launch is attempted, so it is already in
                // place when extra receives the intent.
                pendingUpload.value = inputResult
                // runCatching catches any exception from createIntent or from handing the intent
                // to extra and turns it into a failed result, so the exception does not reach the
                // caller.
                val launchResult = runCatching {
                    val intent = params.createIntent()
                    runtimeBridge.a(intent)
                }
                // If the launch fails, the holder is emptied and the new callback is answered with
                // null at once, so no callback is left waiting for a result that will not come.
                if (launchResult.exceptionOrNull() != null) {
                    pendingUpload.value = null
                    inputResult.onReceiveValue(null)
                }
                // true is returned whether or not the launch succeeded.
                return true
            }
            27 -> {
                val composer = p1 as Y.q_2
                animateProgress(target as DragState, extra as k0.r_2, composer, Y.b_2.A(1))
            }
            else -> {
                // Here target, extra and p1 are cast to a record, a slot table and an Int index,
                // and p2 is handled according to its runtime type.
                val record = target as g0.j
                val slotTable = extra as Y.E0_2
                val anchorIndex = p1 as Int
                // A p2 of any other type, including null, is ignored, and so is a Y.x0_2 whose a
                // is a Y.n_2.
                when (p2) {
                    is Y.j -> record.f.b(p2)
                    is Y.x0_2 ->
                        if (p2.a !is Y.n_2) {
                            // In both slot cases Y.r_2.g runs with the table and index first, and
                            // only then the follow-up call on the record or on p2 itself.
                            Y.r_2.g(slotTable, anchorIndex, p2)
                            record.d(p2)
                        }
                    is Y.p0_2 -> {
                        Y.r_2.g(slotTable, anchorIndex, p2)
                        p2.d()
                    }
                }
                // This branch returns Unit directly instead of falling through to the shared
                // return.
                return Unit
            }
        }
        return Unit
    }
}
