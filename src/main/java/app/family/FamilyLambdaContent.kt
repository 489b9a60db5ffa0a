/*
 * Renders the body of a Compose column for one of five screens, chosen by the kind value that the
 * called constructor fixes. Each constructor stores its arguments into the same ten untyped fields
 * in a different arrangement, so a field such as source holds goal JSON, event JSON, a Context, a
 * Vibe or a Device depending on kind. invoke hands the column scope, composer and change flags to
 * the content lambda, which switches on kind and calls the matching private composable. That
 * composable casts the fields back to the types its constructor took. Click handlers are built as
 * action objects inside remember, so they keep their identity across recompositions while their
 * keys stay equal.
 */
package app.family

import app.ui2.createTextStyle
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.call.GoalDetailsBody
import app.call.GoalStepsBody
import app.call.RemixVibeAction
import app.call.RevokeDeviceAction
import app.connect.Device
import app.family.ui.CreateInviteAction
import app.family.ui.FamilyCard
import app.family.ui.FamilySetupHint
import app.family.ui.FamilyTopBar
import app.family.ui.OpenSetupAction
import app.family.ui.inviteRoles
import app.family.ui.stringField
import app.family2.DeleteEventAction
import app.family2.InstallVibeAction
import app.family2.InviteLinkBody
import app.family2.ShareLinkAction
import app.json.JsonObject
import app.onboarding.ActionRow
import app.onboarding.DangerRow
import app.onboarding.ResetStateAction
import app.studio.Vibe
import app.ui.DoneIcon
import app.ui.ErrorNote
import app.ui.JsonUtils
import app.ui.LocalizedStrings
import app.ui.OutlineButton
import app.ui.ScreenHeader
import app.ui.SecondaryButton
import app.ui.SheetTitle
import app.ui.vibeStatusLabel
import app.ui2.CaptionRole
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import app.ui2.PrimaryButton
import app.ui2.SectionCard
import app.ui2.SectionLabel
import app.ui2.textStyleOf
import app.ui3.VibeManifest
import kotlinx.coroutines.CoroutineScope

/**
 * Column content shared by several screens; [kind] picks the screen:
 * 0 goal card, 1 delete-event sheet, 2 family invite, 3 store install row, 4 revoke-device dialog.
 */
class FamilyLambdaContent : Function3<ColumnScope, Composer, Int, Unit> {
    /**
     * Each constructor sets this to one of 0 to 4. The when in content sends anything other than 0
     * to 3 to the revoke-device branch.
     */
    @JvmField val kind: Int
    /**
     * Holds a different type per kind, so each read casts to the type the matching constructor
     * took. A cast made under the wrong kind throws ClassCastException.
     */
    @JvmField val source: Any?
    @JvmField val stateOne: MutableState<*>
    @JvmField val theme: ColorPalette
    /**
     * A () -> Unit back callback for kinds 0 to 2, but a CoroutineScope for kinds 3 and 4.
     */
    @JvmField val onAction: Any?
    @JvmField val titleText: Any?
    @JvmField val stateTwo: MutableState<*>
    /**
     * In kind order 0 to 4 this holds the three-argument goal action, a Context, a MutableState,
     * the remix callback, and another MutableState.
     */
    @JvmField val extraValue: Any?
    @JvmField val stateThree: Any?
    @JvmField val stateFour: Any?

    constructor(source: JsonObject?, onAction: () -> Unit, titleText: () -> Unit, theme: ColorPalette, extraValue: Function3<Any?, Any?, Any?, Unit>, stateOne: MutableState<*>, stateTwo: MutableState<*>, stateThree: MutableState<*>, stateFour: MutableState<*>) {
        // Goal screen: source is the goal JSON or null, onAction and titleText are the back and
        // more callbacks, and extraValue is the goal action. stateOne and stateTwo go to the
        // progress and steps bodies, stateThree holds error text, and stateFour feeds the delete
        // dialog action.
        this.kind = 0
        this.source = source
        this.onAction = onAction
        this.titleText = titleText
        this.theme = theme
        this.extraValue = extraValue
        this.stateOne = stateOne
        this.stateTwo = stateTwo
        this.stateThree = stateThree
        this.stateFour = stateFour
    }

