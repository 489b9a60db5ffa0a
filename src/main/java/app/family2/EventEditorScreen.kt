/*
 * Composes the event editor form into the given composer. It draws a header, a title input, kind
 * tabs for new events only, a details card, a scrolling row of member chips, a reminder card and a
 * save button, in that order. All edited values live in the `MutableState` objects passed in:
 * child lambdas and chips read them, and remembered callbacks write them. Callbacks are stored in
 * composer slots so the same instance survives recomposition. The save action is rebuilt only when
 * one of its tracked inputs changes.
 */
package app.family2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.actions.StateActions
import app.call.StateCallbacks
import app.json.JsonObject
import app.ui.ErrandCallScreens
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.GlassTab

class EventEditorScreen(
    val event: JsonObject?,
    val onClose: () -> Unit,
    val isNew: Boolean,
    val reminderOn: Boolean,
    val title: String?,
    val onSave: () -> Unit,
    val titleState: MutableState<String?>,
    val kindState: MutableState<String?>,
    val options: List<*>,
    people: List<*>,
    val selectedPeople: MutableState<Any?>,
    val scrollState: Y.d0_2,
    val dateState: MutableState<Any?>,
    val peopleFilter: MutableState<Any?>,
    val selectedIds: MutableState<Set<String>>,
    val remindersState: MutableState<Any?>,
    val remindOnceState: MutableState<Any?>,
    val errorState: MutableState<Any?>,
) : (Any?, Any?, Any?) -> Any? {
    val people: Any? = people

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as Composer
        val changed = (p3 as Number).toInt()
        // When the low flag bits equal 16 and the composer reports it can skip, the whole form is
        // skipped and nothing is redrawn.
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // A null event means the form is creating a new event. This picks the header title
            // here and the save label further down.
            val event = this.event
            ComposeWidgets.HeaderBar(
                if (event == null) LocalizedStrings.getLocalizedString("Новое событие") else LocalizedStrings.getLocalizedString("Событие"),
                null, onClose, null, composer, 48, 8
            )
            // `titleState` must hold a non-null `String` here, or the cast fails.
            val titleText = titleState.value as String
            val placeholder = LocalizedStrings.getLocalizedString("Обед у бабушки")
            composer.startReplaceGroup(278958853)
            var titleSetter = composer.rememberedValue()
            // The setter is built once per slot and reused on later compositions, so the text
            // input gets the same callback instance.
            if (titleSetter === Composer.Empty) {
                titleSetter = StateCallbacks(titleState, 17)
                composer.updateRememberedValue(titleSetter)
            }
            composer.endReplaceGroup()
            ComposeWidgets.TextInput(
                titleText,
                placeholder,
                "famb.ev.title",
                false, null,
                titleSetter as (Any?) -> Any?,
                composer, 196992, 24
            )
            // The group wraps the conditional tabs so the slots after it stay aligned whether or
            // not the tabs are shown.
            composer.startReplaceGroup(278959658)
            if (isNew) {
                val kinds = listOf(
                    Pair("event", LocalizedStrings.getLocalizedString("Событие")),
                    Pair("vacation", LocalizedStrings.getLocalizedString("Отпуск")),
                    Pair("plan", LocalizedStrings.getLocalizedString("План")),
                )
                // The keys "event", "vacation" and "plan" are what the kind setter writes into
                // `kindState`, and the label is only what the tab shows.
                val tabs = kinds.map { (key, label) -> GlassTab(key, label) }
                val kind = kindState.value as String?
                composer.startReplaceGroup(278965796)
                var kindSetter = composer.rememberedValue()
                if (kindSetter === Composer.Empty) {
                    kindSetter = StateCallbacks(kindState, 18)
                    composer.updateRememberedValue(kindSetter)
                }
                composer.endReplaceGroup()
                AppComponents.Tabs(
                    tabs,
                    kind, null, 0.0f, true, "famb.ev.kind",
                    kindSetter as (Any?) -> Any?,
                    composer, 1794048, 12
                )
            }
            composer.endReplaceGroup()
            // The details card receives its content as a remembered lambda that shares the date,
            // people and scroll states with this form.
            AppComponents.SectionCard(
                null,
                g0.i_2.d(
                    413015936,
                    EventDetailsContent(options, isNew, people as List<*>, selectedPeople, scrollState, dateState, peopleFilter),
                    composer
                ),
                composer, 48, 1
            )
            AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("кто идёт"), composer, 0)

            // Horizontally scrolling row of member chips.
            val rowScroll = ErrandCallScreens.rememberScroll(composer)
            val rowModifier = ErrandCallScreens.horizontalScroll(Modifier, rowScroll, false)
            // Children of the row are spaced 8 dp apart.
            val measurePolicy = C.r0_2.a(Arrangement.spacedBy(8.dp), k0.c_2.w, composer, 6)
            val keyHash = composer.compositeKeyHashCode.hashCode()
            val localMap = composer.currentCompositionLocalMap
            val materialized = materializeModifier(composer, rowModifier)
            val factory = ComposeUiNode.Constructor
            // The composer creates a new layout node while inserting and otherwise reuses the
            // existing one. Each node opened here must be closed by `endNode` after the chips.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            Y.b_2.x(composer, ComposeUiNode.SetMeasurePolicy, measurePolicy)
            Y.b_2.x(composer, ComposeUiNode.SetResolvedCompositionLocals, localMap)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written only on insert or when it differs from the stored value,
            // which avoids a redundant node update.
            if (composer.inserting || composer.rememberedValue() != keyHash) {
                u.c_2.p(keyHash, composer, keyHash, setKeyHash)
            }
            Y.b_2.x(composer, ComposeUiNode.SetModifier, materialized)

            val allLabel = LocalizedStrings.getLocalizedString("Все")
            // The "all" chip shows as selected when no member id is selected. Its remembered
            // action works on `selectedIds`.
            val noneSelected = selectedIds.value.isEmpty()
            composer.startReplaceGroup(-638571088)
            var clearAction = composer.rememberedValue()
            if (clearAction === Composer.Empty) {
                clearAction = StateActions(selectedIds, 29)
                composer.updateRememberedValue(clearAction)
            }
            composer.endReplaceGroup()
            ComposeWidgets.Chip(allLabel, noneSelected, null, clearAction as () -> Any?, composer, 3072, 4)
            composer.startReplaceGroup(-638569641)
            for (item in people as Iterable<*>) {
                val member = item as FamilyMember
                // Your own member is labelled with the localized word for "me", and others use
                // their display name. A chip is selected when the member's sub is in
                // `selectedIds`.
                val label = if (member.isMe()) LocalizedStrings.getLocalizedString("Я") else member.getDisplayName()
                val selected = selectedIds.value.contains(member.getSub())
                val person = member.toPerson()
                composer.startReplaceGroup(451194341)
                val memberChanged = composer.changedInstance(member)
                var toggle = composer.rememberedValue()
                // The toggle is rebuilt whenever the member instance changes, so a chip never
                // toggles an earlier member's id.
                if (memberChanged || toggle === Composer.Empty) {
                    toggle = MemberToggle(member, selectedIds, 0)
                    composer.updateRememberedValue(toggle)
                }
                composer.endReplaceGroup()
                ComposeWidgets.Chip(label, selected, person, toggle as () -> Any?, composer, 0, 0)
            }
            composer.endReplaceGroup()
            composer.endNode()

            AppComponents.SectionCard(
                null,
                g0.i_2.d(161434857, ReminderDialogContent(isNew, reminderOn, remindersState, remindOnceState), composer),
                composer, 48, 1
            )
            val saveLabel = if (event == null) LocalizedStrings.getLocalizedString("Добавить") else LocalizedStrings.getLocalizedString("Сохранить")
            val saveModifier = Modifier.testTag("famb.ev.save")
            composer.startReplaceGroup(279039415)
            // The non-short-circuit `or` makes every `changed` call run, so each compared value is
            // recorded on every composition.
            val invalid = composer.changed(isNew) or composer.changed(reminderOn) or composer.changedInstance(event) or
                composer.changed(title) or composer.changed(onSave) or composer.changed(onClose)
            var saveAction = composer.rememberedValue()
            if (invalid || saveAction === Composer.Empty) {
                // The save action captures every form state together with the event, title and the
                // save and close callbacks, so it reads current values when pressed.
                val action = EventSaveAction(
                    isNew, reminderOn, titleState, selectedPeople, scrollState, selectedIds,
                    remindOnceState, remindersState, event, title, dateState, peopleFilter,
                    kindState, onSave, onClose, errorState
                )
                composer.updateRememberedValue(action)
                saveAction = action
            }
            composer.endReplaceGroup()
            AppComponents.PrimaryButton(saveLabel, false, saveModifier, saveAction as () -> Any?, composer, 384, 2)
        }
        return Unit
    }
}
