/*
 * Draws many small card and screen bodies (family home, goals, map answer, delegation,
 * permissions, team tasks, calendar and onboarding steps, companion, shop, store notices, sharing,
 * vault secrets, agent commands, renaming) through one class whose integer kind chooses the body.
 * Each constructor stores its arguments in five untyped slots (theme, subject, extra, state,
 * handler). invoke casts those slots back for the chosen kind, so a constructor and the branch it
 * feeds must agree on which slot holds what. Every body first checks the changed mask against the
 * composer's skipping flag, then draws through draw(). Click handlers are kept with
 * rememberedValue and updateRememberedValue under fixed replace-group keys. The private helpers at
 * the end build nested card contents and handle permission requests, shop rule creation and link
 * sharing.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
package app.family.ui

import androidx.compose.runtime.*
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.em
import androidx.compose.material3.*
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.material.icons.Icons
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.ui.draw.*
import androidx.compose.ui.platform.ClipboardManager
import androidx.activity.result.ActivityResultLauncher
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import app.ui2.LocalFontFamily
import app.ui2.createTextStyle
import app.ui2.Dimens
import app.ui.LocalizedStrings
import android.content.Context
import androidx.compose.foundation.layout.LayoutWeightElement
import app.actions.SphereRows
import app.call.ExternalActions
import app.family2.StateUpdater as TextActions
import app.family2.FamilyPeople as Board
import app.onboarding.ResetStateAction as BoardActions
import app.board.BoardUi
import app.family2.FamilyMember as Member
import app.lira.LaunchTask as CalendarActions
import app.lira.CalendarDraft as Event
import app.common.FamilyBlocks
import app.common.Json
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.family.SendChoiceAction as FamilyActions
import app.family.FamilyData
import app.family.RenameActions
import app.settings.SettingItem as FeedItem
import app.feed.Section
import app.home.DispatchTask as HomeActions
import app.home.PermissionType as Permission
import app.home.PermissionState
import app.onboarding.OnbState as CompanionProfile
import app.onboarding.ChainStatus as StepResult
import app.onboarding.SpeechPlayer as Voice
import app.invite.ContinuationHandler as ItemActions
import app.share.Link
import app.shop.ShopOrder as Order
import app.shop.OrderActions
import app.shop.ShopTasks as PlanActions
import app.shop.ShopStoreInfo as Store
import app.connect.TeamTask as Task
import app.connect.Team
import app.vault.VaultItem as Entry
import app.vault.Credentials as Secret
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.ui.platform.testTag
import androidx.compose.material.icons.filled.*
import androidx.compose.material.icons.outlined.*
import app.family.ui.VibeState as TelegramShare
import app.family2.ComposeWidgets
import app.family2.DalnetorApi
import app.onboarding.OnboardingData
import app.onboarding.PersonaAvatar
import app.shop.ShopApi
import app.shop.ShopScreenKt
import app.ui.optStringOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import app.invite.Person
import app.shop.ShopRule
import app.ui2.GradientColors
import app.ui2.LocalAppTheme
import app.ui3.ShareSheet
import app.family.ui.Event as AgentClient
import app.family.ui.DispatchLambda as RevealAction
import app.family.ui.ActionTask as SubmitAction
import java.time.DayOfWeek
import java.time.temporal.WeekFields
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Card and screen bodies; [kind] selects which one is drawn. */
class CardRenderer : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Chooses the body that invoke draws. Kinds 0 to 5 are drawn inline in invoke, and 6 to 18 are
     * handed to the private methods. Every other value, 19 included, reaches the final else
     * branch, which draws rename idea pills.
     */
    @JvmField val kind: Int
    /**
     * Usually the ColorPalette. Kind 4 reads this slot as a scope id String? and kind 16 reads it
     * as a Link?, so the cast made here always depends on kind.
     */
    @JvmField val theme: Any?
    @JvmField val subject: Any?
    @JvmField val extra: Any?
    @JvmField val state: Any?
    @JvmField val handler: Any?

    constructor(kind: Int, theme: Any?, extra: Any?, state: Any?, handler: Any?, subject: String?) {
        // This general form lets the caller set kind and every slot directly. subject is typed
        // String? here, which matches the kinds that read subject as a title, command, name or id:
        // 0, 4, 12, 13, 15, 16 and 17.
        this.kind = kind
        this.theme = theme
        this.subject = subject
        this.extra = extra
        this.state = state
        this.handler = handler
    }

    /**
     * Kind 8 layout: the section goes in subject, the palette in theme, the coroutine scope in
     * extra, the context in handler and the item state in state. feedSection casts each slot back
     * to exactly these types, so moving one here breaks that method with a ClassCastException.
     */
    constructor(section: Section, palette: ColorPalette, scope: CoroutineScope, context: Context, itemState: MutableState<*>) {
        kind = 8
        subject = section
        theme = palette
        extra = scope
        handler = context
        state = itemState
    }

    /**
     * Kind 14 layout: the close callback goes in subject, the plan state in state, the store
     * choice in handler and the delivery address in extra. shopLayer reads handler and extra as
     * MutableState and writes into them from its store rows and address field.
     */
    constructor(palette: ColorPalette, onClose: () -> Unit, planState: MutableState<*>, storeState: MutableState<*>, addressState: MutableState<*>) {
        kind = 14
        theme = palette
        subject = onClose
        state = planState
        handler = storeState
        extra = addressState
    }

    /**
     * Kind 18 layout: the vault entry goes in subject, the revealed secret in state, the auth
     * state in handler and the busy flag in extra. vaultCard passes the last three to its reveal
     * action together.
     */
    constructor(entry: Entry, palette: ColorPalette, secretState: MutableState<*>, authState: MutableState<*>, busyState: MutableState<*>) {
        kind = 18
        subject = entry
        theme = palette
        state = secretState
        handler = authState
        extra = busyState
    }

    /**
     * Kind 6 layout: the step JSON goes in subject, the member in extra, the Boolean shared state
     * in state and the context in handler. favoriteGroup passes the context and the shared state
     * on to groupBody.
     */
    constructor(json: JSONObject, member: Member, sharedState: MutableState<*>, palette: ColorPalette, context: Context) {
        kind = 6
        subject = json
        extra = member
        state = sharedState
        theme = palette
        handler = context
    }

    /**
     * Kind 3 layout: the page JSON goes in subject and may be null. The team goes in extra, the
     * navigation callback in state and the open callback in handler. With a null page, the kind 3
     * branch draws only the family-name card.
     */
    constructor(page: JSONObject?, team: Team, palette: ColorPalette, onNavigate: (Any?) -> Unit, onOpen: (Any?) -> Unit) {
        kind = 3
        subject = page
        extra = team
        theme = palette
        state = onNavigate
        handler = onOpen
    }

    /**
     * Kind 19 has no branch of its own in invoke; the else branch draws it. That branch reads the
     * ideas list from state, the current name from subject, the choice state from handler and the
     * name state from extra, matching the order of the assignments here.
     */
    constructor(ideasState: MutableState<*>, palette: ColorPalette, current: String, choiceState: MutableState<*>, nameState: MutableState<*>) {
        kind = 19
        state = ideasState
        theme = palette
        subject = current
        handler = choiceState
        extra = nameState
    }

    /**
     * Kind 5 layout: the back callback goes in extra, the answer JSON state in state, the member
     * id in subject and the edit callback in handler. The member id is later handed to onEdit by
     * myAnswerBody.
     */
    constructor(onBack: () -> Unit, palette: ColorPalette, answerState: MutableState<*>, memberId: String, onEdit: (Any?) -> Unit) {
        kind = 5
        extra = onBack
        theme = palette
        state = answerState
        subject = memberId
        handler = onEdit
    }

    /**
     * This generic form types handler as (Any?) -> Unit and takes the kind as the last argument.
     * That suits bodies such as kinds 2 and 7, which cast handler to that function type.
     */
    constructor(subject: Any?, palette: ColorPalette, extra: Any?, state: Any?, handler: (Any?) -> Unit, kind: Int) {
        this.kind = kind
        this.subject = subject
        theme = palette
        this.extra = extra
        this.state = state
        this.handler = handler
    }

    /**
     * This generic form types state as MutableState and puts the palette third. That suits bodies
     * such as kinds 7, 9 and 11, which read state as a MutableState and theme as the palette.
     */
    constructor(subject: Any?, extra: Any?, palette: ColorPalette, handler: Any?, state: MutableState<*>, kind: Int) {
        this.kind = kind
        this.subject = subject
        this.extra = extra
        theme = palette
        this.handler = handler
        this.state = state
    }

    /**
     * This generic form keeps theme as Any? while requiring a MutableState in state. It suits
     * kinds whose theme slot holds something other than the palette.
     */
    constructor(subject: Any?, theme: Any?, state: MutableState<*>, extra: Any?, handler: Any?, kind: Int) {
        this.kind = kind
        this.subject = subject
        this.theme = theme
        this.state = state
        this.extra = extra
        this.handler = handler
    }

    /**
     * Kind 1 layout: the link text goes in subject, the clipboard in extra, the share object in
     * handler, the copied-flag state in state and the palette in theme. Both copy handlers of the
     * kind 1 branch write to the same copied state.
     */
    constructor(link: String, clipboard: ClipboardManager, share: TelegramShare, copiedState: MutableState<*>, palette: ColorPalette) {
        kind = 1
        subject = link
        extra = clipboard
        handler = share
        state = copiedState
        theme = palette
    }

    /**
     * Kind 10 layout: the full task list goes in extra, the open tasks in state as an ArrayList,
     * the team in handler and my id in subject. The header counts state, while the rows are drawn
     * from extra.
     */
    constructor(tasks: List<*>, palette: ColorPalette, openTasks: ArrayList<*>, team: Team, myId: String) {
        kind = 10
        extra = tasks
        theme = palette
        state = openTasks
        handler = team
        subject = myId
    }

    /**
     * Kind 6 body. It draws an icon group titled by the step JSON's title, with a subtitle that
     * depends on the Boolean in sharedState. The group's switch body comes from groupBody and
     * writes the same state.
     */
    private fun favoriteGroup(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        val member = extra as Member
        val sharedState = state as MutableState<Any?>
        val json = subject as JSONObject
        // Skip test used by every body: when the changed bits under 0x11 equal exactly 16 and the
        // composer reports skipping, nothing is redrawn and the composer jumps to the group end.
        // For example, a changed value of 0x10 skips, while 0x11 or 0 goes on to draw.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else draw(composer) {
            val icon = Icons.Outlined.Favorite
            val title = json.optString("title", "")
            // A true value picks the first localized template and false picks the second. Both
            // fill {0} with the member's name passed through DalnetorApi.inflect together with
            // five short suffix strings.
            val subtitle = if (sharedState.value as Boolean) {
                LocalizedStrings.getLocalizedString("\u0432 \u0432\u0430\u0448\u0435\u043c \u043b\u0438\u0447\u043d\u043e\u043c \u043a\u043e\u043d\u0442\u0443\u0440\u0435 \u00b7 {0} \u043d\u0435 \u0432\u0438\u0434\u043d\u043e",
                    DalnetorApi.inflect(member.name, "\u0435", "\u0435", "\u0435", "\u044e", "\u0443"))
            } else {
                LocalizedStrings.getLocalizedString("\u0432 \u043b\u0438\u0447\u043d\u044b\u0439 \u043a\u043e\u043d\u0442\u0443\u0440, {0} \u043d\u0435 \u0432\u0438\u0434\u043d\u043e",
                    DalnetorApi.inflect(member.name, "\u0435", "\u0435", "\u0435", "\u044e", "\u0443"))
            }
            // groupBody reads sharedState.value inside its own lambda, so a write from its switch
            // invalidates both that body and this subtitle, which reads the same state above.
            IconGroup(icon, title, subtitle,
                groupBody(theme as ColorPalette, handler as Context, json, sharedState))
        }
        return Unit
    }

    /**
     * Kind 7 body. If the member has a delegate among the board's members, it shows a heading
     * naming them and a tappable return label. Otherwise it shows a tappable prompt that opens the
     * delegate choice through editState.
     */
    private fun delegateDecisions(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        val palette = theme as ColorPalette
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else draw(composer) {
            // The member's map may hold delegate_to, the sub of the person decisions are passed
            // to. optStringOrNull yields null when that key is absent, which skips the lookup.
            val delegateId = (subject as Member).map.optStringOrNull("delegate_to")
            // The lookup compares delegateId with each board member's sub and takes the first
            // match. When no member matches, delegate stays null and the prompt branch is drawn,
            // the same as when delegate_to is missing.
            val delegate: Member? = if (delegateId != null) {
                (extra as Board).getAllMembers().firstOrNull { (it as Member).sub == delegateId } as Member?
            } else {
                null
            }
            val modifier = Modifier
            val empty = Composer.Empty
            if (delegate != null) {
                // The two branches open replace groups with different keys, so moving between
                // having a delegate and not having one swaps the group's contents instead of
                // reusing slots laid out for the other branch.
                composer.startReplaceGroup(-1371491013)
                val onReturn = handler as (Any?) -> Unit
                Row(modifier, Arrangement.Start, Alignment.CenterVertically) {
                // declineNoun reshapes the delegate's name before it fills {0} in the heading
                // template. The name is used as given only there.
                val heading = LocalizedStrings.getLocalizedString("\u0420\u0435\u0448\u0435\u043d\u0438\u044f \u0443 {0}", DalnetorApi.declineNoun(delegate.name))
                val headingSize = 22.sp
                val headingWeight = FontWeight.Bold
                val textColor = palette.text
                Text(heading, Modifier.weight(1.0f, true), textColor, fontSize = headingSize, fontWeight = headingWeight)
                val returnLabel = LocalizedStrings.getLocalizedString("\u0412\u0435\u0440\u043d\u0443\u0442\u044c")
                val returnSize = 20.sp
                val returnWeight = FontWeight.SemiBold
                val accent = palette.accent
                composer.startReplaceGroup(1703914186)
                // The click object is rebuilt when composer.changed reports a new onReturn, or on
                // first use, when the remembered slot still holds Composer.Empty. Otherwise the
                // object built from onReturn and code 19 is reused, so the clickable keeps a
                // stable lambda.
                val invalid = composer.changed(onReturn)
                var onClick = composer.rememberedValue()
                if (invalid || onClick == empty) {
                    onClick = FamilyActions(onReturn, 19)
                    composer.updateRememberedValue(onClick)
                }
                composer.endReplaceGroup()
                Text(returnLabel, modifier.clickable(onClick = onClick as () -> Unit), accent, fontSize = returnSize, fontWeight = returnWeight)
                }
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-1371478531)
                val fullWidth = modifier.fillMaxWidth(1.0f)
                composer.startReplaceGroup(-1371477491)
                val editState = state as MutableState<Any?>
                var onOpen = composer.rememberedValue()
                // This remember checks only for an empty slot. The BoardActions handler is
                // therefore built from editState with code 28 once, the first time this group is
                // composed, and then reused while the group stays.
                if (onOpen == empty) {
                    onOpen = BoardActions(editState, 28)
                    composer.updateRememberedValue(onOpen)
                }
                composer.endReplaceGroup()
                // The click modifier comes before testTag, so the tag marks the whole clickable
                // full-width column that UI tests look up as famb.elder.delegate.
                val tagged = fullWidth.clickable(onClick = onOpen as () -> Unit).testTag("famb.elder.delegate")
                Column(tagged, Arrangement.Top, Alignment.Start) {
                val title = LocalizedStrings.getLocalizedString("\u041f\u0435\u0440\u0435\u0434\u0430\u0442\u044c \u0440\u0435\u0448\u0435\u043d\u0438\u044f")
                val titleSize = 22.sp
                val titleWeight = FontWeight.Bold
                Text(title, color = palette.text, fontSize = titleSize, fontWeight = titleWeight)
                val hint = LocalizedStrings.getLocalizedString("\u0432\u0430\u0439\u0431\u044b \u0438 \u043f\u043b\u0430\u043d\u044b \u0440\u0435\u0448\u0438\u0442 \u0441\u044b\u043d \u0438\u043b\u0438 \u0434\u043e\u0447\u044c")
                val hintSize = 18.sp
                Text(hint, color = palette.textMuted, fontSize = hintSize)
                }
                composer.endReplaceGroup()
            }
        }
        return Unit
    }

    /**
     * Kind 8 body. It draws a section's items as setting rows separated by inset dividers, each
     * wired to its own remembered ItemActions handler.
     */
    private fun feedSection(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else draw(composer) {
            val items = (subject as Section).items
            val palette = theme as ColorPalette
            val itemScope = extra as CoroutineScope
            val context = handler as Context
            val itemState = state as MutableState<Any?>
            items.forEachIndexed { index, element ->
                val item = element as FeedItem
                composer.startReplaceGroup(798111410)
                // A divider goes before every row except the first. With three items, dividers
                // appear before items 1 and 2, inset 14 dp from the start.
                if (index > 0) {
                    val divider = palette.divider
                    HorizontalDivider(Modifier.padding(start = 14f.dp), color = divider)
                }
                composer.endReplaceGroup()
                composer.startReplaceGroup(-2087346956)
                // The three checks are joined with `or` rather than ||, so every changed call runs
                // on every pass. The composer then records all three values in the same slot order
                // each time, and a short-circuit here would shift those slots.
                val invalid = composer.changedInstance(itemScope) or composer.changedInstance(context) or composer.changed(item)
                var onAction = composer.rememberedValue()
                if (invalid || onAction == Composer.Empty) {
                    // The handler is built from the item, the coroutine scope, the context and
                    // itemState, plus code 5 and false. settingRow receives it as the row's (Any?)
                    // -> Unit action.
                    onAction = ItemActions(item, itemScope, context, itemState, 5, false)
                    composer.updateRememberedValue(onAction)
                }
                composer.endReplaceGroup()
                settingRow(item, onAction as (Any?) -> Unit)
            }
        }
        return Unit
    }

    /**
     * Kind 9 body. It draws one switch row per permission with a description matching its current
     * state, then a divider and a fixed row keyed home.what.who with the value home.what.onlyYou.
     */
    private fun permissionsCard(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        val palette = theme as ColorPalette
        val permissions = subject as List<*>
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else draw(composer) {
            composer.startReplaceGroup(-1468860920)
            // An empty list draws only the home.what.nothing row. The loop below then draws
            // nothing, but the closing divider and row still follow.
            if (permissions.isEmpty()) {
                val icon = Icons.Outlined.VerifiedUser
                AppComponents.SettingsRow(icon, LocalizedStrings.getLocalizedString("home.what.nothing"))
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(-1468856451)
            val statesValue = state as MutableState<Any?>
            val context = extra as Context
            val launcher = handler as ActivityResultLauncher<Array<String>>
            permissions.forEachIndexed { index, element ->
                val permission = element as Permission
                // The states map is looked up by the permission itself. A missing entry gives
                // null, and the when below maps On to "on", Ask to "ask", and anything else, null
                // included, to "off".
                val current = (statesValue.value as Map<*, *>)[permission] as PermissionState?
                val stateKey = when (current) {
                    PermissionState.On -> "on"
                    PermissionState.Ask -> "ask"
                    else -> "off"
                }
                val modifier = Modifier
                val padded = modifier.fillMaxWidth(1.0f).padding(horizontal = 14f.dp, vertical = 10f.dp)
                // The key is the enum name in lower case. Microphone gives "microphone", which
                // yields the tag perm-microphone, the label key perm.microphone and, when off, the
                // description key perm.microphone.off.
                val key = permission.key
                val tagged = padded.testTag("perm-" + key)
                Row(tagged, Arrangement.Start, Alignment.CenterVertically) {
                val permissionIcon = permission.icon
                val accent = palette.accent
                Icon(permissionIcon, null, modifier.width(30f.dp).size(18f.dp), accent)
                Spacer(modifier.width(12f.dp))
                val element = Modifier.weight(1.0f, true)
                Column(element, Arrangement.Top, Alignment.Start) {
                val label = LocalizedStrings.getLocalizedString("perm." + key)
                // Each LocalFontFamily read in this file is wrapped in a replace group with the
                // same fixed key, 371009914. The style built inside uses the current font family
                // with explicit size, weight and zero letter spacing.
                composer.startReplaceGroup(371009914)
                val labelFont = LocalFontFamily.current
                val labelStyle = TextStyle(fontSize = 17.0f.sp, fontWeight = FontWeight(600), fontFamily = labelFont,
                    letterSpacing = 0.0f.em)
                composer.endReplaceGroup()
                Text(label, color = palette.text, style = labelStyle)
                val description = LocalizedStrings.getLocalizedString("perm." + key + "." + stateKey)
                composer.startReplaceGroup(371009914)
                val descriptionFont = LocalFontFamily.current
                val descriptionStyle = TextStyle(fontSize = 13.0f.sp, fontWeight = FontWeight(500), fontFamily = descriptionFont,
                    letterSpacing = 0.0f.em)
                composer.endReplaceGroup()
                Text(description, color = palette.textMuted, style = descriptionStyle)
                }
                // The switch shows on only for PermissionState.On. Ask and a missing state both
                // show off, even though their description keys differ.
                val checked = current == PermissionState.On
                composer.startReplaceGroup(381991370)
                // The toggle lambda captures permission, context and launcher, so it is rebuilt
                // whenever any of the three changes. The three checks run unconditionally to keep
                // the composer's slot order fixed.
                val invalid = composer.changed(permission) or composer.changedInstance(context) or composer.changedInstance(launcher)
                var onToggle = composer.rememberedValue()
                if (invalid || onToggle == Composer.Empty) {
                    // The Boolean the switch reports is passed straight to requestPermission. The
                    // checked state itself is not changed here; it follows whatever the states map
                    // holds on the next draw.
                    onToggle = { on: Boolean -> requestPermission(permission, on, context, launcher) }
                    composer.updateRememberedValue(onToggle)
                }
                composer.endReplaceGroup()
                val thumb = palette.accent
                // When checked, the thumb is drawn in palette.track and the track in
                // palette.accent. Unchecked colours stay at the SwitchDefaults values.
                Switch(checked, onToggle as (Boolean) -> Unit,
                    colors = SwitchDefaults.colors(checkedThumbColor = palette.track, checkedTrackColor = thumb))
                }
                composer.startReplaceGroup(-1468814084)
                // Dividers sit only between rows. For three permissions, rows 0 and 1 get one
                // beneath them and row 2, the last index, does not. The dividers are inset 56 dp
                // to line up past the icon column.
                if (index != permissions.lastIndex) {
                    val divider = palette.divider
                    HorizontalDivider(modifier.padding(start = 56f.dp), color = divider)
                }
                composer.endReplaceGroup()
            }
            composer.endReplaceGroup()
            HorizontalDivider(color = palette.divider)
            AppComponents.SettingsRow(Icons.Outlined.Group, LocalizedStrings.getLocalizedString("home.what.who"), value = LocalizedStrings.getLocalizedString("home.what.onlyYou"))

        }
        return Unit
    }

    /**
     * Kind 10 body. It draws a header whose status counts the open tasks, an empty note when the
     * task list is empty, and then one tappable row per task with its assignee underneath.
     */
    private fun teamTasksCard(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        val tasks = extra as List<*>
        val palette = theme as ColorPalette
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else draw(composer) {
            val openTasks = state as ArrayList<*>
            val modifier = Modifier
            Row(modifier, Arrangement.Start, Alignment.Top) {
            val title = LocalizedStrings.getLocalizedString("\u0414\u0435\u043b\u0430")
            composer.startReplaceGroup(371009914)
            val titleFont = LocalFontFamily.current
            val titleStyle = TextStyle(fontSize = 17.0f.sp, fontWeight = FontWeight(600), fontFamily = titleFont,
                letterSpacing = 0.0f.em)
            composer.endReplaceGroup()
            val textColor = palette.text
            val weight: Double = 1.0
            Text(title, Modifier.weight(1.0f, true), textColor, style = titleStyle)
            // The status line counts openTasks from state, not tasks from extra. With two open
            // tasks out of five, {0} is filled with 2. With no open tasks, the other localized
            // text is used even if tasks is not empty.
            val status = if (openTasks.isEmpty()) {
                LocalizedStrings.getLocalizedString("\u0432\u0441\u0451 \u0441\u0434\u0435\u043b\u0430\u043d\u043e")
            } else {
                LocalizedStrings.getLocalizedString("\u043e\u0442\u043a\u0440\u044b\u0442\u043e: {0}", openTasks.size)
            }
            val caption = AppComponents.caption
            val statusStyle = createTextStyle(caption)
            Text(status, color = palette.textMuted, style = statusStyle)
            }
            composer.startReplaceGroup(-2042077451)
            val noTasks = tasks.isEmpty()
            val body = AppComponents.body
            if (noTasks) {
                val emptyText = LocalizedStrings.getLocalizedString("\u041e\u0431\u0449\u0438\u0445 \u0434\u0435\u043b \u043d\u0435\u0442. \u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u2014 \u0432 \u043a\u043e\u043c\u0430\u043d\u0434\u0435.")
                val emptyStyle = createTextStyle(body)
                Text(emptyText, color = palette.textMuted, style = emptyStyle)
            }
            composer.endReplaceGroup()
            val team = handler as Team
            val myId = subject as String?
            for (element in tasks) {
                val task = element as Task
                val fullWidth = modifier.fillMaxWidth(1.0f)
                composer.startReplaceGroup(8123043)
                // The open handler is rebuilt when team or task changed. It is a HomeActions built
                // with code 3 from the team and the task, and is used as a no-argument click.
                val invalid = composer.changed(team) or composer.changed(task)
                var onOpen = composer.rememberedValue()
                if (invalid || onOpen == Composer.Empty) {
                    onOpen = HomeActions(3, team, task)
                    composer.updateRememberedValue(onOpen)
                }
                composer.endReplaceGroup()
                // The tag is team.home.task. followed by the task title, so two tasks with equal
                // titles carry the same tag. The vertical padding comes after clickable, so the
                // padded area is inside the tap target.
                val tagged = fullWidth.clickable(onClick = onOpen as () -> Unit).padding(vertical = 4f.dp).testTag("team.home.task." + task.title)
                Row(tagged, Arrangement.spacedBy(10f.dp), Alignment.CenterVertically) {
                val taskIcon = Icons.Outlined.TaskAlt
                val accent = palette.accent
                Icon(taskIcon, null, modifier.size(22f.dp), accent)
                val weightElement = Modifier.weight(1.0f, true)
                Column(weightElement, Arrangement.Top, Alignment.Start) {
                val taskTitle = task.title
                val taskStyle = createTextStyle(body)
                Text(taskTitle, color = palette.text, maxLines = 2, style = taskStyle)
                val assignee = task.assignee
                composer.startReplaceGroup(1305366820)
                if (assignee != null) {
                    // If the assignee's id (the person's sub, through Person.id) equals myId, a
                    // localized word is shown instead of the name. When a task has no assignee,
                    // its row shows only the title.
                    val assigneeName = if (assignee.id == myId) LocalizedStrings.getLocalizedString("\u0432\u0430\u043c") else assignee.name
                    val caption = AppComponents.caption
                    val assigneeStyle = createTextStyle(caption)
                    Text(assigneeName, color = palette.textMuted, style = assigneeStyle)
                }
                composer.endReplaceGroup()
                }
                }
            }
        }
        return Unit
    }

    /**
     * Kind 11 body. It draws an event title row with an icon, a details line built from subject
     * and the event location, and a primary button that hands the event to CalendarActions.
     */
    private fun calendarEventCard(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        val context = handler as Context
        val labelState = state as MutableState<Any?>
        val palette = theme as ColorPalette
        val event = extra as Event
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else draw(composer) {
            val modifier = Modifier
            Row(modifier, Arrangement.spacedBy(8f.dp), Alignment.CenterVertically) {
            val eventIcon = Icons.Outlined.Event
            val accent = palette.accent
            Icon(eventIcon, null, modifier.size(18f.dp), accent)
            val title = event.title
            composer.startReplaceGroup(371009914)
            val titleFont = LocalFontFamily.current
            val titleStyle = TextStyle(fontSize = 17.0f.sp, fontWeight = FontWeight(600), fontFamily = titleFont,
                letterSpacing = 0.0f.em)
            composer.endReplaceGroup()
            Text(title, color = palette.text, style = titleStyle)
            }
            val place = event.location
            // The details are subject followed by " · " and the location when one is set. With
            // subject "Friday evening" and location "Park" the line reads "Friday evening · Park";
            // without a location it is just the subject.
            val details = StringBuilder().append(subject as String?)
                .append(if (place == null) "" else " \u00b7 " + place).toString()
            composer.startReplaceGroup(371009914)
            val detailsFont = LocalFontFamily.current
            val detailsStyle = TextStyle(fontSize = 13.0f.sp, fontWeight = FontWeight(500), fontFamily = detailsFont,
                letterSpacing = 0.0f.em)
            composer.endReplaceGroup()
            Text(details, color = palette.textMuted, style = detailsStyle)
            // While labelState holds null, the button shows the default localized label. Once a
            // String is stored there, that text replaces it. CalendarActions is given labelState
            // as well as the event.
            val label = labelState.value as String?
                ?: LocalizedStrings.getLocalizedString("\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0432 \u043a\u0430\u043b\u0435\u043d\u0434\u0430\u0440\u044c")
            val tagged = modifier.testTag("lira-calendar-add")
            composer.startReplaceGroup(-1814626454)
            // The add handler is rebuilt when the context instance or the event changed.
            // labelState is captured at build time and not compared.
            val invalid = composer.changedInstance(context) or composer.changed(event)
            var onAdd = composer.rememberedValue()
            if (invalid || onAdd == Composer.Empty) {
                onAdd = CalendarActions(context, event, labelState, 1)
                composer.updateRememberedValue(onAdd)
            }
            composer.endReplaceGroup()
            AppComponents.PrimaryButton(label, false, tagged, onAdd as () -> Unit)
        }
        return Unit
    }

    /**
     * Kind 12 body. It draws the step title and then one of three things: the result row when
     * extra holds a StepResult; a note when the step's day is not today; or a done button when it
     * is today's step.
     */
    private fun stepCard(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        val context = handler as Context
        val result = extra as StepResult?
        val day = state as String?
        val palette = theme as ColorPalette
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else draw(composer) {
            composer.startReplaceGroup(371009914)
            val titleFont = LocalFontFamily.current
            val titleStyle = TextStyle(fontSize = 17.0f.sp, fontWeight = FontWeight(600), fontFamily = titleFont,
                letterSpacing = 0.0f.em)
            composer.endReplaceGroup()
            val textColor = palette.text
            val success = palette.success
            val muted = palette.textMuted
            Text((subject as String?).orEmpty(), color = textColor, style = titleStyle)
            val modifier = Modifier
            if (result != null) {
                composer.startReplaceGroup(1362835787)
                val spacing = Arrangement.spacedBy(6f.dp)
                val tagged = modifier.testTag("lira-step-done-ok")
                Row(tagged, spacing, Alignment.CenterVertically) {
                val doneIcon = Icons.Filled.CheckCircle
                val missed = StepResult.miss
                // Only StepResult.miss is drawn muted. Every other result uses palette.success for
                // both the check icon and the label.
                val iconColor = if (result == missed) muted else success
                Icon(doneIcon, null, modifier.size(18f.dp), iconColor)
                // The label key is "step.r." plus the enum name, for example step.r.miss for a
                // missed step.
                val resultLabel = LocalizedStrings.getLocalizedString("step.r." + result.name)
                composer.startReplaceGroup(371009914)
                val resultFont = LocalFontFamily.current
                val resultStyle = TextStyle(fontSize = 15.0f.sp, fontWeight = FontWeight(500), fontFamily = resultFont,
                    letterSpacing = 0.0f.em)
                composer.endReplaceGroup()
                Text(resultLabel, color = if (result == missed) muted else success, style = resultStyle)
                }
                composer.endReplaceGroup()
            } else {
                // today is the current time formatted as yyyy-MM-dd with Locale.US and the default
                // time zone, compared as text with the day string in state. A null day never
                // equals it, so a step without a day always shows the other-day note.
                val now = System.currentTimeMillis()
                val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now)
                if (day != today) {
                    composer.startReplaceGroup(1363286589)
                    val note = LocalizedStrings.getLocalizedString("\u042d\u0442\u043e\u0442 \u0448\u0430\u0433 \u0431\u044b\u043b \u0432 \u0434\u0440\u0443\u0433\u043e\u0439 \u0434\u0435\u043d\u044c")
                    composer.startReplaceGroup(371009914)
                    val noteFont = LocalFontFamily.current
                    val noteStyle = TextStyle(fontSize = 13.0f.sp, fontWeight = FontWeight(500), fontFamily = noteFont,
                        letterSpacing = 0.0f.em)
                    composer.endReplaceGroup()
                    Text(note, color = palette.textMuted, style = noteStyle)
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(-1757134839)
                    val label = LocalizedStrings.getLocalizedString("\u041e\u0442\u043c\u0435\u0442\u0438\u0442\u044c \u0441\u0434\u0435\u043b\u0430\u043d\u043d\u044b\u043c")
                    val tagged = modifier.testTag("lira-step-done")
                    composer.startReplaceGroup(-1757131770)
                    // The done handler is rebuilt when context or day changes. It is built with
                    // today rather than day, but the two strings are equal whenever this branch
                    // runs.
                    val invalid = composer.changedInstance(context) or composer.changed(day)
                    var onDone = composer.rememberedValue()
                    if (invalid || onDone == Composer.Empty) {
                        onDone = ExternalActions(context, today, 2)
                        composer.updateRememberedValue(onDone)
                    }
                    composer.endReplaceGroup()
                    AppComponents.PrimaryButton(label, true, tagged, onDone as () -> Unit)
                    composer.endReplaceGroup()
                }
            }
        }
        return Unit
    }

    /**
     * Kind 13 body. It draws a heading, an avatar row with the name and the character description,
     * a name card, a voice card and a closing note built from the companion.keep text.
     */
    private fun companionScaffold(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        val name = subject as String
        val profile = extra as CompanionProfile
        val palette = theme as ColorPalette
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else draw(composer) {
            Text(LocalizedStrings.getLocalizedString("companion.title"), color = palette.text, style = createTextStyle(AppComponents.headingSmall))
            val modifier = Modifier
            Row(modifier, Arrangement.spacedBy(14f.dp), Alignment.CenterVertically) {
            val avatar = profile.persona
            val avatarSize = 72f
            // PersonaAvatar is given "listen" while Voice.currentVoice holds null and "speak" when
            // it holds a voice string. Its size is fixed at 72 dp.
            PersonaAvatar(avatar, avatarSize.dp, if ((Voice.currentVoice.value as String?) == null) "listen" else "speak")
            Column(modifier, Arrangement.spacedBy(4f.dp), Alignment.Start) {
            composer.startReplaceGroup(371009914)
            val nameFont = LocalFontFamily.current
            val nameStyle = TextStyle(fontSize = 19.0f.sp, fontWeight = FontWeight(700), fontFamily = nameFont,
                letterSpacing = -0.01f.em)
            composer.endReplaceGroup()
            Text(name, color = palette.text, style = nameStyle)
            val character = OnboardingData.findPersona(profile.persona)
            // findPersona may return null. In that case the character part is an empty string;
            // otherwise pickLocalizedValue chooses from the character's name map.
            val characterName = if (character != null) LocalizedStrings.pickLocalizedValue(character.name as Map<*, *>) else ""
            val note = profile.customCharacter
            // A non-blank customCharacter comes first, joined to the character name with " · ". A
            // null or blank one leaves only the character name, which can itself be empty.
            val details = if (note != null && !note.isBlank()) note + " \u00b7 " + characterName else characterName
            val detailsStyle = createTextStyle(AppComponents.caption)
            Text(details, color = palette.textMuted, style = detailsStyle)
            }
            }
            val caption = AppComponents.caption
            AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("companion.name"))
            // The name card shows the draft text from state when it is non-null, then the
            // profile's customName, and finally subject, as companionNameBody resolves it.
            AppComponents.Card(content = companionNameBody(name, palette, state as String?, profile))
            // The voice card has no content padding because its rows are SettingsRows with their
            // own insets. A voice choice goes to handler, cast here to (Any?) -> Unit.
            AppComponents.Card(contentPadding = 0.dp,
                content = companionVoiceBody(palette, profile, handler as (Any?) -> Unit))

            // companion.keep is filled by a named argument (the pair "name" to name) rather than
            // by position.
            val keepText = LocalizedStrings.getLocalizedString("companion.keep", Pair("name", name))
            val keepStyle = createTextStyle(caption)
            Text(keepText, color = palette.textFaint, style = keepStyle)
        }
        return Unit
    }

    /**
     * Kind 14 body. It draws a header with the rule title and a close button, then one of three
     * bodies: the current plan when ShopApi has a first rule; the store and address setup form
     * when there is none and ShopApi.loading holds true; or a loading note otherwise.
     */
    private fun shopLayer(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        val storeState = handler as MutableState<Any?>
        val centered = Alignment.CenterVertically
        val addressState = extra as MutableState<Any?>
        val palette = theme as ColorPalette
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else draw(composer) {
            val gap = 10f
            val spacing = Arrangement.spacedBy(gap.dp)
            val onClose = subject as () -> Unit
            val modifier = Modifier
            Row(modifier, spacing, centered) {
            AppComponents.VibeBadge("cart", sphereTint("s7"), 30.dp)
            // getFirstRule is called here for the title and again below to choose the body. With
            // no rule, the title falls back to a localized default.
            val plan = ShopApi.getFirstRule()
            val title = if (plan != null) plan.title
            else LocalizedStrings.getLocalizedString("\u0417\u0430\u043a\u0443\u043f\u043a\u0430 \u043d\u0430 \u043d\u0435\u0434\u0435\u043b\u044e")
            composer.startReplaceGroup(371009914)
            val titleFont = LocalFontFamily.current
            val titleStyle = TextStyle(fontSize = 19.0f.sp, fontWeight = FontWeight(700), fontFamily = titleFont,
                letterSpacing = -0.01f.em)
            composer.endReplaceGroup()
            val textColor = palette.text
            Text(title, Modifier.weight(1.0f, true), textColor, style = titleStyle)
            AppComponents.IconButton(Icons.Filled.Close, LocalizedStrings.getLocalizedString("\u0417\u0430\u043a\u0440\u044b\u0442\u044c"), Dimens.smallButton,
                onClose)
            }
            val current = ShopApi.getFirstRule()
            val rectangle = RectangleShape
            val ellipsis = "\u2026"
            val empty = Composer.Empty
            val body = AppComponents.body
            if (current != null) {
                composer.startReplaceGroup(997927170)
                // The plan's store is found by comparing each store's ref with the rule's
                // storeRef. If nothing matches, store is null and planHeader falls back to the
                // rule's own storeName.
                val store = ShopApi.getStores().firstOrNull { (it as Store).ref == current.storeRef } as Store?
                AppComponents.Card(content = planHeader(palette, store, current))
                AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("\u0441\u043f\u0438\u0441\u043e\u043a \u00b7 \u041b\u0438\u0440\u0430 \u0443\u0447\u0438\u0442 \u043f\u043e \u043f\u0440\u043e\u0448\u043b\u044b\u043c \u043d\u0435\u0434\u0435\u043b\u044f\u043c"))
                val noPadding = 0.dp
                AppComponents.Card(contentPadding = noPadding,
                    content = planLines(current, palette, state as MutableState<Any?>))
                AppComponents.Card(contentPadding = noPadding, content = planTerms(palette, current))
                composer.startReplaceGroup(1140679132)
                // The banner is drawn only while the rule reports needsFirstOrder. Its replace
                // group is opened and closed either way, so the slot layout does not depend on the
                // flag.
                if (current.needsFirstOrder) {
                    // clip comes before background so the 14 percent warning tint stays inside the
                    // 14 dp rounded corners. Padding comes last, so it insets the icon and text
                    // rather than the tint.
                    val bannerModifier = modifier.fillMaxWidth(1.0f).clip(RoundedCornerShape(14f.dp)).background(palette.warning.copy(alpha = 0.14f), rectangle).padding(12f.dp)
                    Row(bannerModifier, Arrangement.spacedBy(gap.dp), centered) {
                    val bannerIcon = Icons.Outlined.Info
                    val warning = palette.warning
                    Icon(bannerIcon, null, modifier.size(18f.dp), warning)
                    val bannerText = LocalizedStrings.getLocalizedString("\u041f\u0435\u0440\u0432\u044b\u0439 \u0437\u0430\u043a\u0430\u0437 \u2014 \u0432\u0430\u0448\u0438\u043c\u0438 \u0440\u0443\u043a\u0430\u043c\u0438. \u0414\u0430\u043b\u044c\u0448\u0435 \u2014 \u0441\u0430\u043c\u043e.")
                    val bannerStyle = createTextStyle(body)
                    Text(bannerText, color = palette.text, style = bannerStyle)
                    }
                }
                composer.endReplaceGroup()
                val lastOrder = ShopApi.lastOrderState.value as Order?
                composer.startReplaceGroup(1140696911)
                if (lastOrder != null) {
                    val status = lastOrder.status
                    // A last order is listed only when its status is neither PROPOSED nor EXPIRED.
                    // Any other status, including an unknown one, gets the section label and a
                    // tappable summary card.
                    if (status != "PROPOSED" && status != "EXPIRED") {
                        AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("\u043f\u043e\u0441\u043b\u0435\u0434\u043d\u0438\u0439 \u0437\u0430\u043a\u0430\u0437"))
                        composer.startReplaceGroup(1140701212)
                        // The open handler for the last order is rebuilt only when a different
                        // order instance arrives. It is built from the order and code 5.
                        val invalid = composer.changedInstance(lastOrder)
                        var onOpen = composer.rememberedValue()
                        if (invalid || onOpen == empty) {
                            onOpen = OrderActions(lastOrder, 5)
                            composer.updateRememberedValue(onOpen)
                        }
                        composer.endReplaceGroup()
                        AppComponents.Card(modifier.clickable(onClick = onOpen as () -> Unit).testTag("shop.lastOrder"),
                            content = orderSummary(palette, lastOrder))
                    }
                }
                composer.endReplaceGroup()
                // ShopScreenKt.problemMessage is called in all three bodies, so an error can show
                // whether a plan exists, the setup form is up, or loading is in progress.
                ShopScreenKt.problemMessage(0, composer)
                // While ShopApi.isLoading() is true, the button label is just the ellipsis, and
                // the button remains enabled.
                val planLabel = if (!ShopApi.isLoading()) LocalizedStrings.getLocalizedString("\u0421\u043e\u0431\u0440\u0430\u0442\u044c \u043f\u043b\u0430\u043d")
                else ellipsis
                val planTagged = modifier.testTag("shop.plan")
                composer.startReplaceGroup(1140723763)
                var onPlan = composer.rememberedValue()
                // PlanActions(3) captures nothing from this scope, so it is built once and reused
                // for the lifetime of this group.
                if (onPlan == empty) {
                    onPlan = PlanActions(3)
                    composer.updateRememberedValue(onPlan)
                }
                composer.endReplaceGroup()
                AppComponents.PrimaryButton(planLabel, true, planTagged, onPlan as () -> Unit)
                composer.endReplaceGroup()
            } else if (ShopApi.loading.value as Boolean) {
                composer.startReplaceGroup(1002833354)
                val intro = LocalizedStrings.getLocalizedString("\u041b\u0438\u0440\u0430 \u0431\u0443\u0434\u0435\u0442 \u0441\u0430\u043c\u0430 \u0437\u0430\u043a\u0430\u0437\u044b\u0432\u0430\u0442\u044c \u043f\u0440\u043e\u0434\u0443\u043a\u0442\u044b \u0438 \u0431\u044b\u0442\u043e\u0432\u043e\u0435 \u043f\u043e \u0432\u0430\u0448\u0438\u043c \u043f\u0440\u0430\u0432\u0438\u043b\u0430\u043c. \u041a\u0430\u0436\u0434\u044b\u0439 \u0437\u0430\u043a\u0430\u0437 \u0441 \u0446\u0435\u043d\u043e\u0439 \u2014 \u043f\u043e \u043e\u0442\u043f\u0435\u0447\u0430\u0442\u043a\u0443 \u0438\u043b\u0438 \u043a\u043e\u0434\u0443; \u043f\u043e\u0441\u043b\u0435 \u043f\u0435\u0440\u0432\u043e\u0433\u043e \u043c\u043e\u0436\u043d\u043e \u0440\u0430\u0437\u0440\u0435\u0448\u0438\u0442\u044c \u00ab\u0441\u0430\u043c\u043e\u00bb \u0434\u043e \u043b\u0438\u043c\u0438\u0442\u0430.")
                val introStyle = createTextStyle(body)
                Text(intro, color = palette.textMuted, style = introStyle)
                AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("\u043c\u0430\u0433\u0430\u0437\u0438\u043d"))
                AppComponents.Card(contentPadding = 0.dp,
                    content = storeRows(storeState, addressState, palette))
                AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("\u043a\u0443\u0434\u0430 \u0432\u0435\u0437\u0442\u0438"))
                val address = addressState.value as String?
                composer.startReplaceGroup(371009914)
                val fieldFont = LocalFontFamily.current
                val baseStyle = TextStyle(fontSize = 17.0f.sp, fontWeight = FontWeight(400), fontFamily = fieldFont,
                    letterSpacing = 0.0f.em)
                composer.endReplaceGroup()
                // The text style is the 17 sp, weight 400 base style with the palette's text
                // colour copied in. BasicTextField draws no colour of its own.
                val fieldStyle = baseStyle.copy(color = palette.text)
                val cursorBrush = SolidColor(palette.accent)
                // The field's height and corner radius come from Dimens. Clipping happens before
                // the surface background so the fill follows the rounded shape, and the padding
                // insets the text inside it.
                val fieldModifier = modifier.fillMaxWidth(1.0f).height(Dimens.fieldHeight).clip(RoundedCornerShape(Dimens.fieldCorner)).background(palette.surface, rectangle).padding(horizontal = 14f.dp, vertical = 13f.dp)
                composer.startReplaceGroup(1140765170)
                var onAddressChange = composer.rememberedValue()
                if (onAddressChange == empty) {
                    // Each edit from the field is written straight into addressState, and the
                    // field then redraws from addressState.value. A null value is shown as an
                    // empty field.
                    onAddressChange = { text: String -> addressState.value = text }
                    composer.updateRememberedValue(onAddressChange)
                }
                composer.endReplaceGroup()
                BasicTextField(address.orEmpty(), onAddressChange as (String) -> Unit, fieldModifier, textStyle = fieldStyle,
                    cursorBrush = cursorBrush)
                ShopScreenKt.problemMessage(0, composer)
                val createLabel = if (!ShopApi.isLoading())
                    LocalizedStrings.getLocalizedString("\u0421\u043e\u0437\u0434\u0430\u0442\u044c \u00ab\u0417\u0430\u043a\u0443\u043f\u043a\u0443 \u043d\u0430 \u043d\u0435\u0434\u0435\u043b\u044e\u00bb")
                else ellipsis
                val createTagged = modifier.testTag("shop.create")
                composer.startReplaceGroup(1140780254)
                var onCreate = composer.rememberedValue()
                if (onCreate == empty) {
                    // onCreate is remembered only once, but it reads storeState and addressState
                    // when tapped. A store picked after the first draw is therefore still the one
                    // used.
                    onCreate = { createWeeklyRule(storeState.value as String?, addressState.value as String?) }
                    composer.updateRememberedValue(onCreate)
                }
                composer.endReplaceGroup()
                AppComponents.PrimaryButton(createLabel, true, createTagged, onCreate as () -> Unit)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1004655782)
                val loading = LocalizedStrings.getLocalizedString("\u0417\u0430\u0433\u0440\u0443\u0436\u0430\u044e\u2026")
                val loadingStyle = createTextStyle(body)
                Text(loading, color = palette.textMuted, style = loadingStyle)
                ShopScreenKt.problemMessage(0, composer)
                composer.endReplaceGroup()
            }
        }
        return Unit
    }

    /**
     * Kind 15 body. It draws a centred warning badge, a heading about an item removed from the
     * store, an explanation, a remix button and, only when handler holds a callback, a text link
     * that opens the item as it is.
     */
    private fun storeRemovedCard(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else draw(composer) {
            val modifier = Modifier
            val fullWidth = modifier.fillMaxWidth(1.0f)
            val centerHorizontally = Alignment.CenterHorizontally
            val spacing = Arrangement.spacedBy(8f.dp)
            val palette = theme as ColorPalette
            val title = subject as String?
            val reason = extra as String?
            val onRemix = state as () -> Unit
            val onOpen = handler as (() -> Unit)?
            Column(fullWidth, spacing, centerHorizontally) {
            val badgeModifier = modifier.size(56f.dp).clip(RoundedCornerShape(16f.dp)).background(palette.warning.copy(alpha = 0.14f), RectangleShape)
            Box(badgeModifier, Alignment.Center) {
            val icon = Icons.Outlined.WarningAmber
            val warning = palette.warning
            Icon(icon, null, modifier.size(26f.dp), warning)
            }
            // Only the exact reason "moderation" picks the first template; any other value, null
            // included, picks the second. Both put the title into {0}.
            val heading = if (reason == "moderation") {
                LocalizedStrings.getLocalizedString("\u00ab{0}\u00bb \u0441\u043d\u044f\u043b\u0438 \u0438\u0437 Store", title)
            } else {
                LocalizedStrings.getLocalizedString("\u0410\u0432\u0442\u043e\u0440 \u0441\u043d\u044f\u043b \u00ab{0}\u00bb \u0438\u0437 Store", title)
            }
            composer.startReplaceGroup(371009914)
            val headingFont = LocalFontFamily.current
            val headingStyle = TextStyle(fontSize = 19.0f.sp, fontWeight = FontWeight(700), fontFamily = headingFont,
                letterSpacing = -0.01f.em)
            composer.endReplaceGroup()
            Text(heading, color = palette.text, textAlign = TextAlign.Center, style = headingStyle)
            val explanation = LocalizedStrings.getLocalizedString("\u0412\u0430\u0448\u0430 \u043a\u043e\u043f\u0438\u044f \u0440\u0430\u0431\u043e\u0442\u0430\u0435\u0442 \u043a\u0430\u043a \u0440\u0430\u043d\u044c\u0448\u0435. \u041e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0439 \u0431\u043e\u043b\u044c\u0448\u0435 \u043d\u0435 \u0431\u0443\u0434\u0435\u0442.")
            composer.startReplaceGroup(371009914)
            val explanationFont = LocalFontFamily.current
            val explanationStyle = TextStyle(fontSize = 15.0f.sp, fontWeight = FontWeight(500), fontFamily = explanationFont,
                letterSpacing = 0.0f.em)
            composer.endReplaceGroup()
            Text(explanation, color = palette.textMuted, textAlign = TextAlign.Center, style = explanationStyle)
            Spacer(modifier.height(4f.dp))
            AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("\u041f\u0435\u0440\u0435\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434 \u0441\u0435\u0431\u044f"),
                false,
                modifier.fillMaxWidth(1.0f).testTag("store-gone-remix"),
                onRemix)
            composer.startReplaceGroup(1394439876)
            // A null handler hides the open link, while the remix button from state is always
            // drawn. The link's replace group is opened in both cases.
            if (onOpen != null) {
                AppComponents.TextLink(LocalizedStrings.getLocalizedString("\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u043a\u0430\u043a \u0435\u0441\u0442\u044c"),
                    onClick = onOpen)
            }
            composer.endReplaceGroup()
            }
        }
        return Unit
    }

    /**
     * Kind 16 body. When extra is "private", it draws a plain explanatory row with no action.
     * Otherwise it draws a share row that shows the link and opens the system share sheet.
     */
    private fun shareCard(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        val title = handler as String?
        val context = state as Context
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else draw(composer) {
            val link = theme as Link?
            val url = link?.url ?: "https://app.example/v/" + (subject as String)
            // extra is cast to a non-null String, so this kind needs a visibility string there
            // even when it is not "private".
            if ((extra as String) == "private") {
                composer.startReplaceGroup(1697086345)
                AppComponents.SettingsRow(Icons.Filled.Link, LocalizedStrings.getLocalizedString("\u0421\u0441\u044b\u043b\u043a\u0430"),
                    LocalizedStrings.getLocalizedString("\u041e\u0442\u043a\u0440\u043e\u0439\u0442\u0435 \u00ab\u041f\u043e \u0441\u0441\u044b\u043b\u043a\u0435\u00bb \u0438\u043b\u0438 \u00ab\u0412 Store\u00bb, \u0447\u0442\u043e\u0431\u044b \u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f"))
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1697089923)
                val shareIcon = Icons.Filled.Share
                val label = LocalizedStrings.getLocalizedString("\u041f\u043e\u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f")
                val shownUrl = url.removePrefix("https://")
                composer.startReplaceGroup(1697092403)
                // The share handler is rebuilt when the context, the title or the URL changed. It
                // calls shareLink with the full URL, not the shortened one shown in the row.
                val invalid = composer.changedInstance(context) or composer.changed(title) or composer.changed(url)
                var onShare = composer.rememberedValue()
                if (invalid || onShare == Composer.Empty) {
                    onShare = { shareLink(context, url, title) }
                    composer.updateRememberedValue(onShare)
                }
                composer.endReplaceGroup()
                AppComponents.SettingsRow(shareIcon, label, shownUrl, onClick = onShare as () -> Unit)

                composer.endReplaceGroup()
            }
        }
        return Unit
    }

    /**
     * Kind 17 body. It draws a centred title from subject and a centred body from extra, each
     * shown as empty when null, plus a primary button when state holds a label.
     */
    private fun messageCard(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        val palette = theme as ColorPalette
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else draw(composer) {
            composer.startReplaceGroup(371009914)
            val titleFont = LocalFontFamily.current
            val titleStyle = TextStyle(fontSize = 19.0f.sp, fontWeight = FontWeight(700), fontFamily = titleFont,
                letterSpacing = -0.01f.em)
            composer.endReplaceGroup()
            val textColor = palette.text
            val modifier = Modifier
            val titleWidth = modifier.fillMaxWidth(1.0f)
            Text((subject as String?).orEmpty(), titleWidth, textColor, textAlign = TextAlign.Center, style = titleStyle)
            composer.startReplaceGroup(371009914)
            val bodyFont = LocalFontFamily.current
            val bodyStyle = TextStyle(fontSize = 15.0f.sp, fontWeight = FontWeight(500), fontFamily = bodyFont,
                letterSpacing = 0.0f.em)
            composer.endReplaceGroup()
            val muted = palette.textMuted
            val bodyWidth = modifier.fillMaxWidth(1.0f)
            Text((extra as String?).orEmpty(), bodyWidth, muted, textAlign = TextAlign.Center, style = bodyStyle)
            // handler is cast to the click only inside the non-null branch, so a message without
            // an action label may leave handler empty.
            val actionLabel = state as String?
            if (actionLabel != null) {
                Spacer(modifier.height(4f.dp))
                AppComponents.PrimaryButton(actionLabel, onClick = handler as () -> Unit)
            }
        }
        return Unit
    }

    /**
     * Kind 18 body. It draws the entry's login hint as the title, then either the revealed login
     * and password from secretState in monospace, or a masked line with a fingerprint reveal link.
     */
    private fun vaultCard(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        val secretState = state as MutableState<Any?>
        val entry = subject as Entry
        val palette = theme as ColorPalette
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else draw(composer) {
            val login = entry.loginHint
            // Without a login hint, the title falls back to a localized text, so the card always
            // has a heading.
            val title = login ?: LocalizedStrings.getLocalizedString("\u043b\u043e\u0433\u0438\u043d \u0441\u043a\u0440\u044b\u0442")
            composer.startReplaceGroup(371009914)
            val titleFont = LocalFontFamily.current
            val titleStyle = TextStyle(fontSize = 17.0f.sp, fontWeight = FontWeight(600), fontFamily = titleFont,
                letterSpacing = 0.0f.em)
            composer.endReplaceGroup()
            Text(title, color = palette.text, style = titleStyle)
            // secretState holds null until a Secret is stored in it. That switches this card to
            // the revealed branch on the next draw.
            val secret = secretState.value as Secret?
            val modifier = Modifier
            val mono = AppComponents.body
            if (secret != null) {
                composer.startReplaceGroup(-524782119)
                val revealedLogin = secret.login
                val loginStyle = createTextStyle(mono).copy(fontFamily = FontFamily.Monospace)
                val loginColor = palette.text
                Text(revealedLogin, modifier.testTag("vault.revealed.login"), loginColor, style = loginStyle)
                val password = secret.password
                val passwordStyle = createTextStyle(mono).copy(fontFamily = FontFamily.Monospace)
                val passwordColor = palette.text
                Text(password, modifier.testTag("vault.revealed.password"), passwordColor, style = passwordStyle)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-524495152)
                val maskStyle = createTextStyle(mono).copy(fontFamily = FontFamily.Monospace)
                // The mask is always ten bullet characters, whatever the length of the stored
                // password.
                Text("\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022", color = palette.textMuted, style = maskStyle)
                composer.startReplaceGroup(537273253)
                // Only the entry instance is compared. A new entry rebuilds the reveal action,
                // while authState, secretState and busyState are taken from the slots at build
                // time.
                val invalid = composer.changedInstance(entry)
                val authState = handler as MutableState<Any?>
                val busyState = extra as MutableState<Any?>
                var onReveal = composer.rememberedValue()
                if (invalid || onReveal == Composer.Empty) {
                    // The reveal action receives the entry and all three states with code 27. It
                    // is stored before being assigned to onReveal, so this pass and later passes
                    // use the same object.
                    val action = RevealAction(entry, authState, secretState, busyState, 27)
                    composer.updateRememberedValue(action)
                    onReveal = action
                }
                composer.endReplaceGroup()
                // clickable comes before padding, so the 4 dp vertical padding is part of the tap
                // target. The vault.reveal tag marks the whole icon-and-label row.
                val tagged = modifier.clickable(onClick = onReveal as () -> Unit).padding(vertical = 4f.dp).testTag("vault.reveal")
                Row(tagged, Arrangement.Start, Alignment.CenterVertically) {
                val fingerprintIcon = Icons.Filled.Fingerprint

                val accent = palette.accent
                Icon(fingerprintIcon, null, modifier.size(18f.dp), accent)
                Spacer(modifier.width(6f.dp))
                val revealLabel = LocalizedStrings.getLocalizedString("\u041f\u043e\u043a\u0430\u0437\u0430\u0442\u044c \u043f\u043e \u043e\u0442\u043f\u0435\u0447\u0430\u0442\u043a\u0443")
                composer.startReplaceGroup(371009914)
                val revealFont = LocalFontFamily.current
                val revealStyle = TextStyle(fontSize = 15.0f.sp, fontWeight = FontWeight(500), fontFamily = revealFont,
                    letterSpacing = 0.0f.em)
                composer.endReplaceGroup()
                Text(revealLabel, color = palette.accent, style = revealStyle)
                }
                composer.endReplaceGroup()
            }
        }
        return Unit
    }

    /**
     * The Function3 entry point. Kinds 6 to 18 return their method's result directly. The inline
     * branches and the else branch fall through to the final return Unit.
     */
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val modifier = Modifier
        // Shared by the inline branches when they check whether a remembered slot is still unset.
        val empty = Composer.Empty
        when (kind) {
            // Kind 0 body. It draws a command card for the client chosen in clientState: a title
            // and a hint that depend on that client, the command in 12 sp monospace, and a copy
            // button.
            0 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                val command = subject as String?
                val clipboard = extra as ClipboardManager
                val clientState = state as MutableState<Any?>
                val palette = theme as ColorPalette
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else draw(composer) {
                    // The title follows the ordinal of the AgentClient in clientState. Ordinals 0,
                    // 1 and 2 each pick a localized text, and any other ordinal throws
                    // NoWhenBranchMatchedException. The hint below uses the same mapping.
                    val title = when ((clientState.value as AgentClient).ordinal) {
                        0 -> LocalizedStrings.getLocalizedString("\u041a\u043e\u043c\u0430\u043d\u0434\u0430 \u0434\u043b\u044f Claude Code \u2014 \u0432\u0438\u0434\u043d\u0430 \u043e\u0434\u0438\u043d \u0440\u0430\u0437")
                        1 -> LocalizedStrings.getLocalizedString("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0430 \u0434\u043b\u044f Codex \u2014 \u0432\u0438\u0434\u043d\u0430 \u043e\u0434\u0438\u043d \u0440\u0430\u0437")
                        2 -> LocalizedStrings.getLocalizedString("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0430 \u0434\u043b\u044f \u0434\u0440\u0443\u0433\u043e\u0433\u043e MCP-\u043a\u043b\u0438\u0435\u043d\u0442\u0430 \u2014 \u0432\u0438\u0434\u043d\u0430 \u043e\u0434\u0438\u043d \u0440\u0430\u0437")
                        else -> throw NoWhenBranchMatchedException()
                    }
                    composer.startReplaceGroup(371009914)
                    val titleFont = LocalFontFamily.current
                    val titleStyle = TextStyle(fontSize = 17.0f.sp, fontWeight = FontWeight(600), fontFamily = titleFont,
                        letterSpacing = 0.0f.em)
                    composer.endReplaceGroup()
                    Text(title, color = palette.text, style = titleStyle)
                    val commandStyle = TextStyle(fontSize = 12.sp, fontFamily = FontFamily.Monospace, lineHeight = 17.sp)
                    val commandColor = palette.text
                    val tagged = modifier.testTag("me.agents.command")
                    Text(command.orEmpty(), tagged, commandColor, style = commandStyle)
                    val hint = when ((clientState.value as AgentClient).ordinal) {
                        0 -> LocalizedStrings.getLocalizedString("\u0412\u0441\u0442\u0430\u0432\u044c\u0442\u0435 \u0432 \u0422\u0435\u0440\u043c\u0438\u043d\u0430\u043b \u043d\u0430 \u043a\u043e\u043c\u043f\u044c\u044e\u0442\u0435\u0440\u0435, \u0433\u0434\u0435 \u0441\u0442\u043e\u0438\u0442 Claude Code.")
                        1 -> LocalizedStrings.getLocalizedString("\u0414\u043e\u0431\u0430\u0432\u043b\u044f\u0435\u0442 \u0441\u0435\u0440\u0432\u0435\u0440 \u0432 ~/.codex/config.toml. \u041f\u0435\u0440\u0435\u0437\u0430\u043f\u0443\u0441\u0442\u0438\u0442\u0435 Codex \u2014 Vibe do \u043f\u043e\u044f\u0432\u0438\u0442\u0441\u044f \u0441\u0440\u0435\u0434\u0438 \u0438\u043d\u0441\u0442\u0440\u0443\u043c\u0435\u043d\u0442\u043e\u0432.")
                        2 -> LocalizedStrings.getLocalizedString("\u0412\u0441\u0442\u0430\u0432\u044c\u0442\u0435 \u0432 \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 MCP-\u0441\u0435\u0440\u0432\u0435\u0440\u043e\u0432 \u043a\u043b\u0438\u0435\u043d\u0442\u0430: Cursor, Windsurf, Claude Desktop \u0438 \u0434\u0440\u0443\u0433\u0438\u0435.")
                        else -> throw NoWhenBranchMatchedException()
                    }
                    composer.startReplaceGroup(371009914)
                    val hintFont = LocalFontFamily.current
                    val hintStyle = TextStyle(fontSize = 13.0f.sp, fontWeight = FontWeight(500), fontFamily = hintFont,
                        letterSpacing = 0.0f.em)
                    composer.endReplaceGroup()
                    Text(hint, color = palette.textMuted, style = hintStyle)
                    val copyLabel = LocalizedStrings.getLocalizedString("\u0421\u043a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u0442\u044c")
                    composer.startReplaceGroup(298011437)
                    // The copy handler is rebuilt when the clipboard instance or the command
                    // changed. copiedState comes from handler and is captured without being
                    // compared.
                    val invalid = composer.changedInstance(clipboard) or composer.changed(command)
                    val copiedState = handler as MutableState<Any?>
                    var onCopy = composer.rememberedValue()
                    if (invalid || onCopy == empty) {
                        onCopy = CopyAction(clipboard, command, copiedState)
                        composer.updateRememberedValue(onCopy)
                    }
                    composer.endReplaceGroup()
                    AppComponents.PrimaryButton(copyLabel, onClick = onCopy as () -> Unit)
                }
            }
            // Kind 1 body. It draws a copyable link row and, when the share object carries a
            // cardLink, a divider and a second copyable row for that card link. Both handlers
            // write to the same copiedState.
            1 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                val copiedState = state as MutableState<Any?>
                val link = subject as String?
                val clipboard = extra as ClipboardManager
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else draw(composer) {
                    val label = LocalizedStrings.getLocalizedString("\u0421\u0441\u044b\u043b\u043a\u0430")
                    composer.startReplaceGroup(360259429)
                    val invalid = composer.changedInstance(clipboard) or composer.changed(link)
                    var onCopy = composer.rememberedValue()
                    if (invalid || onCopy == empty) {
                        // The codes 1 and 2 keep the two CopyAction handlers apart. Each one has
                        // its own replace group and its own change check on clipboard and link.
                        onCopy = CopyAction(link, clipboard, copiedState, 1)
                        composer.updateRememberedValue(onCopy)
                    }
                    composer.endReplaceGroup()
                    LinkCard(label, link.orEmpty(), "telegram-link", onCopy as () -> Unit)
                    val cardLink = (handler as TelegramShare).cardLink
                    // With no cardLink, the kind 1 card ends after the first row and no divider is
                    // drawn.
                    if (cardLink != null) {
                        val divider = (theme as ColorPalette).divider
                        HorizontalDivider(Modifier.padding(start = 14f.dp), color = divider)
                        val cardLabel = LocalizedStrings.getLocalizedString("\u041a\u0430\u0440\u0442\u043e\u0447\u043a\u043e\u0439 \u0432 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0438")
                        composer.startReplaceGroup(-2138356924)
                        val cardInvalid = composer.changedInstance(clipboard) or composer.changed(cardLink)
                        var onCopyCard = composer.rememberedValue()
                        if (cardInvalid || onCopyCard == empty) {
                            onCopyCard = CopyAction(cardLink, clipboard, copiedState, 2)
                            composer.updateRememberedValue(onCopyCard)
                        }
                        composer.endReplaceGroup()
                        LinkCard(cardLabel, cardLink, "telegram-card-link", onCopyCard as () -> Unit)
                    }
                }
            }
            // Kind 2 body. It draws a goals header with back and help actions, a new-goal button,
            // then either a hint card when there are no goals or a card of goal rows, and finally
            // a footer text.
            2 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                val goals = subject as List<*>
                val onNavigate = handler as (Any?) -> Unit
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else draw(composer) {
                    val centered = Alignment.CenterVertically
                    val onBack = extra as () -> Unit
                    val onHelp = state as () -> Unit
                    Row(modifier, Arrangement.Start, centered) {
                    val element = Modifier.weight(1.0f, true)
                    val topStart = Alignment.TopStart
                    Box(element, topStart) {
                    // The header is wrapped in a weighted Box inside a Row so it takes the full
                    // width. helpAction supplies the trailing info button that calls onHelp.
                    ComposeWidgets.HeaderBar(LocalizedStrings.getLocalizedString("\u0426\u0435\u043b\u0438 \u0441\u0435\u043c\u044c\u0438"), null, onBack,
                        helpAction(onHelp))
                    }
                    }
                    val topStart = Alignment.TopStart
                    val addTagged = modifier.testTag("fam.goals.new")
                    Box(addTagged, topStart) {
                    val addLabel = LocalizedStrings.getLocalizedString("\u041d\u043e\u0432\u0430\u044f \u0446\u0435\u043b\u044c")
                    val addIcon = Icons.Filled.Add
                    composer.startReplaceGroup(-1780551405)
                    // The add handler is rebuilt when onNavigate changes. It is the FamilyActions
                    // built from onNavigate with code 0.
                    val invalid = composer.changed(onNavigate)
                    var onAdd = composer.rememberedValue()
                    if (invalid || onAdd == empty) {
                        onAdd = FamilyActions(onNavigate, 0)
                        composer.updateRememberedValue(onAdd)
                    }
                    composer.endReplaceGroup()
                    AddButton(addLabel, addIcon, onAdd as () -> Unit)
                    }
                    // Each branch has its own replace-group key, so going from no goals to some
                    // goals replaces the hint card rather than reusing its slots.
                    if (goals.isEmpty()) {
                        composer.startReplaceGroup(-1629858612)
                        ComposeWidgets.HintCard(LocalizedStrings.getLocalizedString("\u041e\u0431\u0449\u0430\u044f \u0446\u0435\u043b\u044c \u2014 \u0442\u043e, \u043a \u0447\u0435\u043c\u0443 \u0441\u0435\u043c\u044c\u044f \u0438\u0434\u0451\u0442 \u0432\u043c\u0435\u0441\u0442\u0435: \u043c\u043e\u0440\u0435 \u043b\u0435\u0442\u043e\u043c, \u0443\u0436\u0438\u043d\u044b \u0432\u043c\u0435\u0441\u0442\u0435, \u0440\u0435\u043c\u043e\u043d\u0442 \u0434\u0435\u0442\u0441\u043a\u043e\u0439. \u042f \u0440\u0430\u0437\u043e\u0431\u044c\u044e \u0435\u0451 \u043d\u0430 \u0448\u0430\u0433\u0438."))
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-1629854256)
                        AppComponents.Card(contentPadding = 0.dp, content = goalRows(goals, onNavigate))

                        composer.endReplaceGroup()
                    }
                    val footer = LocalizedStrings.getLocalizedString("\u0426\u0435\u043b\u0438 \u0432\u0438\u0434\u044f\u0442 \u0432\u0441\u0435. \u0412\u0435\u0434\u0451\u0442 \u0442\u043e\u0442, \u043a\u0442\u043e \u043f\u0440\u0435\u0434\u043b\u043e\u0436\u0438\u043b, \u0432\u043a\u043b\u0430\u0434\u044b\u0432\u0430\u0435\u0442\u0441\u044f \u043b\u044e\u0431\u043e\u0439.")
                    composer.startReplaceGroup(371009914)
                    val footerFont = LocalFontFamily.current
                    val footerStyle = TextStyle(fontSize = 13.0f.sp, fontWeight = FontWeight(500), fontFamily = footerFont,
                        letterSpacing = 0.0f.em)
                    composer.endReplaceGroup()
                    Text(footer, color = (theme as ColorPalette).textMuted, style = footerStyle)
                }
            }
            // Kind 3 body: the family home. It draws a subtitle and heading, then either a
            // family-name card when page is null, or the page's starter steps, notices, listed
            // blocks and a privacy line.
            3 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                val onNavigate = state as (Any?) -> Unit
                val palette = theme as ColorPalette
                val team = extra as Team
                val teamId = team.id
                val page = subject as JSONObject?
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else draw(composer) {
                    // The member count comes from page.people.count when both exist. Otherwise it
                    // comes from the team's members through Team.size.
                    val peopleJson = if (page != null) Json.obj(page, "people") else null
                    val countValue = if (peopleJson != null) Json.intOrNull(peopleJson, "count") else null
                    val memberCount = countValue ?: team.size
                    // A count of 1 or less gives the first localized text. Counts 2 to 6 map to
                    // fixed localized words. 7 and above use the template, so 8 fills {0} with 8.
                    val together = if (memberCount <= 1) {
                        LocalizedStrings.getLocalizedString("\u043f\u043e\u043a\u0430 \u0432\u044b \u043e\u0434\u043d\u0438")
                    } else {
                        mapOf(
                            2 to LocalizedStrings.getLocalizedString("\u043e\u0431\u0430"),
                            3 to LocalizedStrings.getLocalizedString("\u0432\u0441\u0435 \u0442\u0440\u043e\u0435"),
                            4 to LocalizedStrings.getLocalizedString("\u0432\u0441\u0435 \u0447\u0435\u0442\u0432\u0435\u0440\u043e"),
                            5 to LocalizedStrings.getLocalizedString("\u0432\u0441\u0435 \u043f\u044f\u0442\u0435\u0440\u043e"),
                            6 to LocalizedStrings.getLocalizedString("\u0432\u0441\u0435 \u0448\u0435\u0441\u0442\u0435\u0440\u043e")
                        )[memberCount] ?: LocalizedStrings.getLocalizedString("\u0432\u0441\u0435 {0}", memberCount)
                    }
                    // A missing page, a missing "today" field or a date that cannot be parsed
                    // leaves date null. The subtitle then formats the current time instead.
                    val date = FamilyData.parseDate(if (page != null) Json.stringOrNull(page, "today") else null)
                    // The pattern gives the full weekday name, the day number and the full month
                    // name, with no year.
                    val dateText = FamilyData.formatDate(date ?: Date(), "EEEE, d MMMM")
                    // A fresh family: the three starter steps and nobody else yet.
                    val justCreated = (if (page != null) Json.objects(page, "start_steps").size else 0) == 3 &&
                        memberCount <= 1
                    Column(modifier, Arrangement.spacedBy(2f.dp), Alignment.Start) {
                    val subtitle = if (justCreated) {
                        LocalizedStrings.getLocalizedString("\u0442\u043e\u043b\u044c\u043a\u043e \u0447\u0442\u043e \u00b7 {0}", together)
                    } else {
                        dateText + " \u00b7 " + together
                    }
                    val caption = AppComponents.caption
                    val subtitleStyle = createTextStyle(caption)
                    val muted = palette.textMuted
                    Text(subtitle, color = muted, maxLines = 1, style = subtitleStyle)
                    val heading = if (justCreated) {
                        LocalizedStrings.getLocalizedString("\u0421\u0435\u043c\u044c\u044f \u0441\u043e\u0437\u0434\u0430\u043d\u0430")
                    } else {
                        LocalizedStrings.getLocalizedString("\u0421\u0435\u0433\u043e\u0434\u043d\u044f \u0432 \u0441\u0435\u043c\u044c\u0435")
                    }
                    composer.startReplaceGroup(371009914)
                    val headingFont = LocalFontFamily.current
                    val headingStyle = TextStyle(fontSize = 24.0f.sp, fontWeight = FontWeight(800), fontFamily = headingFont,
                        letterSpacing = -0.02f.em)
                    composer.endReplaceGroup()
                    Text(heading, color = palette.text, style = headingStyle)
                    composer.startReplaceGroup(2020365687)
                    if (justCreated) {
                        val welcome = LocalizedStrings.getLocalizedString("\u0417\u0434\u0435\u0441\u044c \u043e\u0436\u0438\u0432\u0451\u0442, \u043a\u043e\u0433\u0434\u0430 \u043f\u0440\u0438\u0434\u0443\u0442 \u0432\u0430\u0448\u0438. \u041d\u0430\u0447\u043d\u0451\u043c \u0441 \u0442\u0440\u0451\u0445 \u0448\u0430\u0433\u043e\u0432 \u2014 \u043f\u043e \u043e\u0434\u043d\u043e\u043c\u0443, \u0431\u0435\u0437 \u0441\u043f\u0435\u0448\u043a\u0438.")
                        composer.startReplaceGroup(371009914)
                        val welcomeFont = LocalFontFamily.current
                        val welcomeStyle = TextStyle(fontSize = 15.0f.sp, fontWeight = FontWeight(500), fontFamily = welcomeFont,
                            letterSpacing = 0.0f.em)
                        composer.endReplaceGroup()
                        val welcomeColor = palette.textMuted
                        val welcomeModifier = modifier.padding(top = 4f.dp)
                        Text(welcome, welcomeModifier, welcomeColor, style = welcomeStyle)
                    }
                    composer.endReplaceGroup()
                    }
                    composer.startReplaceGroup(-337503232)
                    // With a null page, only the family-name card follows and every page block is
                    // skipped. Each branch closes this replace group itself because the page
                    // branch opens further groups after closing it.
                    if (page == null) {
                        val familyName = (FamilyData.names.value as Map<*, *>)[teamId] as String?
                        AppComponents.Card(
                            content = familyNameBody(familyName, palette, team))
                        composer.endReplaceGroup()
                    } else {
                        composer.endReplaceGroup()
                        val startSteps = Json.objects(page, "start_steps")
                        // myStatus is read from the cached copy in FamilyData.pages() for this
                        // team, not from page. It is the status of the collecting.people entry
                        // flagged me, and null when any step of that path is missing.
                        val cached = FamilyData.pages()[teamId] as JSONObject?
                        val myStatus: String? = if (cached != null) {
                            val collecting = Json.obj(cached, "collecting")
                            if (collecting != null) {
                                val me = Json.objects(collecting, "people")
                                    .firstOrNull { Json.flag(it as JSONObject, "me") } as JSONObject?
                                if (me != null) Json.stringOrNull(me, "status") else null
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                        // Only the exact status "done" counts as answered. It decides which of the
                        // two progress templates is shown below.
                        val answered = myStatus == "done"
                        val map = Json.obj(page, "map")
                        val progress: String? = if (map != null) {
                            val collecting = Json.obj(map, "collecting")
                            if (collecting != null) {
                                if (answered) {
                                    // answered and expected default to 0 and 1 when missing. A map
                                    // whose collecting object is empty therefore reads 0 of 1.
                                    LocalizedStrings.getLocalizedString("\u043e\u0442\u0432\u0435\u0442\u0438\u043b\u0438 {0} \u0438\u0437 {1} \u00b7 \u0441\u043b\u043e\u0436\u0438\u0442\u0441\u044f, \u043a\u043e\u0433\u0434\u0430 \u043e\u0442\u0432\u0435\u0442\u044f\u0442 \u0432\u0441\u0435",
                                        Json.intOrNull(collecting, "answered") ?: 0,
                                        Json.intOrNull(collecting, "expected") ?: 1)
                                } else {
                                    LocalizedStrings.getLocalizedString("\u043e\u0442\u0432\u0435\u0442\u0438\u043b\u0438 {0} \u0438\u0437 {1} \u00b7 \u0436\u0434\u0451\u043c \u0432\u0430\u0448 \u043e\u0442\u0432\u0435\u0442, \u043e\u043a\u043e\u043b\u043e 3 \u043c\u0438\u043d\u0443\u0442",
                                        Json.intOrNull(collecting, "answered") ?: 0,
                                        Json.intOrNull(collecting, "expected") ?: 1)
                                }
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                        composer.startReplaceGroup(-337463087)
                        // The starter-steps card appears only when page.start_steps is non-empty.
                        // progress is shown inside it, so without starter steps no progress text
                        // is drawn.
                        if (!startSteps.isEmpty()) {
                            AppComponents.Card(contentPadding = 0.dp,
                                content = startStepsBody(startSteps, progress, palette, onNavigate))
                        }
                        composer.endReplaceGroup()
                        FamilyBlocks.vibeNotices(teamId, Json.objects(page, "vibe_notices"), composer, 0)
                        composer.startReplaceGroup(-337433666)
                        // Blocks are drawn in the order the page's blocks list gives. Each known
                        // name has its own group key, and an unknown name opens and closes an
                        // empty group, so it draws nothing and keeps the slot order.
                        val blocks = Json.strings(page, "blocks")
                        val onOpen = handler as (Any?) -> Unit
                        for (block in blocks) {
                            when (block) {
                                "week_step" -> {
                                    composer.startReplaceGroup(2020444033)
                                    FamilyBlocks.weekStep(teamId, page, onNavigate, composer, 0)
                                    composer.endReplaceGroup()
                                }
                                "upcoming" -> {
                                    composer.startReplaceGroup(2020445483)
                                    val upcoming = Json.objects(page, "upcoming")
                                    // Team.weekStart takes the first day of the device locale's
                                    // week, so the upcoming block starts its week there.
                                    val weekStart = team.weekStart
                                    composer.startReplaceGroup(2020446506)
                                    val invalid = composer.changed(onNavigate)
                                    var onMore = composer.rememberedValue()
                                    if (invalid || onMore == empty) {
                                        // The "more" handler for upcoming is the FamilyActions
                                        // built from onNavigate with code 17, rebuilt only when
                                        // onNavigate changes.
                                        onMore = FamilyActions(onNavigate, 17)
                                        composer.updateRememberedValue(onMore)
                                    }
                                    composer.endReplaceGroup()
                                    FamilyBlocks.upcoming(upcoming, weekStart, onMore as () -> Unit, composer, 0)
                                    composer.endReplaceGroup()
                                }
                                "goals" -> {
                                    composer.startReplaceGroup(2020448093)
                                    FamilyBlocks.goals(page, onNavigate, composer, 0)
                                    composer.endReplaceGroup()
                                }
                                "vibes" -> {
                                    composer.startReplaceGroup(2020449294)
                                    FamilyBlocks.vibes(Json.objects(page, "vibes"), onOpen, onNavigate, composer, 0)
                                    composer.endReplaceGroup()
                                }
                                "map" -> {
                                    composer.startReplaceGroup(2020450945)
                                    FamilyBlocks.map(teamId, page, onNavigate, composer, 0)
                                    composer.endReplaceGroup()
                                }
                                "people" -> {
                                    composer.startReplaceGroup(2020452284)
                                    FamilyBlocks.people(page, onNavigate, composer, 0)
                                    composer.endReplaceGroup()
                                }
                                "tasks" -> {
                                    composer.startReplaceGroup(2020453435)
                                    FamilyBlocks.tasks(page, onNavigate, composer, 0)
                                    composer.endReplaceGroup()
                                }
                                "decisions" -> {
                                    composer.startReplaceGroup(2020454699)
                                    FamilyBlocks.decisions(0, composer, onNavigate, Json.objects(page, "decisions"))
                                    composer.endReplaceGroup()
                                }
                                else -> {
                                    composer.startReplaceGroup(-1790376042)
                                    composer.endReplaceGroup()
                                }
                            }
                        }
                        composer.endReplaceGroup()
                        val builder = AnnotatedString.Builder()
                        builder.append(LocalizedStrings.getLocalizedString("\u0421\u0435\u043c\u044c\u044f \u0432\u0438\u0434\u0438\u0442 \u0442\u043e\u043b\u044c\u043a\u043e \u0441\u0435\u043c\u0435\u0439\u043d\u043e\u0435. \u0412\u0430\u0448\u0435 \u043a\u043e\u043b\u0435\u0441\u043e, \u043b\u0438\u0447\u043d\u044b\u0439 \u043a\u043e\u043d\u0442\u0443\u0440 \u0438 \u0440\u0430\u0437\u0433\u043e\u0432\u043e\u0440\u044b \u0441 \u041b\u0438\u0440\u043e\u0439 \u2014 \u043d\u0435\u0442.") + " ")
                        // pushStyle and pop in try/finally keep the style stack balanced even if
                        // the second text lookup throws. Only the trailing link text gets the
                        // accent colour and medium weight.
                        val styleIndex = builder.pushStyle(SpanStyle(color = palette.accent, fontWeight = FontWeight.Medium))
                        try {
                            builder.append(LocalizedStrings.getLocalizedString("\u041a\u0442\u043e \u0447\u0442\u043e \u0432\u0438\u0434\u0438\u0442 \u203a"))
                        } finally {
                            builder.pop(styleIndex)
                        }
                        val privacyText = builder.toAnnotatedString()
                        val caption = AppComponents.caption
                        val privacyStyle = createTextStyle(caption)
                        val privacyColor = palette.textMuted
                        composer.startReplaceGroup(-337407222)
                        val invalid = composer.changed(onNavigate)
                        var onPrivacy = composer.rememberedValue()
                        if (invalid || onPrivacy == empty) {
                            // The privacy handler uses code 18 and the same onNavigate. A tap
                            // anywhere on the whole caption line triggers it.
                            onPrivacy = FamilyActions(onNavigate, 18)
                            composer.updateRememberedValue(onPrivacy)
                        }
                        composer.endReplaceGroup()
                        Text(privacyText,
                            modifier.clickable(onClick = onPrivacy as () -> Unit).testTag("fam.privacy"), privacyColor,
                            style = privacyStyle)
                    }
                }
            }
            // Kind 4 body. It draws a name text field bound to state and an add button. Here theme
            // holds a scope id and subject an owner id, not a palette.
            4 -> {
                val scopeId = theme as String?
                val ownerId = subject as String?
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                val nameState = state as MutableState<Any?>
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else draw(composer) {
                    val value = nameState.value as String?
                    val placeholder = LocalizedStrings.getLocalizedString("\u0414\u043e\u043c\u0430: \u043a\u0438\u043d\u043e \u0438 \u043f\u0438\u0446\u0446\u0430")
                    composer.startReplaceGroup(117010687)
                    var onChange = composer.rememberedValue()
                    if (onChange == empty) {
                        // The change handler is the TextActions built from nameState with code 24.
                        // It is built once and kept for as long as this group stays.
                        onChange = TextActions(nameState, 24)
                        composer.updateRememberedValue(onChange)
                    }
                    composer.endReplaceGroup()
                    BoardUi.textField(value, placeholder, null, false, null, onChange as (Any?) -> Unit, composer, 196608, 28)
                    val addLabel = LocalizedStrings.getLocalizedString("\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c")
                    composer.startReplaceGroup(117012528)
                    // The submit action is rebuilt when ownerId or scopeId changed. state is read
                    // as nameState and again as textState here; both names refer to the same slot.
                    val invalid = composer.changed(ownerId) or composer.changed(scopeId)
                    val onSubmit = extra as (Any?) -> Unit
                    val textState = state as MutableState<Any?>
                    val sheetState = handler as MutableState<Any?>
                    var onAdd = composer.rememberedValue()
                    if (invalid || onAdd == empty) {
                        // SubmitAction receives the submit callback from extra, the text state,
                        // the sheet state from handler, both ids, code 5 and false. It is stored
                        // before being assigned to onAdd.
                        val action = SubmitAction(onSubmit, textState, sheetState, ownerId, scopeId, 5, false)
                        composer.updateRememberedValue(action)
                        onAdd = action
                    }
                    composer.endReplaceGroup()
                    AppComponents.PrimaryButton(addLabel, false, Modifier, onAdd as () -> Unit)
                }
            }
            // Kind 5 body. It draws the header and a note that are always shown, then, once an
            // answer is loaded, an empty note or the answer section, the hidden spheres, and a
            // closing notice.
            5 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                val palette = theme as ColorPalette
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else draw(composer) {
                    val title = LocalizedStrings.getLocalizedString("\u041c\u043e\u0439 \u043e\u0442\u0432\u0435\u0442 \u0432 \u041a\u0430\u0440\u0442\u0435")
                    val onBack = extra as () -> Unit
                    BoardUi.header(title, null, onBack, null, composer, 48, 8)
                    BoardUi.note(LocalizedStrings.getLocalizedString("\u042d\u0442\u043e \u0432\u0438\u0434\u0438\u0442\u0435 \u0442\u043e\u043b\u044c\u043a\u043e \u0432\u044b. \u0421\u0435\u043c\u044c\u044f \u0432\u0438\u0434\u0438\u0442 \u0442\u043e\u0447\u043a\u0443 \u043d\u0430 \u0448\u043a\u0430\u043b\u0435 \u0431\u0435\u0437 \u0438\u043c\u0435\u043d\u0438."),
                        palette.success, composer, 0)
                    // While the answer state holds null, only the header and note are drawn.
                    val answer = (state as MutableState<Any?>).value as JSONObject?
                    if (answer != null) {
                        val memberId = subject as String?
                        val onEdit = handler as (Any?) -> Unit
                        val me = answer.optJSONObject("me")
                        // getBoolean throws when "answered" is missing or cannot be read as a
                        // boolean. That case is caught here and treated as not answered, the same
                        // as a missing me object.
                        val hasAnswered = if (me != null) {
                            try {
                                me.getBoolean("answered")
                            } catch (e: Exception) {
                                false
                            }
                        } else {
                            false
                        }
                        composer.startReplaceGroup(1684903118)
                        if (!hasAnswered) {
                            BoardUi.emptyNote(LocalizedStrings.getLocalizedString("\u0412\u044b \u0435\u0449\u0451 \u043d\u0435 \u043e\u0442\u0432\u0435\u0447\u0430\u043b\u0438 \u0432 \u041a\u0430\u0440\u0442\u0435 \u0441\u0435\u043c\u044c\u0438 \u2014 \u0437\u0434\u0435\u0441\u044c \u043f\u043e\u043a\u0430 \u043f\u0443\u0441\u0442\u043e."),
                                composer, 0)
                        }
                        composer.endReplaceGroup()
                        val hiddenSpheres = ArrayList<Any?>()
                        // Only spheres that carry a mine key set to false are collected as hidden.
                        // A sphere with no mine key is left out, so only an explicit false counts.
                        for (sphere in Json.objects(answer, "spheres")) {
                            val json = sphere as JSONObject
                            if (json.has("mine") && !json.optBoolean("mine")) {
                                hiddenSpheres.add(sphere)
                            }
                        }
                        composer.startReplaceGroup(1684909261)
                        if (!hiddenSpheres.isEmpty()) {
                            BoardUi.section(null, SphereRows.hidden(hiddenSpheres), composer,
                                48, 1)
                        }
                        composer.endReplaceGroup()
                        composer.startReplaceGroup(1684919685)
                        // me!! cannot fail here, because hasAnswered is true only when me was
                        // non-null.
                        if (hasAnswered) {
                            BoardUi.section(null,
                                myAnswerBody(palette, memberId, me!!, onEdit), composer,
                                48, 1)
                            val notice = LocalizedStrings.getLocalizedString("\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u0447\u0443\u0436\u0443\u044e \u0442\u043e\u0447\u043a\u0443 \u043d\u0435\u043b\u044c\u0437\u044f \u2014 \u0442\u043e\u043b\u044c\u043a\u043e \u0441\u0432\u043e\u044e.")
                            composer.startReplaceGroup(371009914)
                            val noticeFont = LocalFontFamily.current
                            val noticeStyle = TextStyle(fontSize = 13.0f.sp, fontWeight = FontWeight(500), fontFamily = noticeFont,
                                letterSpacing = 0.0f.em)
                            composer.endReplaceGroup()
                            Text(notice, color = palette.textMuted, style = noticeStyle)
                        }
                        composer.endReplaceGroup()
                    }
                }
            }
            6 -> return favoriteGroup(scope, composerArg, changedArg)
            7 -> return delegateDecisions(scope, composerArg, changedArg)
            8 -> return feedSection(scope, composerArg, changedArg)
            9 -> return permissionsCard(scope, composerArg, changedArg)
            10 -> return teamTasksCard(scope, composerArg, changedArg)
            11 -> return calendarEventCard(scope, composerArg, changedArg)
            12 -> return stepCard(scope, composerArg, changedArg)
            13 -> return companionScaffold(scope, composerArg, changedArg)
            14 -> return shopLayer(scope, composerArg, changedArg)
            15 -> return storeRemovedCard(scope, composerArg, changedArg)
            16 -> return shareCard(scope, composerArg, changedArg)
            17 -> return messageCard(scope, composerArg, changedArg)
            18 -> return vaultCard(scope, composerArg, changedArg)
            else -> {
                // The final else branch handles kind 19 and any other unlisted kind. It draws one
                // pill button per idea string in state; tapping a pill hands that idea to
                // RenameActions.
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else draw(composer) {
                    val ideas = (state as MutableState<Any?>).value as List<*>
                    val palette = theme as ColorPalette
                    val current = subject as String?
                    val choiceState = handler as MutableState<Any?>
                    val nameState = extra as MutableState<Any?>
                    for (item in ideas) {
                        val idea = item as String
                        val accent = palette.accent
                        // The idea equal to the current name gets a stronger accent fill, alpha
                        // 0.26 against 0.12 for the rest. Every pill's text uses the full accent
                        // colour.
                        val background = accent.copy(alpha = if (idea == current) 0.26f else 0.12f)
                        val tagged = modifier.testTag("rename-idea")
                        composer.startReplaceGroup(1189040869)
                        // The pick handler is rebuilt when the choice state or the idea changed.
                        // nameState is captured at build time, and every pill shares the
                        // rename-idea tag.
                        val invalid = composer.changed(choiceState) or composer.changed(idea)
                        var onPick = composer.rememberedValue()
                        if (invalid || onPick == empty) {
                            onPick = RenameActions(idea, choiceState, nameState, 3)
                            composer.updateRememberedValue(onPick)
                        }
                        composer.endReplaceGroup()
                        AppComponents.PillButton(idea, accent, background, tagged, onPick as () -> Unit)
                    }
                }
            }
        }
        return Unit
    }
}