    /**
     * Delete-event sheet: stateThree and stateFour carry the event id and family id as plain
     * Strings rather than states. The two MutableStates are only handed on to DeleteEventAction.
     */
    constructor(source: JsonObject, theme: ColorPalette, extraValue: Context, stateThree: String, stateFour: String, onAction: () -> Unit, titleText: () -> Unit, stateOne: MutableState<*>, stateTwo: MutableState<*>) {
        this.kind = 1
        this.source = source
        this.theme = theme
        this.extraValue = extraValue
        this.stateThree = stateThree
        this.stateFour = stateFour
        this.onAction = onAction
        this.titleText = titleText
        this.stateOne = stateOne
        this.stateTwo = stateTwo
    }

    /**
     * Invite screen: source is the Context and titleText is the family id, which may be null.
     * stateOne holds the selected role, stateTwo the link, and stateThree a Boolean read by the
     * setup hint. stateFour and extraValue are passed on to actions.
     */
    constructor(onAction: () -> Unit, source: Context, titleText: String?, theme: ColorPalette, stateOne: MutableState<*>, stateTwo: MutableState<*>, stateThree: MutableState<*>, stateFour: MutableState<*>, extraValue: MutableState<*>) {
        this.kind = 2
        this.onAction = onAction
        this.source = source
        this.titleText = titleText
        this.theme = theme
        this.stateOne = stateOne
        this.stateTwo = stateTwo
        this.stateThree = stateThree
        this.stateFour = stateFour
        this.extraValue = extraValue
    }

    /**
     * Store install row: onAction is a CoroutineScope and titleText is the vibe id. stateOne holds
     * an error message and stateTwo a Boolean used for the in-progress label. stateThree is an
     * optional manifest and stateFour the open callback.
     */
    constructor(source: Vibe, stateOne: MutableState<*>, theme: ColorPalette, onAction: CoroutineScope, titleText: String, extraValue: (Any?) -> Unit, stateTwo: MutableState<*>, stateThree: VibeManifest?, stateFour: (Any?) -> Unit) {
        this.kind = 3
        this.source = source
        this.stateOne = stateOne
        this.theme = theme
        this.onAction = onAction
        this.titleText = titleText
        this.extraValue = extraValue
        this.stateTwo = stateTwo
        this.stateThree = stateThree
        this.stateFour = stateFour
    }

    /**
     * Revoke-device dialog: the Device, a scope and a team id, plus five states that all go to
     * RevokeDeviceAction and ResetStateAction.
     */
    constructor(source: Device, theme: ColorPalette, onAction: CoroutineScope, titleText: String, stateOne: MutableState<*>, stateTwo: MutableState<*>, stateThree: MutableState<*>, stateFour: MutableState<*>, extraValue: MutableState<*>) {
        this.kind = 4
        this.source = source
        this.theme = theme
        this.onAction = onAction
        this.titleText = titleText
        this.stateOne = stateOne
        this.stateTwo = stateTwo
        this.stateThree = stateThree
        this.stateFour = stateFour
        this.extraValue = extraValue
    }

    /**
     * kind is final, so each instance always renders the same branch, whatever recomposes it.
     */
    private val content: @Composable ColumnScope.() -> Unit = {
        when (kind) {
            0 -> GoalContent()
            1 -> DeleteEventContent()
            2 -> InviteContent()
            3 -> StoreInstallContent()
            else -> RevokeDeviceContent()
        }
    }

