/*
 * Renders one of two screens through a single two-argument function object, and the kind field
 * picks the branch: kind 0 shows a localized continue button, and any other kind builds the main
 * layout. Both branches take a Composer and an integer from invoke's arguments and return Unit.
 * The shared MutableState fields are the tab, the two text values, the dialog flag and the
 * selected id. They are captured by the action and effect objects, so callbacks refer to the same
 * state objects the layout reads. Each callback object is built only when N yields Composer.Empty
 * or a change check over its captured inputs is true; the new object goes to j0, and otherwise the
 * object from N is reused.
 */
package app.onboarding

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier

import android.content.Context
import androidx.compose.foundation.layout.FillElement
import components.BackHandlers
import components.Banners
import components.ConfirmDialog
import components.Headers
import components.Hints
import components.HomePanel
import components.ItemActions
import components.ItemList
import components.ItemSheet
import components.Layers
import components.Notices
import components.Panels
import components.Popups
import components.Tips
import components.Toasts
import app.ui.LocalizedStrings
import components.Widgets
import content.TextContent
import dialogs.ClearAction
import dialogs.EditDialog
import dialogs.TextAction
import features.Alerts
import features.Conversation
import features.FeatureScreens
import features.Group
import features.Groups
import features.Inbox
import features.SaveAction
import features.Task
import features.Tasks
import it.dalnetor.app.ProfileSyncKt
import items.Item
import items.ItemState
import navigation.DismissAction
import navigation.Navigator
import overlays.Overlays
import requests.Requests
import settings.Settings
import settings.SettingsDialogs
import sheets.BottomSheets
import sheets.TabChange
import sync.SyncStatus
import app.ui2.ColorPalette
import tabs.DialogParts
import app.ui2.Dimens
import tabs.EditDialogEffect
import tabs.ItemOpenEffect
import tabs.OpenDialogEffect
import tabs.Palettes
import tabs.RefreshEffect
import tabs.SimpleAction
import tabs.StartupEffect
import tabs.StateAction
import tabs.Tab
import tabs.TabBar
import tabs.TabScreens
import tabs.TabSelectEffect
import tabs.ThemeLocals

/**
 * Composable content of the main screen. Kind 0 renders the continue button,
 * kind 1 renders the main layout with tabs, dialogs and launched effects.
 */