/**
 * Runs [body] as the composable content of a decompiled body: the composer handed to invoke is the
 * one the content lambda draws with.
 */
private fun draw(composer: Composer, body: @Composable () -> Unit) {
    (body as (Composer, Int) -> Unit).invoke(composer, 0)
}

/** The permission's key in the "perm.<key>" texts and the "perm-<key>" tags. */
private val Permission.key: String get() = name.lowercase()

/** The icon drawn in front of the permission's row. */
private val Permission.icon: ImageVector
    get() = when (this) {
        // The when has no else branch, so it must list every Permission value. A new value needs
        // an icon here before this compiles.
        Permission.Microphone -> Icons.Outlined.Mic
        Permission.Camera -> Icons.Outlined.PhotoCamera
        Permission.Location -> Icons.Outlined.LocationOn
        Permission.Notifications -> Icons.Outlined.Notifications
        Permission.Calendar -> Icons.Outlined.Event
    }

/**
 * The switch of a permission row: turning it on asks Android for the permission when it is not
 * granted yet; turning it off opens the app's system settings, where a grant can be taken back.
 */
private fun requestPermission(permission: Permission, on: Boolean, context: Context, launcher: ActivityResultLauncher<Array<String>>) {
    // Turning a switch on launches the request only when isGranted reports no grant. With a grant
    // already in place, nothing happens.
    if (on) {
        if (!permission.isGranted(context)) launcher.launch(arrayOf(permission.permission))
    } else {
        // Turning a switch off opens the system details screen for this package. NEW_TASK is added
        // so startActivity also works from a context that is not an Activity.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** The number of people in the team. */
private val Team.size: Int get() = members

/** The assignee's id is the person's sub. */
private val Person.id: String get() = sub

/** A group card: the icon, the title with a subtitle under it, then the group's body. */
@Composable
private fun IconGroup(icon: ImageVector, title: String, subtitle: String, body: @Composable ColumnScope.() -> Unit) {
    // The palette is read from LocalAppTheme rather than passed in, so the icon and texts follow
    // the theme that is current at the call site.
    val palette = LocalAppTheme.current
    Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(10.dp), Alignment.CenterVertically) {
        Icon(icon, null, Modifier.size(22.dp), palette.accent)
        Column(Modifier.weight(1f)) {
            Text(title, color = palette.text, style = createTextStyle(AppComponents.title))
            Text(subtitle, color = palette.textMuted, style = createTextStyle(AppComponents.caption))
        }
    }
    // The group's body card is drawn after the header row, as a sibling in the caller's layout
    // rather than inside the row.
    AppComponents.Card(content = body)
}

/**
 * The body of the personal step group: one switch row that keeps the step in the personal contour
 * (sharedState) or takes it out again.
 */
private fun groupBody(palette: ColorPalette, context: Context, json: JSONObject, sharedState: MutableState<Any?>): @Composable ColumnScope.() -> Unit = {
    val kept = sharedState.value as Boolean
    AppComponents.SettingsRow(Icons.Outlined.Favorite, json.optString("title", ""),
        checked = kept, modifier = Modifier.testTag("famb.step.keep"),
        onCheckedChange = { on -> sharedState.value = on })
}

/** The companion's name card: the name field's current text, or the stored name. */
private fun companionNameBody(name: String, palette: ColorPalette, draft: String?, profile: CompanionProfile): @Composable ColumnScope.() -> Unit = {
    Text(draft ?: profile.customName ?: name, color = palette.text, style = createTextStyle(AppComponents.leadType))
}

/** The companion's voice card: one row per voice, the chosen one checked; a tap hands the voice on. */
private fun companionVoiceBody(palette: ColorPalette, profile: CompanionProfile, onVoice: (Any?) -> Unit): @Composable ColumnScope.() -> Unit = {
    for (voice in listOf("soft", "bright", "calm", "velvet")) {
        // The check change and a row tap both call onVoice with that voice id. A row is checked
        // when profile.voice equals its id, so a voice outside these four leaves every row
        // unchecked.
        AppComponents.SettingsRow(null, LocalizedStrings.getLocalizedString("voice." + voice), checked = profile.voice == voice,
            modifier = Modifier.testTag("companion.voice." + voice), onCheckedChange = { onVoice(voice) }, onClick = { onVoice(voice) })
    }
}

/** The tint of a sphere key (s1..s8, sx, sg): the first colour of its gradient. */
private fun sphereTint(sphere: String): Color =
    (GradientColors.byTone[sphere] ?: GradientColors.byTone.getValue("sg")).first

/** The plan's store and schedule. */
private fun planHeader(palette: ColorPalette, store: Store?, plan: ShopRule): @Composable ColumnScope.() -> Unit = {
    Text(store?.name ?: plan.storeName, color = palette.text, style = createTextStyle(AppComponents.leadType))
    val details = listOfNotNull(store?.window, plan.scheduleText).joinToString(" \u00b7 ")
    if (details.isNotEmpty()) Text(details, color = palette.textMuted, style = createTextStyle(AppComponents.caption))
}

/** The plan's lines, each with its amount; a tap keeps the line in planState. */
private fun planLines(plan: ShopRule, palette: ColorPalette, planState: MutableState<Any?>): @Composable ColumnScope.() -> Unit = {
    plan.items.forEachIndexed { index, line ->
        if (index > 0) HorizontalDivider(Modifier.padding(start = 14.dp), color = palette.divider)
        // A tap stores the whole line object in planState. The row's tag is shop.line. followed by
        // the line's sku.
        Row(Modifier.fillMaxWidth().clickable { planState.value = line }.padding(horizontal = 14.dp, vertical = 10.dp)
            .testTag("shop.line." + line.sku), Arrangement.spacedBy(8.dp), Alignment.CenterVertically) {
            // The line shows its name and quantity joined by " × ", for example "Milk × 2". The
            // sum text is placed on the right.
            Text(line.name + " \u00d7 " + line.qty, Modifier.weight(1f), palette.text, style = createTextStyle(AppComponents.body))
            Text(line.sumText, color = palette.textMuted, style = createTextStyle(AppComponents.body))
        }
    }
}

/** The plan's terms: the automatic-order limit when it is on. */
private fun planTerms(palette: ColorPalette, plan: ShopRule): @Composable ColumnScope.() -> Unit = {
    AppComponents.SettingsRow(Icons.Outlined.Info, LocalizedStrings.getLocalizedString("\u0421\u0430\u043c\u043e"),
        value = if (plan.autoOn) plan.autoLimitText else null, checked = plan.autoOn)
}

/** The last order: its title, store and status. */
private fun orderSummary(palette: ColorPalette, order: Order): @Composable ColumnScope.() -> Unit = {
    Text(order.title, color = palette.text, style = createTextStyle(AppComponents.leadType))
    Text(order.storeName + " \u00b7 " + order.status, color = palette.textMuted, style = createTextStyle(AppComponents.caption))
}

/** The stores to pick from; the picked store's ref goes to storeState. */
private fun storeRows(storeState: MutableState<Any?>, addressState: MutableState<Any?>, palette: ColorPalette): @Composable ColumnScope.() -> Unit = {
    ShopApi.getStores().forEachIndexed { index, store ->
        if (index > 0) HorizontalDivider(Modifier.padding(start = 14.dp), color = palette.divider)
        // The subtitle joins city and note with " · ", skipping nulls, so with both null it is
        // empty. A check change and a tap both store this store's ref in storeState.
        AppComponents.SettingsRow(null, store.name, listOfNotNull(store.city, store.note).joinToString(" \u00b7 "),
            checked = storeState.value == store.ref, modifier = Modifier.testTag("shop.store." + store.ref),
            onCheckedChange = { storeState.value = store.ref }, onClick = { storeState.value = store.ref })
    }
}

/** Creates the weekly shopping rule for the picked store and address (HomeActions kind 13 posts it and reloads the shop). */
private fun createWeeklyRule(storeRef: String?, address: String?) {
    // Returns without doing anything when no store is picked, while ShopApi is loading, or when
    // the ref matches none of the loaded stores.
    if (storeRef == null || ShopApi.isLoading()) return
    val store = ShopApi.getStores().firstOrNull { it.ref == storeRef } ?: return
    // HomeActions with code 13 gets the store and the address, with an empty string when the
    // address is null. Any exception it throws on ShopApi's background runner is caught by
    // runCatching and not rethrown.
    ShopApi.runInBackground { runCatching { HomeActions(13, store, address.orEmpty()).invoke() } }
}

/** Shares a vibe's link through the system share sheet. */
private fun shareLink(context: Context, url: String, title: String?) {
    // A null title goes to the share sheet as an empty string, and the URL is passed unchanged.
    ShareSheet.shareLink(context, title.orEmpty(), url)
}

/** The help action of the goals header. */
private fun helpAction(onHelp: () -> Unit): @Composable RowScope.() -> Unit = {
    AppComponents.IconButton(Icons.Outlined.Info, LocalizedStrings.getLocalizedString("\u041f\u043e\u043c\u043e\u0449\u044c"), onClick = onHelp)
}

/** A text button with a leading icon. */
@Composable
private fun AddButton(label: String, icon: ImageVector, onClick: () -> Unit) {
    val palette = LocalAppTheme.current
    // clickable comes before padding, so the 8 dp vertical padding is part of the tap target. The
    // icon and label both use the accent colour.
    Row(Modifier.clickable(onClick = onClick).padding(vertical = 8.dp), Arrangement.spacedBy(6.dp), Alignment.CenterVertically) {
        Icon(icon, null, Modifier.size(18.dp), palette.accent)
        Text(label, color = palette.accent, style = createTextStyle(AppComponents.button))
    }
}

/** The family goals, one row each; a tap opens the goal (its id goes to onNavigate). */
private fun goalRows(goals: List<*>, onNavigate: (Any?) -> Unit): @Composable ColumnScope.() -> Unit = {
    val palette = LocalAppTheme.current
    goals.forEachIndexed { index, item ->
        val goal = item as JSONObject
        // Dividers appear only between goal rows and are inset 14 dp, the same as the other lists
        // in this file.
        if (index > 0) HorizontalDivider(Modifier.padding(start = 14.dp), color = palette.divider)
        // Each goal's tag and the value handed to onNavigate both use optString("id", ""), so a
        // goal without an id navigates with an empty string.
        AppComponents.SettingsRow(Icons.Outlined.Flag, goal.optString("title", ""), goal.optStringOrNull("progress_text"),
            modifier = Modifier.testTag("fam.goal." + goal.optString("id", "")), onClick = { onNavigate(goal.optString("id", "")) })
    }
}


/** The first day of the team's week: the one of the device's locale. */
private val Team.weekStart: DayOfWeek get() = WeekFields.of(Locale.getDefault()).firstDayOfWeek

/** The family's name card, drawn while its home page is not loaded: the family name and the member count. */
private fun familyNameBody(familyName: String?, palette: ColorPalette, team: Team): @Composable ColumnScope.() -> Unit = {
    Text(familyName ?: team.name, Modifier.testTag("fam.name"), palette.text, style = createTextStyle(AppComponents.leadType))
    Text(LocalizedStrings.getPluralString(team.size, "{n} \u0447\u0435\u043b\u043e\u0432\u0435\u043a|{n} \u0447\u0435\u043b\u043e\u0432\u0435\u043a\u0430|{n} \u0447\u0435\u043b\u043e\u0432\u0435\u043a"),
        color = palette.textMuted, style = createTextStyle(AppComponents.caption))
}

/**
 * The starter steps of a new family (id, title, text, done), one row each; a tap hands the step's
 * id to onNavigate. The map's collecting progress (worded by whether I answered), when there is
 * one, closes the card.
 */
private fun startStepsBody(steps: List<JSONObject>, progress: String?, palette: ColorPalette,
                           onNavigate: (Any?) -> Unit): @Composable ColumnScope.() -> Unit = {
    steps.forEachIndexed { index, step ->
        if (index > 0) HorizontalDivider(Modifier.padding(start = 14.dp), color = palette.divider)
        // A step without an id gets an empty string. That empty string is then used for both its
        // tag and the value handed to onNavigate.
        val id = step.optString("id", "")
        // The done flag chooses the icon: a filled task icon when true, an empty radio circle
        // otherwise.
        val done = Json.flag(step, "done")
        AppComponents.SettingsRow(if (done) Icons.Outlined.TaskAlt else Icons.Outlined.RadioButtonUnchecked,
            step.optString("title", ""), Json.stringOrNull(step, "text"),
            modifier = Modifier.testTag("fam.start." + id), onClick = { onNavigate(id) })
    }
    if (progress != null) {
        // The progress text closes the card under the last step. It is drawn only when there is
        // one.
        Text(progress, Modifier.padding(horizontal = 16.dp, vertical = 10.dp), palette.textMuted,
            style = createTextStyle(AppComponents.caption))
    }
}

/**
 * My answer in the family map: where my point stands on each sphere I share (me.spheres: key,
 * name, value 0..10), and the edit action, which hands memberId to onEdit.
 */
private fun myAnswerBody(palette: ColorPalette, memberId: String?, me: JSONObject, onEdit: (Any?) -> Unit): @Composable ColumnScope.() -> Unit = {
    Json.objects(me, "spheres").forEachIndexed { index, sphere ->
        if (index > 0) HorizontalDivider(Modifier.padding(start = 14.dp), color = palette.divider)
        // The row label is the sphere's name, falling back to its key and then to an empty string.
        // The value shows the integer as text, or nothing when it is absent.
        AppComponents.SettingsRow(null, sphere.optString("name", sphere.optString("key", "")),
            value = Json.intOrNull(sphere, "value")?.toString())
    }
    AppComponents.SettingsRow(Icons.Outlined.Edit, LocalizedStrings.getLocalizedString("\u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c \u043e\u0442\u0432\u0435\u0442"),
        modifier = Modifier.testTag("map.mine.edit"), onClick = { onEdit(memberId) })
}