    /**
     * Implementing Function3 lets an instance stand wherever a ColumnScope composable content
     * lambda is expected.
     */
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        // A composable lambda compiles to (ColumnScope, Composer, Int) -> Unit, so it is run in that form here.
        @Suppress("UNCHECKED_CAST")
        (content as (ColumnScope, Composer, Int) -> Unit).invoke(scope, composer, changed)
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun GoalContent() {
        val goal = source as JsonObject?
        val onGoalAction = extraValue as Function3<Any?, Any?, Any?, Unit>
        // A null goal gets the localized generic title. A present goal uses optString with an
        // empty default, so the generic title appears only while goal is null.
        val title = goal?.optString("title", "") ?: LocalizedStrings.getLocalizedString("Цель")
        ScreenHeader(title, onBack = onAction as () -> Unit, onMore = titleText as () -> Unit)
        // A null goal shows just an ellipsis, with no cards or actions below the header.
        if (goal == null) {
            Text("…", color = theme.textSecondary)
        } else {
            val progress = JsonUtils.optObject(goal, "progress")
            // Falls back to the theme accent when sphereFor returns null.
            val sphereColor = sphereFor(JsonUtils.optString(goal, "sphere"))?.color ?: theme.accent
            SectionCard(Modifier.testTag("fam.goal.progress")) {
                GoalProgressBody(progress, theme, goal, onGoalAction, sphereColor, stateOne)
            }
            val steps = JsonUtils.optList(goal, "steps")
            // Shown when the steps list has items, or when progress.measure is "steps" even though
            // the list is empty. Example: an empty list with measure "steps" shows the section; an
            // empty list with progress null hides it.
            if (!steps.isEmpty() || (if (progress != null) JsonUtils.optString(progress, "measure") else null) == "steps") {
                SectionLabel(LocalizedStrings.getLocalizedString("шаги"))
                SectionCard(padding = 0.dp) {
                    GoalStepsBody(steps, onGoalAction, theme, stateTwo)
                }
            }
            SectionCard {
                GoalDetailsBody(goal, theme, onGoalAction)
            }
            // The value must be a String or null; ErrorNote receives null when no error is stored.
            ErrorNote((stateThree as MutableState<*>).value as String?)
            // Edit rows appear only when can_edit is true. "Make main" is hidden once main is
            // true, and "goal reached" shows only while done_at is missing. Both GoalMenuActions
            // are rebuilt only when onGoalAction changes.
            if (JsonUtils.optBoolean(goal, "can_edit")) {
                if (!JsonUtils.optBoolean(goal, "main")) {
                    ActionRow(
                        LocalizedStrings.getLocalizedString("Сделать главной"),
                        onClick = remember(onGoalAction) { GoalMenuAction(onGoalAction, 0) }
                    )
                }
                if (JsonUtils.optString(goal, "done_at") == null) {
                    ActionRow(
                        LocalizedStrings.getLocalizedString("Цель достигнута"),
                        DoneIcon,
                        onClick = remember(onGoalAction) { GoalMenuAction(onGoalAction, 1) }
                    )
                }
                // Delete does not call the goal action directly; it goes through OpenDialogAction
                // on stateFour. The remember has no keys, so the first-built action is kept.
                DangerRow(
                    LocalizedStrings.getLocalizedString("Удалить цель"),
                    true,
                    remember { OpenDialogAction(stateFour as MutableState<*>, 1) }
                )
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun DeleteEventContent() {
        // Under kind 1 these two fields are Strings, matching the constructor's parameter types.
        val eventId = stateThree as String
        val familyId = stateFour as String
        val context = extraValue as Context
        // A non-null rrule marks a repeating event, so the note also says every repeat is deleted.
        // Both variants say copies in personal calendars are removed.
        val note = if (stringField(source as JsonObject, "rrule") != null) {
            LocalizedStrings.getLocalizedString("Удалятся все повторы. Копии в личных календарях тоже уберутся.")
        } else {
            LocalizedStrings.getLocalizedString("Копии в личных календарях тоже уберутся.")
        }
        Text(
            note,
            color = theme.textSecondary,
            style = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
        )
        val onBack = onAction as () -> Unit
        val onDone = titleText as () -> Unit
        // The keys cover every captured value except stateOne and stateTwo, which are fixed fields
        // of this instance.
        val deleteForAll = remember(context, eventId, familyId, onBack, onDone) {
            DeleteEventAction(context, eventId, familyId, onBack, onDone, stateOne, stateTwo)
        }
        PrimaryButton(LocalizedStrings.getLocalizedString("Удалить у всех"), onClick = deleteForAll)
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun InviteContent() {
        val familyId = titleText as String?
        val context = source as Context
        val canHelpSetup = stateThree as MutableState<*>
        FamilyTopBar(LocalizedStrings.getLocalizedString("Позвать в семью"), null, onAction as () -> Unit)
        SectionLabel(LocalizedStrings.getLocalizedString("кем будет"))
        // Builds one card per role from inviteRoles. The card whose role equals stateOne.value
        // gets a 2 dp accent border; the others get a 1 dp theme border. A click hands the role,
        // with both stateOne and stateTwo, to SelectRoleAction.
        for ((role, roleTitle, roleHint) in inviteRoles()) {
            Column(
                Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(theme.card)
                    .border(
                        if (stateOne.value == role) 2.dp else 1.dp,
                        if (stateOne.value == role) theme.accent else theme.border,
                        RoundedCornerShape(16.dp)
                    )
                    .clickable(onClick = remember(role) { SelectRoleAction(role, stateOne, stateTwo, 1) })
                    .testTag("famb.invite.$role")
                    .padding(14.dp)
            ) {
                Text(
                    roleTitle,
                    color = theme.text,
                    style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight(600), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
                )
                Text(roleHint, color = theme.textSecondary, style = createTextStyle(CaptionRole))
            }
        }
        // The setup hint appears only while the elder role is selected.
        if (stateOne.value == "elder") {
            FamilyCard {
                FamilySetupHint(0, canHelpSetup, false)
            }
        }
        // While stateTwo holds no link, the screen offers to create one. Once it is set, the link
        // is shown with a share button.
        val link = stateTwo.value as String?
        if (link != null) {
            SectionCard {
                InviteLinkBody(theme, link)
            }
            PrimaryButton(
                LocalizedStrings.getLocalizedString("Отправить ссылку"),
                onClick = remember(context, link) { ShareLinkAction(context, link, 1) }
            )
            // The && means canHelpSetup is read only when elder is selected. It must then hold a
            // non-null Boolean, or the cast throws.
            if (stateOne.value == "elder" && canHelpSetup.value as Boolean) {
                ActionRow(
                    LocalizedStrings.getLocalizedString("Собрать главную — «Помочь настроить»"),
                    onClick = remember { OpenSetupAction(stateFour as MutableState<*>, 29) }
                )
            }
        } else {
            // Keyed only on familyId, since the three states passed along are fixed fields.
            PrimaryButton(
                LocalizedStrings.getLocalizedString("Создать ссылку"),
                modifier = Modifier.testTag("famb.invite.create"),
                onClick = remember(familyId) { CreateInviteAction(familyId, stateOne, stateTwo, extraValue as MutableState<*>, 0) }
            )
        }
        Text(
            LocalizedStrings.getLocalizedString("Роль можно поменять потом на странице человека. Ребёнку без телефона — детский профиль, он пока не готов."),
            color = theme.textSecondary,
            style = createTextStyle(CaptionRole)
        )
        // The test tag lets UI tests find this shared-records notice.
        Text(
            LocalizedStrings.getLocalizedString("Кого позовёте, увидит общие записи семейных вайбов."),
            Modifier.testTag("famb.invite.shared-note"),
            color = theme.textSecondary,
            style = createTextStyle(CaptionRole)
        )
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun StoreInstallContent() {
        val vibe = source as Vibe
        val status = vibe.status
        // A vibe without a status shows no status caption; otherwise vibeStatusLabel supplies both
        // the text and its colour.
        if (status != null) {
            val (label, color) = vibeStatusLabel(vibe.category, status, vibe.statusDetail)
            Text(
                LocalizedStrings.getLocalizedString("Ваш вайб · {0}", label),
                Modifier.fillMaxWidth(),
                color = color,
                textAlign = TextAlign.Center,
                style = createTextStyle(CaptionRole)
            )
        }
        // A non-null message in stateOne is shown as centred error text above the buttons.
        val message = stateOne.value as String?
        if (message != null) {
            Text(
                message,
                Modifier.fillMaxWidth(),
                color = theme.error,
                textAlign = TextAlign.Center,
                style = createTextStyle(CaptionRole)
            )
        }
        val scope = onAction as CoroutineScope
        val vibeId = titleText as String
        val onRemix = extraValue as (Any?) -> Unit
        val manifest = stateThree as VibeManifest?
        val onOpen = stateFour as (Any?) -> Unit
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // The remix button appears only when canRemix is true. With both buttons, weights 1
            // and 1.4 give install 1.4 / 2.4, about 58% of the row. Alone, install takes the whole
            // row.
            if (vibe.canRemix) {
                SecondaryButton(
                    LocalizedStrings.getLocalizedString("Переделать"),
                    Modifier.weight(1f),
                    remember(scope, vibeId, onRemix, vibe) { RemixVibeAction(scope, stateTwo, stateOne, vibeId, onRemix, vibe, 10) }
                )
            }
            Box(Modifier.weight(1.4f).testTag("store-install")) {
                // paid is true only for a priced vibe not yet bought. pricing.paid true with
                // purchased false gives true; purchased true gives false.
                val paid = vibe.pricing.paid && !vibe.purchased
                // Label priority: a manifest gives "open", else a true stateTwo gives
                // "installing", else paid, else "install". stateTwo is read only when manifest is
                // null, and must then hold a non-null Boolean.
                val label = if (manifest != null) {
                    LocalizedStrings.getLocalizedString("Открыть")
                } else if (stateTwo.value as Boolean) {
                    LocalizedStrings.getLocalizedString("Ставлю…")
                } else if (paid) {
                    LocalizedStrings.getLocalizedString("Платный")
                } else {
                    LocalizedStrings.getLocalizedString("Поставить себе")
                }
                PrimaryButton(
                    label,
                    onClick = remember(manifest, onOpen, scope, vibeId, paid) {
                        // The keys leave out stateTwo and stateOne, which never change for this
                        // instance.
                        InstallVibeAction(manifest, onOpen, paid, stateTwo, stateOne, scope, vibeId)
                    }
                )
            }
        }
    }

    @Composable
    private fun RevokeDeviceContent() {
        val device = source as Device
        val scope = onAction as CoroutineScope
        val teamId = titleText as String
        // Prefers the device name, then its model, then the localized generic word for device.
        val deviceName = device.name ?: device.model ?: LocalizedStrings.getLocalizedString("Устройство")
        // The title's close action and the Cancel button below both reset stateOne through
        // ResetStateAction, each passing its own number.
        SheetTitle(
            LocalizedStrings.getLocalizedString("Отключить «{0}»?", deviceName),
            remember { ResetStateAction(stateOne, 15) }
        )
        Text(
            LocalizedStrings.getLocalizedString("Звонки команды перестанут приходить на это устройство. Подключить снова можно по QR."),
            color = theme.textSecondary,
            style = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
        )
        // Confirm passes all five states to RevokeDeviceAction, but the remember is keyed only on
        // device, scope and team id.
        PrimaryButton(
            LocalizedStrings.getLocalizedString("Отключить||устройство"),
            modifier = Modifier.testTag("team.calls.revoke.confirm"),
            onClick = remember(device, scope, teamId) {
                RevokeDeviceAction(
                    device,
                    scope,
                    stateOne,
                    stateTwo,
                    teamId,
                    stateThree as MutableState<*>,
                    stateFour as MutableState<*>,
                    extraValue as MutableState<*>
                )
            }
        )
        OutlineButton(
            LocalizedStrings.getLocalizedString("Отмена"),
            false,
            Modifier.fillMaxWidth(),
            onClick = remember { ResetStateAction(stateOne, 16) }
        )
    }
}