class CrisisScreenContent private constructor(
    val kind: Int,
    val owner: Any?,
    val label: String,
    val callback: Function<*>,
    val tabState: MutableState,
    val firstTextState: MutableState,
    val listData: Any?,
    val detailData: Any?,
    val dialogState: MutableState,
    val secondTextState: MutableState,
    val selectedIdState: MutableState
) : (Any?, Any?) -> Any? {

    /**
     * Builds a kind 0 instance for the continue button. owner must be a ScreenModel, callback a
     * no-argument function and both lists SnapshotStateLists, because invoke casts them to exactly
     * these types.
     */
    constructor(
        owner: ScreenModel,
        label: String,
        callback: Function0<*>,
        tabState: MutableState,
        firstTextState: MutableState,
        listData: SnapshotStateList,
        detailData: SnapshotStateList,
        dialogState: MutableState,
        secondTextState: MutableState,
        selectedIdState: MutableState
    ) : this(0, owner, label, callback, tabState, firstTextState, listData, detailData, dialogState, secondTextState, selectedIdState)

    /**
     * Builds a kind 1 instance for the main layout. The arguments come in a different order from
     * the primary constructor, and context is stored as owner. listData must be an ArrayList of
     * Item values and detailData a MutableState holding an ItemState or null, to match the casts
     * in invoke.
     */
    constructor(
        tabState: MutableState,
        firstTextState: MutableState,
        dialogState: MutableState,
        secondTextState: MutableState,
        selectedIdState: MutableState,
        context: Context,
        callback: Function1<*, *>,
        listData: ArrayList<*>,
        label: String,
        detailData: MutableState
    ) : this(1, context, label, callback, tabState, firstTextState, listData, detailData, dialogState, secondTextState, selectedIdState)

    /**
     * Dispatches on kind: 0 draws the continue button, and every other value, not only 1, falls to
     * the main layout branch. p1 must be a Composer and p2 a Number, or the casts throw
     * ClassCastException. In both branches, when the low two bits of p2 equal 2 and C() returns
     * true, only T() is called. For example, p2 = 6 gives 6 and 3 = 2, so the body is skipped if
     * C() agrees. p2 = 4 gives 0, so the content is built.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Sentinel that every lookup below compares by identity with the held value, to detect
        // that no callback object exists yet.
        val empty = Composer.Empty
        when (kind) {
            0 -> {
                val model = owner as ScreenModel
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    // The text is looked up under the crisis.continue key on every pass that is
                    // not skipped, and it takes no part in the change check below.
                    val text = LocalizedStrings.getLocalizedString("crisis.continue")
                    composer.Z(623167084)
                    val changedModel = composer.h(model)
                    // The check combines label, model and callback, so a new ContinueAction is
                    // built when any of them differs. The six MutableStates and the two lists are
                    // not part of the check, so a reused action keeps the state objects it was
                    // built with.
                    val changed = composer.f(label) or changedModel or composer.f(callback as Function0<*>)
                    val onContinue = callback as Function0<*>
                    val first = listData as SnapshotStateList
                    val second = detailData as SnapshotStateList
                    var action = composer.N()
                    if (changed || action === empty) {
                        val created = ContinueAction(tabState, onContinue, firstTextState, first, second, model, label, dialogState, secondTextState, selectedIdState, 1)
                        composer.j0(created)
                        action = created
                    }
                    val onClick = action as Function0<*>
                    composer.p(false)
                    ActionButtons.primary(text, false, onClick, composer, 0, 2)
                }
                return Unit
            }
            else -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    // Only the background colour of this palette is used, for the root modifier of
                    // the ready layout.
                    val colors = composer.j(ThemeLocals.colors) as ColorPalette
                    composer.Z(-1815782974)
                    // ready is read on every pass that is not skipped. When it is false, control
                    // passes the whole ready block and reaches the onboarding view at the end of
                    // the method.
                    val ready = Session.current().ready
                    val tab = tabState
                    if (ready) {
                        composer.p(false)
                        // fillMaxSize is used twice: once combined with the background colour for
                        // the outermost node, and once directly as the modifier of the inner
                        // column.
                        val fillMaxSize: FillElement = androidx.compose.foundation.layout.d_2.c
                        val rootModifier = androidx.compose.foundation.a_2.b(fillMaxSize, colors.background, r0.H_2.a)
                        val onItem = callback as Function1<*, *>
                        val list = listData as ArrayList<*>
                        val detailState = detailData as MutableState
                        val arrangement = C.l_2.c
                        val alignment = k0.c_2.z
                        // Each of the four nested nodes below follows the same steps. First it
                        // computes a measure policy, a key hash, the locals and a materialized
                        // modifier, then calls c0. It then calls k(nodeFactory) or m0 depending on
                        // R, and finally applies the policy, locals, key hash and modifier through
                        // the I0.j setters.
                        val columnPolicy = C.z_2.a(arrangement, alignment, composer, 0)
                        // The key hash is Long.hashCode of composer.S_2, which XORs the upper and
                        // lower 32 bits; for example, 0x1_00000002 hashes to 1 xor 2 = 3.
                        val keyHash = java.lang.Long.hashCode(composer.S_2)
                        val locals = composer.l()
                        val columnModifier = k0.a_2.c(composer, rootModifier)
                        val nodeFactory = I0.j.b
                        composer.c0()
                        if (composer.R) {
                            composer.k(nodeFactory)
                        } else {
                            composer.m0()
                        }
                        val setMeasurePolicy = I0.j.f
                        Y.b_2.x(composer, setMeasurePolicy, columnPolicy)
                        val setLocals = I0.j.e
                        Y.b_2.x(composer, setLocals, locals)
                        val setKeyHash = I0.j.g
                        // The key hash is written through u.c_2.p only when R is true or when the
                        // value from N differs from keyHash, so an equal value is not written
                        // again.
                        if (composer.R || composer.N() != keyHash) {
                            u.c_2.p(keyHash, composer, keyHash, setKeyHash)
                        }
                        val setModifier = I0.j.d
                        Y.b_2.x(composer, setModifier, columnModifier)
                        // Headers.top is emitted inside the outermost node before the content box,
                        // so it comes ahead of the tab content in this tree.
                        Headers.top(0, composer)
                        val modifier = Modifier
                        // contentModifier applies d_2.c with 1.0f to the result of B_2.b on the
                        // empty Modifier, and insetsModifier is chained onto it with e further
                        // down.
                        val contentModifier = androidx.compose.foundation.layout.d_2.c(C.B_2.b(modifier), 1.0f)
                        composer.Z(-1988241144)
                        val insetsModifier: Modifier
                        // Inset handling is added only when Settings.instance() is non-null and
                        // insetsEnabled holds true. A null instance short-circuits the && so
                        // insetsEnabled is not read, and the plain Modifier is used instead.
                        if (Settings.instance() != null && Settings.insetsEnabled.value as Boolean) {
                            val insets = C.c_2.e(composer).f
                            insetsModifier = k0.a_2.a(modifier, C.H0_2(insets, 0))
                        } else {
                            insetsModifier = modifier
                        }
                        composer.p(false)
                        val boxModifier = contentModifier.e(insetsModifier)
                        val topStart = k0.c_2.n
                        val boxPolicy = C.s_2.d(topStart, false)
                        val boxKeyHash = java.lang.Long.hashCode(composer.S_2)
                        val boxLocals = composer.l()
                        val boxMaterialized = k0.a_2.c(composer, boxModifier)
                        composer.c0()
                        if (composer.R) {
                            composer.k(nodeFactory)
                        } else {
                            composer.m0()
                        }
                        Y.b_2.x(composer, setMeasurePolicy, boxPolicy)
                        Y.b_2.x(composer, setLocals, boxLocals)
                        if (composer.R || composer.N() != boxKeyHash) {
                            u.c_2.p(boxKeyHash, composer, boxKeyHash, setKeyHash)
                        }
                        Y.b_2.x(composer, setModifier, boxMaterialized)
                        val innerColumnPolicy = C.z_2.a(arrangement, alignment, composer, 0)
                        val innerColumnKeyHash = java.lang.Long.hashCode(composer.S_2)
                        val innerColumnLocals = composer.l()
                        val innerColumnModifier = k0.a_2.c(composer, fillMaxSize)
                        composer.c0()
                        if (composer.R) {
                            composer.k(nodeFactory)
                        } else {
                            composer.m0()
                        }
                        Y.b_2.x(composer, setMeasurePolicy, innerColumnPolicy)
                        Y.b_2.x(composer, setLocals, innerColumnLocals)
                        if (composer.R || composer.N() != innerColumnKeyHash) {
                            u.c_2.p(innerColumnKeyHash, composer, innerColumnKeyHash, setKeyHash)
                        }
                        Y.b_2.x(composer, setModifier, innerColumnModifier)
                        val innerBoxModifier = C.B_2.b(modifier)
                        val innerBoxPolicy = C.s_2.d(topStart, false)
                        val innerBoxKeyHash = java.lang.Long.hashCode(composer.S_2)
                        val innerBoxLocals = composer.l()
                        val innerBoxMaterialized = k0.a_2.c(composer, innerBoxModifier)
                        composer.c0()
                        if (composer.R) {
                            composer.k(nodeFactory)
                        } else {
                            composer.m0()
                        }
                        Y.b_2.x(composer, setMeasurePolicy, innerBoxPolicy)
                        Y.b_2.x(composer, setLocals, innerBoxLocals)
                        if (composer.R || composer.N() != innerBoxKeyHash) {
                            u.c_2.p(innerBoxKeyHash, composer, innerBoxKeyHash, setKeyHash)
                        }
                        Y.b_2.x(composer, setModifier, innerBoxMaterialized)
                        // LanguageState.current() is passed to X together with a fixed key just
                        // before the tab content, so this content is associated with the current
                        // language value.
                        composer.X(2012419117, LanguageState.current())
                        // The tab's ordinal picks the content: 0 is home or the feature screens, 1
                        // the action tab, 2 the item list, 3 the widgets and 4 the text tab. Any
                        // other ordinal closes its group and then throws
                        // NoWhenBranchMatchedException.
                        val ordinal = (tab.value as Tab).ordinal
                        val firstText = firstTextState
                        val dialog = dialogState
                        when (ordinal) {
                            0 -> {
                                composer.Z(2012428280)
                                // When Groups.instance() exists and enabled is true,
                                // FeatureScreens.main is shown. Otherwise HomePanel gets onItem
                                // plus an open action that captures the dialog state.
                                if (Groups.instance() != null && Groups.enabled.value as Boolean) {
                                    composer.Z(2012430085)
                                    FeatureScreens.main(onItem, composer, 0)
                                } else {
                                    composer.Z(2012430729)
                                    composer.Z(2012431627)
                                    // Only the dialog state is captured, so only its change check
                                    // decides whether StateAction is rebuilt.
                                    val changedDialog = composer.f(dialog)
                                    var open = composer.N()
                                    if (changedDialog || open === empty) {
                                        open = StateAction(dialog, 26)
                                        composer.j0(open)
                                    }
                                    val onOpen = open as Function0<*>
                                    composer.p(false)
                                    HomePanel.show(0, composer, onOpen, onItem)
                                }
                                composer.p(false)
                                composer.p(false)
                            }
                            1 -> {
                                // The value from A0.a_2.f is tested against Composer.Empty in the
                                // same way as N's value. SimpleAction captures no state, so no
                                // change check is needed and it is built only in the empty case.
                                var dismiss = A0.a_2.f(2012433295, 2012433916, composer)
                                if (dismiss === empty) {
                                    dismiss = SimpleAction(10)
                                    composer.j0(dismiss)
                                }
                                val onDismiss = dismiss as Function0<*>
                                composer.p(false)
                                composer.Z(2012435371)
                                val changedDialog = composer.f(dialog)
                                var open = composer.N()
                                if (changedDialog || open === empty) {
                                    // Tabs 0, 1 and 2 each build their own StateAction over the
                                    // same dialog state, and each is stored separately under its
                                    // own group.
                                    open = StateAction(dialog, 27)
                                    composer.j0(open)
                                }
                                val onOpen = open as Function0<*>
                                composer.p(false)
                                TabScreens.actionTab(onDismiss, onOpen, composer, 6)
                                composer.p(false)
                            }
                            2 -> {
                                composer.Z(2012437081)
                                composer.Z(2012437963)
                                val changedDialog = composer.f(dialog)
                                var open = composer.N()
                                if (changedDialog || open === empty) {
                                    open = StateAction(dialog, 28)
                                    composer.j0(open)
                                }
                                val onOpen = open as Function0<*>
                                composer.p(false)
                                composer.Z(2012438909)
                                // The edit action captures both firstText and dialog, so the two
                                // change flags are ORed, and a change to either rebuilds the
                                // TextAction.
                                val changedTexts = composer.f(firstText) or composer.f(dialog)
                                var edit = composer.N()
                                if (changedTexts || edit === empty) {
                                    edit = TextAction(firstText, dialog, 24)
                                    composer.j0(edit)
                                }
                                val onEdit = edit as Function1<*, *>
                                composer.p(false)
                                // ItemList gets the whole list, onItem, the open action and the
                                // edit action; the open and edit actions both capture the dialog
                                // state.
                                ItemList.show(list, onItem, onOpen, onEdit, composer, 0)
                                composer.p(false)
                            }
                            3 -> {
                                composer.Z(2012440998)
                                // Tab 3 only needs onItem and builds no callback objects of its
                                // own.
                                Widgets.tabContent(onItem, composer, 0)
                                composer.p(false)
                            }
                            4 -> {
                                composer.Z(2012442345)
                                // Tab 4 is the only branch that uses the label field.
                                TabScreens.textTab(label, composer, 6)
                                composer.p(false)
                            }
                            else -> {
                                composer.Z(2012420657)
                                composer.p(false)
                                throw NoWhenBranchMatchedException()
                            }
                        }
                        composer.p(false)
                        composer.p(true)
                        // Badge for the We tab: unread conversations, open tasks, requests and groups with pending entries.
                        var unread = 0
                        // Worked badge example: 3 unread messages across threads, 2 tasks that are
                        // active and not done, 1 pending request and 1 group whose pending() list
                        // is non-empty. That gives badge = 1 + (1 + (2 + 3)) = 7. Inactive or done
                        // tasks and groups with an empty pending() add nothing.
                        for (conversation in Inbox.threads()) {
                            unread += (conversation as Conversation).unreadCount
                        }
                        val tasks = Tasks.items.value as List<*>
                        val openTasks = tasks.count {
                            val task = it as Task
                            task.active && !task.done
                        }
                        val withRequests = (Requests.pending.value as List<*>).size + (openTasks + unread)
                        val groups = Groups.groups.value as List<*>
                        val pendingGroups = groups.count { (it as Group).pending().isNotEmpty() }
                        val badge = pendingGroups + withRequests
                        // This flag is read on every ready pass and is used only to decide whether
                        // the tab bar is drawn.
                        val imeVisible = C.c_2.e(composer).c.d.value as Boolean
                        composer.Z(1443857178)
                        // The tab bar is left out only when the imeVisible flag is true and the
                        // current tab is Lira at the same time. On any other tab, or when the flag
                        // is false, it is drawn.
                        if (!imeVisible || tab.value as Tab != Tab.Lira) {
                            val current = tab.value as Tab
                            // A badge of 0 yields null and an empty map, so the We tab gets no
                            // entry; any positive total becomes the single We entry. Only Lira
                            // gets a label, taken from Session.current().label().
                            val badgeCount: Int? = if (badge > 0) badge else null
                            val badges: Map<*, *> = if (badgeCount != null) {
                                mapOf(Tab.We to badgeCount)
                            } else {
                                emptyMap<Any?, Any?>()
                            }
                            val labels = mapOf(Tab.Lira to Session.current().label())
                            composer.Z(1443862789)
                            val changedTab = composer.f(tab)
                            var select = composer.N()
                            if (changedTab || select === empty) {
                                // TabChange captures the same tab state that selects the content
                                // above, and it is rebuilt only when that state object changes.
                                select = TabChange(tab, 24)
                                composer.j0(select)
                            }
                            val onSelect = select as Function1<*, *>
                            composer.p(false)
                            TabBar.show(current, badges, labels, onSelect, composer, 0)
                        }
                        composer.p(false)
                        composer.p(true)
                        composer.Z(89121439)
                        val changedTexts = composer.f(firstText) or composer.f(dialog)
                        var edit = composer.N()
                        if (changedTexts || edit === empty) {
                            // This is a second TextAction over the same two states, kept
                            // separately for ItemActions. It is rebuilt under the same rule as the
                            // one in tab 2.
                            edit = TextAction(firstText, dialog, 25)
                            composer.j0(edit)
                        }
                        val onEdit = edit as Function1<*, *>
                        composer.p(false)
                        ItemActions.show(onItem, onEdit, composer, 0)
                        val selectedId = selectedIdState
                        val size = list.size
                        var index = 0
                        var found: Item? = null
                        // A linear scan of list finds the first Item whose id equals selectedId's
                        // current value and stops there, so later duplicates are ignored. An empty
                        // list or no match leaves found null. For example, ids a, b, b with b
                        // selected gives the second element.
                        while (index < size) {
                            val candidate = list[index] as Item
                            index++
                            if (candidate.id.equals(selectedId.value as String)) {
                                found = candidate
                                break
                            }
                        }
                        val selectedItem = found
                        composer.Z(89124789)
                        // With a matching item, a back handler and an ItemSheet are both shown.
                        // The back and close actions are two separate ClearAction objects over the
                        // same selected-id and detail states, and each has its own change check.
                        if (selectedItem != null) {
                            composer.Z(89125918)
                            val changedSelected = composer.f(selectedId)
                            var back = composer.N()
                            if (changedSelected || back === empty) {
                                back = ClearAction(selectedId, detailState, 18)
                                composer.j0(back)
                            }
                            val onBack = back as Function0<*>
                            composer.p(false)
                            BackHandlers.handle(false, onBack, composer, 0, 1)
                            // The stored ItemState is passed on only when its itemId equals the
                            // matched item's id. A null value, or a state left from another item,
                            // sends null to the sheet; for example, a state for id a while b is
                            // selected gives null.
                            var state = detailState.value as ItemState?
                            if (state == null || state.itemId != selectedItem.id) {
                                state = null
                            }
                            composer.Z(89129214)
                            val changedSelectedAgain = composer.f(selectedId)
                            var close = composer.N()
                            if (changedSelectedAgain || close === empty) {
                                close = ClearAction(selectedId, detailState, 19)
                                composer.j0(close)
                            }
                            val onClose = close as Function0<*>
                            composer.p(false)
                            ItemSheet.show(selectedItem, state, onClose, composer, 0)
                        }
                        composer.p(false)
                        Banners.show(0, composer)
                        // A non-null onboarding request from Navigator shows the onboarding view
                        // with its own back handler. Back and close are stateless SimpleActions,
                        // each built once in the empty case.
                        val request = Navigator.onboarding.value as OnboardingRequest?
                        composer.Z(89139520)
                        if (request != null) {
                            composer.Z(1443887155)
                            var back = composer.N()
                            if (back === empty) {
                                back = SimpleAction(11)
                                composer.j0(back)
                            }
                            val onBack = back as Function0<*>
                            composer.p(false)
                            BackHandlers.handle(false, onBack, composer, 48, 1)
                            // The request object itself is handed to X, so the onboarding content
                            // is associated with that request value.
                            composer.X(1443888305, request)
                            composer.Z(1443889171)
                            var close = composer.N()
                            if (close === empty) {
                                close = SimpleAction(12)
                                composer.j0(close)
                            }
                            val onClose = close as Function0<*>
                            composer.p(false)
                            Onboarding.show(request, onClose, composer, 48, 0)
                            composer.p(false)
                        }
                        // The edit dialog is drawn only when showDialog is true and no item
                        // matched selectedId. When an item is selected, the sheet is shown and the
                        // dialog is not, even if the flag is set.
                        val showDialog = A0.a_2.g(composer, false, 89147126, dialog) as Boolean
                        val secondText = secondTextState
                        if (showDialog && selectedItem == null) {
                            composer.Z(89148661)
                            // Dismiss captures three states and save captures four (selectedId as
                            // well), so each has its own change check over exactly the states it
                            // captures.
                            val changedDismiss = composer.f(dialog) or composer.f(firstText) or composer.f(secondText)
                            var dismiss = composer.N()
                            if (changedDismiss || dismiss === empty) {
                                dismiss = DismissAction(1, dialog, firstText, secondText)
                                composer.j0(dismiss)
                            }
                            val onDismiss = dismiss as Function0<*>
                            composer.p(false)
                            composer.Z(89151237)
                            val changedSave = composer.f(dialog) or composer.f(firstText) or composer.f(secondText) or composer.f(selectedId)
                            var save = composer.N()
                            if (changedSave || save === empty) {
                                save = SaveAction(dialog, firstText, secondText, selectedId, 12)
                                composer.j0(save)
                            }
                            val onSave = save as Function1<*, *>
                            composer.p(false)
                            // Both text states are cast to String and passed as the dialog's two
                            // text arguments, after the dismiss and save actions.
                            EditDialog.show(onDismiss, onSave, firstText.value as String, secondText.value as String, null, null, composer, 0, 48)
                            // Layers.spacer gets Palette.scrim and Dimens.tabBarHeight + 40.0f;
                            // with a tabBarHeight of 56 that argument is 96.
                            Layers.spacer(Palette.scrim, false, Dimens.tabBarHeight + 40.0f, composer, 390, 2)
                        }
                        composer.p(false)
                        composer.Z(89164584)
                        // The confirm dialog is shown while Navigator.confirm is true. Its back,
                        // confirm and cancel callbacks are three stateless SimpleActions, each
                        // built only in the empty case.
                        if (Navigator.confirm.value as Boolean) {
                            composer.Z(89165748)
                            var back = composer.N()
                            if (back === empty) {
                                back = SimpleAction(13)
                                composer.j0(back)
                            }
                            val onBack = back as Function0<*>
                            composer.p(false)
                            BackHandlers.handle(false, onBack, composer, 48, 1)
                            composer.Z(89168308)
                            var confirm = composer.N()
                            if (confirm === empty) {
                                confirm = SimpleAction(14)
                                composer.j0(confirm)
                            }
                            val onConfirm = confirm as Function0<*>
                            // The cancel action's held value comes from u.c_2.m and is tested
                            // against Composer.Empty in the same way as the others.
                            var cancel = u.c_2.m(89169428, composer, false)
                            if (cancel === empty) {
                                cancel = SimpleAction(15)
                                composer.j0(cancel)
                            }
                            val onCancel = cancel as Function0<*>
                            composer.p(false)
                            ConfirmDialog.show(onConfirm, false, onCancel, composer, 438, 0)
                        }
                        composer.p(false)
                        // These components are emitted in a fixed order after the dialogs, from
                        // popups through to the header overlay, and each one is called on every
                        // ready pass.
                        Popups.show(0, composer)
                        SettingsDialogs.show(0, composer)
                        Hints.show(0, composer)
                        Panels.show(0, composer)
                        Notices.show(0, composer)
                        Tips.show(0, composer)
                        Overlays.show(0, composer)
                        BottomSheets.show(0, composer)
                        Headers.overlay(0, composer)
                        // A non-null Alerts.message shows a notice with the text wrapped in
                        // TextContent; a null message adds nothing here.
                        val message = Alerts.message.value as String?
                        composer.Z(89214136)
                        if (message != null) {
                            composer.Z(1443962250)
                            var close = composer.N()
                            if (close === empty) {
                                close = SimpleAction(16)
                                composer.j0(close)
                            }
                            val onClose = close as Function0<*>
                            composer.p(false)
                            FeatureScreens.notice(onClose, g0.i_2.d(-1247816464, TextContent(message, 8, false), composer), composer, 54)
                        }
                        composer.p(false)
                        // A non-null Alerts.error passes onClose, DialogParts.confirmButton and
                        // the error wrapped in TextContent to U.a1_2.a. The close action is a
                        // SimpleAction built once.
                        val error = Alerts.error.value as String?
                        composer.Z(89222853)
                        if (error != null) {
                            composer.Z(1443971689)
                            var close = composer.N()
                            if (close === empty) {
                                close = SimpleAction(17)
                                composer.j0(close)
                            }
                            val onClose = close as Function0<*>
                            composer.p(false)
                            U.a1_2.a(onClose, DialogParts.confirmButton, null, null, null,
                                g0.i_2.d(300835683, TextContent(error, 9, false), composer), null, 0L, 0L, 0L, 0L,
                                0.0f, null, composer, 1572918, 16316)
                        }
                        composer.p(false)
                        // darkOverlay receives true only when the current ThemeLocals.colors value
                        // equals Palettes.dark.
                        Widgets.darkOverlay(0, composer, composer.j(ThemeLocals.colors) == Palettes.dark)
                        Toasts.show(0, composer)
                        // profileSync and Toasts are also called on the path where ready is false,
                        // so both paths include them.
                        ProfileSyncKt.profileSync(0, composer)
                        SyncStatus.show(0, composer)
                        Layers.footer(0, composer)
                        composer.p(true)
                        composer.p(true)
                        // Each effect below is handed to Y.b_2.f together with a key read just
                        // before it: the current conversation id, the pending tab, the open-dialog
                        // request, the edit-dialog request, the pending item, and Unit for
                        // startup.
                        val conversationId = Inbox.currentId()
                        composer.Z(-1815556081)
                        var refresh = composer.N()
                        if (refresh === empty) {
                            // RefreshEffect captures no state, so it is built only in the empty
                            // case, whatever conversationId is.
                            refresh = RefreshEffect(2, null)
                            composer.j0(refresh)
                        }
                        val refreshEffect = refresh as Function2<*, *, *>
                        composer.p(false)
                        Y.b_2.f(composer, refreshEffect, conversationId)
                        val pendingTab = Navigator.tab.value as Tab?
                        composer.Z(-1815542159)
                        // TabSelectEffect captures the tab state and is rebuilt only when that
                        // state object changes.
                        val changedTab = composer.f(tab)
                        var selectTab = composer.N()
                        if (changedTab || selectTab === empty) {
                            selectTab = TabSelectEffect(tab, null)
                            composer.j0(selectTab)
                        }
                        val selectTabEffect = selectTab as Function2<*, *, *>
                        composer.p(false)
                        Y.b_2.f(composer, selectTabEffect, pendingTab)
                        val openRequest = Navigator.openDialog.value as String?
                        composer.Z(-1815539314)
                        // The open-dialog effect captures firstText and dialog, and both are in
                        // its change check.
                        val changedOpen = composer.f(firstText) or composer.f(dialog)
                        var openDialog = composer.N()
                        if (changedOpen || openDialog === empty) {
                            openDialog = OpenDialogEffect(firstText, dialog, null)
                            composer.j0(openDialog)
                        }
                        val openDialogEffect = openDialog as Function2<*, *, *>
                        composer.p(false)
                        Y.b_2.f(composer, openDialogEffect, openRequest)
                        val editRequest = Navigator.editDialog.value as String?
                        composer.Z(-1815531581)
                        // The edit effect captures the four states plus detailData. Its change
                        // check covers only the four states, so a reused effect keeps the
                        // detailData state it was built with.
                        val changedEdit = composer.f(secondText) or composer.f(firstText) or composer.f(dialog) or composer.f(selectedId)
                        val editDetailState = detailData as MutableState
                        var editDialog = composer.N()
                        if (changedEdit || editDialog === empty) {
                            editDialog = EditDialogEffect(secondTextState, firstTextState, dialogState, selectedIdState, editDetailState, null)
                            composer.j0(editDialog)
                        }
                        val editDialogEffect = editDialog as Function2<*, *, *>
                        composer.p(false)
                        Y.b_2.f(composer, editDialogEffect, editRequest)
                        val pendingItem = Navigator.item.value as ItemState?
                        composer.Z(-1815517642)
                        // The item effect is rebuilt when selectedId, the dialog state or the
                        // owner context changes. owner is cast to Context here, which holds for
                        // instances built by the second constructor.
                        val changedItem = composer.f(selectedId) or composer.f(dialog) or composer.h(owner as Context)
                        val context = owner as Context
                        val openDetailState = detailData as MutableState
                        var openItem = composer.N()
                        if (changedItem || openItem === empty) {
                            openItem = ItemOpenEffect(context, selectedIdState, openDetailState, dialogState, null)
                            composer.j0(openItem)
                        }
                        val openItemEffect = openItem as Function2<*, *, *>
                        composer.p(false)
                        Y.b_2.f(composer, openItemEffect, pendingItem)
                        composer.Z(-1815480044)
                        var startup = composer.N()
                        if (startup === empty) {
                            // StartupEffect captures no state and is built once, in the empty
                            // case.
                            startup = StartupEffect(2, null)
                            composer.j0(startup)
                        }
                        val startupEffect = startup as Function2<*, *, *>
                        composer.p(false)
                        // The startup effect's key is Unit, a constant, so its key never differs
                        // between passes.
                        Y.b_2.f(composer, startupEffect, Unit)
                        return Unit
                    }
                    // This is reached only when ready is false. The onboarding view is shown with
                    // a null request, and its close action is a StateAction over the tab state;
                    // toasts and profile sync follow, as in the ready layout.
                    composer.X(-1815775898, LanguageState.current())
                    composer.Z(-1815774412)
                    // The close action captures only the tab state, so only that state's change
                    // check decides whether it is rebuilt.
                    val changedTab = composer.f(tab)
                    var close = composer.N()
                    if (changedTab || close === empty) {
                        close = StateAction(tab, 25)
                        composer.j0(close)
                    }
                    val onClose = close as Function0<*>
                    composer.p(false)
                    Onboarding.show(null, onClose, composer, 0, 1)
                    composer.p(false)
                    Toasts.show(0, composer)
                    ProfileSyncKt.profileSync(0, composer)
                    composer.p(false)
                }
                return Unit
            }
        }
    }
}
