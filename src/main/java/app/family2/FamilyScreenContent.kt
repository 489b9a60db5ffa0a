/*
 * Draws one of five Compose blocks, picked by kind. Kind 0 is a group of setting rows for a start
 * date, a time span built from an hour count, a repeat option and, in family mode, a driver. Kind
 * 1 is a filtered list of item rows, each with an assignee control. Kind 2 is a calendar
 * connection and visibility screen, kind 3 is a list of vibe rows, and any other kind (4 from its
 * constructor) is an author profile page. Each secondary constructor fixes the kind and stores its
 * typed arguments in the untyped shared fields, so invoke and renderEntries cast each field back
 * to the type that constructor passed. The caller owns the state objects, which are read here and
 * passed to the action objects and child composables built here.
 */
package app.family2

import app.ui2.createTextStyle
import app.ui2.ColorPalette
import app.ui.LocalizedStrings
import R6.c_2
import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Repeat
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.family.lists.AssigneeControl
import app.family.ui.CalendarConnectRow
import app.family.ui.CollectedVibes
import app.family.ui.CounterAction
import app.family.ui.DateShiftButtons
import app.family.ui.DelegatingAction
import app.family.ui.DispatchLambda
import app.family.ui.DurationStepper
import app.family.ui.ItemAction
import app.family.ui.ListStateAction
import app.studio.ProfileMissing
import app.studio.ProfileSnapshot
import app.studio.ResultHolder
import app.studio.edit.EditorCloseAction
import app.studio.page.ProfileActions
import app.ui.AuthorAvatar
import app.ui.EmptyState
import app.ui.ProfileEditDialog
import app.ui.ProfileMissingNotice
import app.ui.calendarIcon
import app.ui.carIcon
import app.ui.categoryLine
import app.ui.checkCircleIcon
import app.ui.chevronRightIcon
import app.ui.circleIcon
import app.ui.lockIcon
import app.ui.memberFrom
import app.ui.scheduleIcon
import app.ui.trPlural
import app.ui2.AppColors
import app.ui2.EmojiTile
import app.ui2.IconAction
import app.ui2.LocalFontFamily
import app.ui2.PrimaryButton
import app.ui2.SectionLabel
import app.ui2.SurfaceCard
import app.ui2.captionStyle
import app.ui2.smallIconSize
import app.ui2.textStyle
import app.vibes.VibeItemAction
import java.time.ZonedDateTime

// Compose content shared by several family/store screens; [kind] selects the block that is drawn.
class FamilyScreenContent private constructor(
    val kind: Int,
    val payload: Any?,
    val stateHolder: MutableState<*>,
    val isFamilyMode: Boolean,
    val selectedTab: MutableState<*>,
    val listHolder: Any?,
    val themeOrContext: Any?,
    val callback: Any?,
) {

    /**
     * Builds kind 1. payload is the palette, and stateHolder holds the c_2? data read by that
     * branch. listHolder and themeOrContext are the two strings handed to DispatchLambda and
     * AssigneeControl, and callback is the function both of them receive.
     */
    constructor(
        payload: ColorPalette,
        stateHolder: MutableState<*>,
        isFamilyMode: Boolean,
        selectedTab: MutableState<*>,
        listHolder: String,
        themeOrContext: String,
        callback: (Any?) -> Unit,
    ) : this(1, payload, stateHolder, isFamilyMode, selectedTab, listHolder, themeOrContext, callback)

    /**
     * Builds kind 3, which renderEntries draws. payload and listHolder become the two callbacks
     * given to ItemAction, and callback is the current Person (null allowed) compared against each
     * sharer. stateHolder and selectedTab feed the two VibeItemAction variants.
     */
    constructor(
        stateHolder: MutableState<*>,
        isFamilyMode: Boolean,
        payload: (Any?) -> Unit,
        listHolder: () -> Unit,
        themeOrContext: ColorPalette,
        callback: Person?,
        selectedTab: MutableState<*>,
    ) : this(3, payload, stateHolder, isFamilyMode, selectedTab, listHolder, themeOrContext, callback)

    /**
     * Builds kind 0. payload is the list of repeat options as key/label pairs and listHolder is
     * the people list. stateHolder is the ZonedDateTime start and callback is the hour count.
     * selectedTab is the selected repeat key and themeOrContext is the selected driver id.
     */
    constructor(
        payload: List<*>,
        isFamilyMode: Boolean,
        listHolder: List<*>,
        stateHolder: MutableState<*>,
        callback: MutableIntState,
        selectedTab: MutableState<*>,
        themeOrContext: MutableState<*>,
    ) : this(0, payload, stateHolder, isFamilyMode, selectedTab, listHolder, themeOrContext, callback)

    /**
     * Builds kind 4. payload may be null, and stateHolder holds the ResultHolder? that decides
     * which null case is shown. callback is the reload counter, and selectedTab is reused as the
     * Boolean editor-visibility flag.
     */
    constructor(
        isFamilyMode: Boolean,
        payload: ProfileSnapshot?,
        stateHolder: MutableState<*>,
        listHolder: ColorPalette,
        callback: MutableIntState,
        themeOrContext: Context,
        selectedTab: MutableState<*>,
    ) : this(4, payload, stateHolder, isFamilyMode, selectedTab, listHolder, themeOrContext, callback)

    /**
     * Builds kind 2. payload is the done callback and callback is the calendar id. stateHolder and
     * selectedTab are passed unchanged to CalendarVisibilityOptions.
     */
    constructor(
        isFamilyMode: Boolean,
        payload: () -> Unit,
        listHolder: ColorPalette,
        themeOrContext: Context,
        callback: String,
        stateHolder: MutableState<*>,
        selectedTab: MutableState<*>,
    ) : this(2, payload, stateHolder, isFamilyMode, selectedTab, listHolder, themeOrContext, callback)

    // The receiver is the enclosing column scope, or the vibe list for kind 3.
    @Composable
    operator fun invoke(receiver: Any?) {
        // Each branch casts the fields back to the types its own constructor stored, so running a
        // branch with another constructor's fields fails those casts. Any kind outside 0 to 3
        // falls to the profile branch, which is where kind 4 lands.
        when (kind) {
            0 -> {
                val date = stateHolder
                // These casts are unchecked. options must be pairs of repeat key and label, and
                // themeOrContext must hold a State of the driver id.
                val options = payload as List<Pair<String, String>>
                val hours = callback as MutableIntState
                val driver = themeOrContext as State<String>
                // DateShiftButtons gets the same date state that this label reads, so a change to
                // it redraws the label on the next recomposition.
                SettingRow(
                    calendarIcon(),
                    formatDate(date.value as ZonedDateTime, "EE, d MMMM"),
                    LocalizedStrings.getLocalizedString("\u0434\u0435\u043d\u044c"),
                    trailing = { DateShiftButtons(date) },
                )
                GroupDivider()
                // The end time is the start moved by plusHours with the hour count. For example,
                // an 18:00 start with hours = 2 gives 20:00, and 23:00 with 2 hours gives 01:00 of
                // the next day. DurationStepper shares both states, so the span and the plural
                // label are recomputed from the same values.
                SettingRow(
                    scheduleIcon(),
                    formatDate(date.value as ZonedDateTime, "HH:mm") + "\u2013" +
                        formatDate((date.value as ZonedDateTime).plusHours(hours.intValue.toLong()), "HH:mm"),
                    trPlural(
                        hours.intValue,
                        "\u0432\u0440\u0435\u043c\u044f \u00b7 {n} \u0447\u0430\u0441|\u0432\u0440\u0435\u043c\u044f \u00b7 {n} \u0447\u0430\u0441\u0430|\u0432\u0440\u0435\u043c\u044f \u00b7 {n} \u0447\u0430\u0441\u043e\u0432",
                    ),
                    trailing = { DurationStepper(date, hours) },
                )
                GroupDivider()
                val repeatTitle = LocalizedStrings.getLocalizedString("\u041f\u043e\u0432\u0442\u043e\u0440")
                // first throws when no option key equals the selected value, so selectedTab must
                // always hold one of the keys in options.
                val repeat = options.first { it.first == selectedTab.value as String }
                // The cycling action is remembered per options list, so a new one is built only
                // when that list changes. It receives the list and the selectedTab state.
                val onRepeat = remember(options) { RepeatCycleAction(options, selectedTab, 0) }
                SettingRow(
                    Icons.Outlined.Repeat,
                    repeatTitle,
                    repeat.second,
                    onClick = onRepeat,
                    trailing = { RowChevron() },
                )
                // The driver row and the divider above it exist only in family mode.
                if (isFamilyMode) {
                    GroupDivider()
                    val people = listHolder as List<Person>
                    // Matching is by id. If no person has the id, the row shows a fixed localized
                    // label. A matched person flagged isSelf gets another fixed label instead of
                    // their name.
                    val person = people.firstOrNull { it.id == driver.value }
                    val who = if (person != null) {
                        if (person.isSelf) LocalizedStrings.getLocalizedString("\u044f") else person.name
                    } else {
                        LocalizedStrings.getLocalizedString("\u043d\u0438\u043a\u0442\u043e")
                    }
                    // The action is remembered per people list and built with the list and the
                    // driver state.
                    val onDriver = remember(people) { ListStateAction(20, people, driver) }
                    SettingRow(
                        carIcon(),
                        LocalizedStrings.getLocalizedString("\u041a\u0442\u043e \u0432\u0435\u0437\u0451\u0442"),
                        who,
                        onClick = onDriver,
                        trailing = { RowChevron() },
                    )
                }
            }
            1 -> {
                // stateHolder may hold null, in which case null is passed to jsonObjects. Rows are
                // filtered by item.s("tab", "bring"). In family mode that is compared with
                // selectedTab, otherwise with the literal "bring", so outside family mode
                // selectedTab plays no part.
                val data = stateHolder.value as c_2?
                val items = jsonObjects(data?.o("items")).filter { item ->
                    item.s("tab", "bring") == (if (isFamilyMode) selectedTab.value as String else "bring")
                }
                // The empty message does not return early; the loop below still runs, over zero
                // items.
                if (items.isEmpty()) {
                    Text(
                        LocalizedStrings.getLocalizedString("\u041f\u043e\u043a\u0430 \u043f\u0443\u0441\u0442\u043e \u2014 \u0434\u043e\u0431\u0430\u0432\u044c\u0442\u0435 \u043f\u0435\u0440\u0432\u044b\u043c."),
                        Modifier.padding(14.dp),
                        color = (payload as ColorPalette).muted,
                        style = TextStyle(
                            fontSize = 15.sp,
                            fontWeight = FontWeight(500),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em,
                        ),
                    )
                }
                val colors = payload as ColorPalette
                val listId = listHolder as String
                val listKey = themeOrContext as String
                val onAction = callback as (Any?) -> Unit
                // A divider goes before every row but the first, so n rows get n - 1 dividers.
                items.forEachIndexed { index, item ->
                    if (index > 0) {
                        GroupDivider()
                    }
                    // A Member is built only when both "who" and its "sub" are present. A missing
                    // sub gives no member even if a name exists.
                    val who = item.p("who")
                    val sub = if (who != null) optStringOrNull(who, "sub") else null
                    val member = if (who != null && sub != null) {
                        val name = who.s("name", "")
                        // If reading hue throws, it falls back to 200, and if reading online
                        // throws, it falls back to false. Partial member data therefore still
                        // yields a Member.
                        val hue = try {
                            who.d("hue")
                        } catch (e: Exception) {
                            200
                        }
                        val online = try {
                            who.b("online")
                        } catch (e: Exception) {
                            false
                        }
                        Member(sub, name, hue, online)
                    } else {
                        null
                    }
                    // Any exception while reading done counts as false, which picks the empty
                    // circle icon and the normal title colour.
                    val done = try {
                        item.b("done")
                    } catch (e: Exception) {
                        false
                    }
                    val icon = if (done) checkCircleIcon() else circleIcon()
                    val title = item.s("title", "")
                    val note = optStringOrNull(item, "note")
                    // The subtitle is the member's display name, or a fixed localized label,
                    // followed by " · " and the note when there is one. For example, no member and
                    // note "x" gives label + " · x".
                    val subtitle = (member?.displayName() ?: LocalizedStrings.getLocalizedString("\u043d\u0438\u0447\u044c\u0451")) +
                        (if (note != null) " \u00b7 " + note else "")
                    val titleColor = if (done) colors.faint else colors.text
                    // null is passed as the subtitle colour when a member exists, so only rows
                    // without a member get the accent colour.
                    val subtitleColor = if (member == null) colors.accent else null
                    // The remember keys include done as well as the item, so the click action is
                    // rebuilt after the done value changes and DispatchLambda always holds the
                    // current value.
                    val onClick = remember(listId, listKey, item, done) {
                        DispatchLambda(onAction, listId, listKey, item, done)
                    }
                    // The trailing AssigneeControl gets the same ids, item and callback as the row
                    // click, plus the member and the palette.
                    SettingRow(
                        icon,
                        title,
                        subtitle,
                        titleColor,
                        subtitleColor,
                        onClick = onClick,
                        trailing = { AssigneeControl(member, listId, listKey, item, colors, onAction) },
                    )
                }
            }
            2 -> {
                val onDone = payload as () -> Unit
                val colors = listHolder as ColorPalette
                // The header title switches on isFamilyMode, and onDone is also passed to the
                // header.
                ScreenHeader(
                    if (isFamilyMode) {
                        LocalizedStrings.getLocalizedString("\u041c\u043e\u0439 \u043a\u0430\u043b\u0435\u043d\u0434\u0430\u0440\u044c \u0432 \u0441\u0435\u043c\u044c\u0435")
                    } else {
                        LocalizedStrings.getLocalizedString("\u041c\u043e\u0439 \u043a\u0430\u043b\u0435\u043d\u0434\u0430\u0440\u044c \u0432 \u043a\u043e\u043c\u0430\u043d\u0434\u0435")
                    },
                    null,
                    onDone,
                )
                val context = themeOrContext as Context
                // The connect row needs the Android Context carried in themeOrContext.
                Section(content = { CalendarConnectRow(colors, context) })
                val heading = if (isFamilyMode) {
                    LocalizedStrings.getLocalizedString("\u0447\u0442\u043e \u0432\u0438\u0434\u0438\u0442 \u0441\u0435\u043c\u044c\u044f")
                } else {
                    LocalizedStrings.getLocalizedString("\u0447\u0442\u043e \u0432\u0438\u0434\u0438\u0442 \u043a\u043e\u043c\u0430\u043d\u0434\u0430")
                }
                val calendarId = callback as String
                // The visibility options get both caller states unchanged, along with the calendar
                // id taken from callback.
                Section(heading) {
                    CalendarVisibilityOptions(isFamilyMode, colors, context, calendarId, stateHolder, selectedTab)
                }
                val hint = if (isFamilyMode) {
                    LocalizedStrings.getLocalizedString("\u041f\u043e \u0443\u043c\u043e\u043b\u0447\u0430\u043d\u0438\u044e \u0441\u0435\u043c\u044c\u044f \u0432\u0438\u0434\u0438\u0442 \u0442\u043e\u043b\u044c\u043a\u043e \u00ab\u0437\u0430\u043d\u044f\u0442\u00bb. \u0412\u044b\u0433\u0440\u0443\u0436\u0430\u0435\u0442\u0441\u044f \u043d\u0430 \u0434\u0432\u0435 \u043d\u0435\u0434\u0435\u043b\u0438 \u0432\u043f\u0435\u0440\u0451\u0434, \u043f\u0440\u0438 \u043e\u0442\u043a\u0440\u044b\u0442\u0438\u0438 \u043a\u0430\u043b\u0435\u043d\u0434\u0430\u0440\u044f.")
                } else {
                    LocalizedStrings.getLocalizedString("\u041f\u043e \u0443\u043c\u043e\u043b\u0447\u0430\u043d\u0438\u044e \u043a\u043e\u043c\u0430\u043d\u0434\u0430 \u0432\u0438\u0434\u0438\u0442 \u0442\u043e\u043b\u044c\u043a\u043e \u00ab\u0437\u0430\u043d\u044f\u0442\u00bb. \u0412\u044b\u0433\u0440\u0443\u0436\u0430\u0435\u0442\u0441\u044f \u043d\u0430 \u0434\u0432\u0435 \u043d\u0435\u0434\u0435\u043b\u0438 \u0432\u043f\u0435\u0440\u0451\u0434, \u043f\u0440\u0438 \u043e\u0442\u043a\u0440\u044b\u0442\u0438\u0438 \u043a\u0430\u043b\u0435\u043d\u0434\u0430\u0440\u044f.")
                }
                Text(
                    hint,
                    color = colors.muted,
                    style = TextStyle(
                        fontSize = 13.sp,
                        fontWeight = FontWeight(500),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em,
                    ),
                )
                // Remembered per onDone, so the button keeps the same click object across
                // recompositions. The test tag famb.link.done lets UI tests find it.
                val onDoneClick = remember(onDone) { DelegatingAction(10, onDone) }
                PrimaryButton(
                    LocalizedStrings.getLocalizedString("\u0413\u043e\u0442\u043e\u0432\u043e"),
                    modifier = Modifier.testTag("famb.link.done"),
                    onClick = onDoneClick,
                )
            }
            // Kind 3 is the only branch that reads receiver, which must be a List of c_2; any
            // other receiver fails the cast.
            3 -> renderEntries(receiver as List<c_2>)
            else -> {
                val reload = callback as MutableIntState
                val colors = listHolder as ColorPalette
                val profile = payload as ProfileSnapshot?
                if (isFamilyMode) {
                    EmptyState(
                        LocalizedStrings.getLocalizedString("\u0412\u0430\u0448 \u043f\u0440\u043e\u0444\u0438\u043b\u044c \u0430\u0432\u0442\u043e\u0440\u0430"),
                        LocalizedStrings.getLocalizedString("\u0412\u043e\u0439\u0434\u0438\u0442\u0435 \u0441 Vibe do ID, \u0447\u0442\u043e\u0431\u044b \u043f\u0443\u0431\u043b\u0438\u043a\u043e\u0432\u0430\u0442\u044c. \u0421\u043e\u0431\u0440\u0430\u043d\u043d\u043e\u0435 \u041b\u0438\u0440\u043e\u0439 \u043f\u043e\u044f\u0432\u0438\u0442\u0441\u044f \u0437\u0434\u0435\u0441\u044c \u2014 \u0435\u0433\u043e \u043c\u043e\u0436\u043d\u043e \u043f\u043e\u043a\u0430\u0437\u0430\u0442\u044c \u043f\u043e \u0441\u0441\u044b\u043b\u043a\u0435 \u0438\u043b\u0438 \u0432\u044b\u043b\u043e\u0436\u0438\u0442\u044c \u0432 Store."),
                    )
                } else if (profile == null && (stateHolder.value as ResultHolder?) == null) {
                    // Profile and result both null is the loading state: a centred box 200 dp high
                    // with a localized text. This check must stay ahead of the next two, because
                    // with a null result the ProfileMissing test is false and the retry branch
                    // would be chosen instead.
                    Box(Modifier.fillMaxWidth().height(200.dp), contentAlignment = Alignment.Center) {
                        Text(LocalizedStrings.getLocalizedString("\u041e\u0442\u043a\u0440\u044b\u0432\u0430\u044e\u2026"), color = colors.muted)
                    }
                } else if (profile == null && (stateHolder.value as ResultHolder?)?.error is ProfileMissing) {
                    // A result whose error is ProfileMissing gets its own notice instead of the
                    // retry state.
                    ProfileMissingNotice()
                } else if (profile == null) {
                    // Any other null-profile case offers a retry. CounterAction receives the same
                    // reload counter that EditorCloseAction gets below. remember has no keys here,
                    // so the first action is kept for as long as this branch stays in the
                    // composition.
                    val onRetry = remember { CounterAction(reload, 18) }
                    EmptyState(
                        LocalizedStrings.getLocalizedString("\u041f\u0440\u043e\u0444\u0438\u043b\u044c \u043d\u0435 \u043e\u0442\u043a\u0440\u044b\u043b\u0441\u044f"),
                        LocalizedStrings.getLocalizedString("\u042d\u0442\u043e \u0443 \u043d\u0430\u0441, \u043d\u0435 \u0443 \u0432\u0430\u0441. \u0412\u0430\u0448\u0438 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f \u0440\u0430\u0431\u043e\u0442\u0430\u044e\u0442 \u043a\u0430\u043a \u043e\u0431\u044b\u0447\u043d\u043e."),
                        LocalizedStrings.getLocalizedString("\u041f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u044c"),
                        onRetry,
                    )
                } else {
                    // With a profile present, the page draws the header column, the actions card,
                    // the collected section and, when the flag is set, the editor dialog.
                    val card = profile.profile
                    val bio = card.bio
                    Column(
                        Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        val author = card.author
                        AuthorAvatar(author, 64)
                        Spacer(Modifier.height(2.dp))
                        Text(
                            author.displayName,
                            color = colors.text,
                            style = TextStyle(
                                fontSize = 24.sp,
                                fontWeight = FontWeight(800),
                                fontFamily = LocalFontFamily.current,
                                letterSpacing = (-0.02).em,
                            ),
                        )
                        Text(
                            "@" + author.handle,
                            color = colors.muted,
                            style = TextStyle(
                                fontSize = 13.sp,
                                fontWeight = FontWeight(500),
                                fontFamily = LocalFontFamily.current,
                                letterSpacing = 0.em,
                            ),
                        )
                        // A bio that is empty or only whitespace draws no text.
                        if (bio.isNotBlank()) {
                            Text(
                                bio,
                                color = colors.text,
                                textAlign = TextAlign.Center,
                                style = TextStyle(
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight(500),
                                    fontFamily = LocalFontFamily.current,
                                    letterSpacing = 0.em,
                                ),
                            )
                        }
                    }
                    val context = themeOrContext as Context
                    // selectedTab is reused as a Boolean here. ProfileActions receives it, and the
                    // dialog below is shown while it is true.
                    val showEditor = selectedTab as MutableState<Boolean>
                    SurfaceCard(padding = 0.dp) { ProfileActions(card, colors, context, showEditor) }
                    SectionLabel(LocalizedStrings.getLocalizedString("\u0421\u043e\u0431\u0440\u0430\u043b \u044f"))
                    // The empty state appears only when published and drafts are both empty.
                    // Otherwise CollectedVibes gets the whole snapshot, not just the joined list.
                    if ((profile.published + profile.drafts).isEmpty()) {
                        EmptyState(
                            LocalizedStrings.getLocalizedString("\u041f\u043e\u043a\u0430 \u043f\u0443\u0441\u0442\u043e"),
                            LocalizedStrings.getLocalizedString("\u0421\u043e\u0431\u0435\u0440\u0438\u0442\u0435 \u0432\u0430\u0439\u0431 \u0441 \u041b\u0438\u0440\u043e\u0439 \u2014 \u043e\u043d \u043f\u043e\u044f\u0432\u0438\u0442\u0441\u044f \u0437\u0434\u0435\u0441\u044c, \u0438 \u0435\u0433\u043e \u043c\u043e\u0436\u043d\u043e \u0431\u0443\u0434\u0435\u0442 \u043f\u043e\u043a\u0430\u0437\u0430\u0442\u044c."),
                        )
                    } else {
                        SurfaceCard(padding = 0.dp) { CollectedVibes(profile, colors) }
                    }
                    if (showEditor.value) {
                        // The close action is created once while the dialog is in the composition,
                        // and receives the visibility flag and the reload counter.
                        val onClose = remember { EditorCloseAction(showEditor, reload) }
                        ProfileEditDialog(card, onClose)
                    }
                }
            }
        }
    }

    // ── Vibe list rendering ──────────────────────────────────────
    @Composable
    private fun renderEntries(entries: List<c_2>) {
        // These casts follow the kind 3 constructor. payload is the edit callback, listHolder the
        // change callback, themeOrContext the palette, and callback the current person, which may
        // be null.
        val onEdit = payload as (Any?) -> Unit
        val onChanged = listHolder as () -> Unit
        val colors = themeOrContext as ColorPalette
        val me = callback as Person?
        entries.forEachIndexed { index, item ->
            if (index > 0) {
                // A divider goes before every row but the first.
                GroupDivider()
            }
            // The row click action is keyed on the item and built with stateHolder and 4. The lock
            // action below uses selectedTab and 5 instead.
            val onOpen = remember(item) { VibeItemAction(item, stateHolder, 4) }
            // The test tag is famb.vibe. followed by the title, so rows with equal titles share a
            // tag.
            Row(
                Modifier.fillMaxWidth()
                    .clickable(onClick = onOpen)
                    .testTag("famb.vibe." + vTitle(item))
                    .padding(horizontal = 14.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                EmojiTile(vEmoji(item), vHue(item), 40)
                Column(Modifier.weight(1f)) {
                    Text(
                        vTitle(item),
                        color = colors.text,
                        style = TextStyle(
                            fontSize = 17.sp,
                            fontWeight = FontWeight(600),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em,
                        ),
                    )
                    // The author label is a fixed localized word when the sharer's sub equals the
                    // current person's id. Otherwise it is the sharer's display name, and it is
                    // empty when there is no sharer. With me null, me?.id is null, so only a
                    // sharer whose sub is null would match.
                    val sharedBy = memberFrom(item.p("shared_by"))
                    val author = if (sharedBy != null) {
                        if (sharedBy.sub == me?.id) LocalizedStrings.getLocalizedString("\u0432\u044b") else sharedBy.displayName()
                    } else {
                        ""
                    }
                    // The category reaches categoryLine only in family mode; elsewhere
                    // categoryLine gets null.
                    val category = if (isFamilyMode) optStringOrNull(item, "category") else null
                    val status = item.s("status", "")
                    // status picks one of three caption layouts: "proposed", "declined", or any
                    // other value, including an empty result.
                    if (status == "proposed") {
                        // An exception while reading i_decide counts as not deciding.
                        val decides = try {
                            item.b("i_decide")
                        } catch (e: Exception) {
                            false
                        }
                        // Waiting for this user's vote when they decide and have not voted yet
                        val awaitsMe = decides && optStringOrNull(item, "my_vote") == null
                        Row {
                            Text(
                                categoryLine(
                                    category,
                                    LocalizedStrings.getLocalizedString("\u043f\u0440\u0435\u0434\u043b\u043e\u0436\u0435\u043d\u043e"),
                                    colors.accent,
                                ),
                                style = createTextStyle(captionStyle),
                            )
                            // The suffix shows "awaiting you" first, then "already answered", else
                            // nothing. awaitsMe already requires my_vote to be null, so both can
                            // never apply.
                            val vote = if (awaitsMe) {
                                " \u00b7 " + LocalizedStrings.getLocalizedString("\u0436\u0434\u0451\u0442 \u0432\u0430\u0441")
                            } else if (optStringOrNull(item, "my_vote") != null) {
                                " \u00b7 " + LocalizedStrings.getLocalizedString("\u0432\u044b \u043e\u0442\u0432\u0435\u0442\u0438\u043b\u0438")
                            } else {
                                ""
                            }
                            // The separator is written even when author is empty, so a row without
                            // a sharer still shows " · " before any vote suffix.
                            Text(" \u00b7 " + author + vote, color = colors.muted, style = createTextStyle(captionStyle))
                        }
                    } else if (status == "declined") {
                        // A missing "declined" object, or a missing "by" inside it, leaves
                        // answered empty.
                        val declinedBy = memberFrom(item.p("declined")?.p("by"))
                        val answered = if (declinedBy != null) {
                            " \u00b7 " + LocalizedStrings.getLocalizedString("\u043e\u0442\u0432\u0435\u0442\u0438\u043b(\u0430) {0}", declinedBy.displayName())
                        } else {
                            ""
                        }
                        Text(
                            categoryLine(
                                category,
                                LocalizedStrings.getLocalizedString("\u043d\u0435 \u0441\u0435\u0439\u0447\u0430\u0441") + answered,
                                colors.muted,
                            ),
                            style = createTextStyle(captionStyle),
                        )
                    } else {
                        // can_write chooses between two localized suffixes after the author text;
                        // an exception counts as false.
                        val canWrite = try {
                            item.b("can_write")
                        } catch (e: Exception) {
                            false
                        }
                        Text(
                            categoryLine(
                                category,
                                LocalizedStrings.getLocalizedString("\u0430\u0432\u0442\u043e\u0440 {0}", author) + " \u00b7 " +
                                    (if (canWrite) {
                                        LocalizedStrings.getLocalizedString("\u0434\u0430\u043d\u043d\u044b\u0435 \u043e\u0431\u0449\u0438\u0435")
                                    } else {
                                        LocalizedStrings.getLocalizedString("\u0441\u043c\u043e\u0442\u0440\u0438\u0442\u0435")
                                    }),
                                colors.muted,
                            ),
                            style = createTextStyle(captionStyle),
                        )
                    }
                }
                // draftId is read before the trailing choice because only the edit branch needs it
                // to be non-null.
                val draftId = optStringOrNull(item, "draft_id")
                // The first match wins for the trailing control. Own, not-declined items in family
                // mode get the lock action. Other users' editable items with a draft id and status
                // "on" get an edit button. Everything else, including every row outside family
                // mode, gets a chevron. Any flag read that throws counts as false.
                if (isFamilyMode &&
                    (try { item.b("mine") } catch (e: Exception) { false }) &&
                    item.s("status", "") != "declined"
                ) {
                    // Keyed on the item only; built from selectedTab and 5, unlike the row click.
                    val onAccess = remember(item) { VibeItemAction(item, selectedTab, 5) }
                    IconAction(
                        lockIcon(),
                        LocalizedStrings.getLocalizedString("\u0420\u0430\u0437\u0434\u0435\u043b \u0438 \u043f\u0440\u0430\u0432\u043e \u043f\u0440\u0430\u0432\u043a\u0438"),
                        smallIconSize,
                        onAccess,
                    )
                } else if (isFamilyMode &&
                    !(try { item.b("mine") } catch (e: Exception) { false }) &&
                    (try { item.b("editable") } catch (e: Exception) { false }) &&
                    draftId != null &&
                    item.s("status", "") == "on"
                ) {
                    // Keyed on every input, so the action is rebuilt when the item, the draft id
                    // or either callback changes. ItemAction also gets 11.
                    val onEditDraft = remember(item, draftId, onEdit, onChanged) {
                        ItemAction(item, draftId, onEdit, onChanged, 11)
                    }
                    // Tagged famb.vibe.edit. followed by the title for UI tests, and drawn
                    // unfilled.
                    SmallAction(
                        onEditDraft,
                        LocalizedStrings.getLocalizedString("\u041f\u0440\u0430\u0432\u0438\u0442\u044c"),
                        "famb.vibe.edit." + vTitle(item),
                        filled = false,
                    )
                } else {
                    // The chevron passes a null content description, so Compose treats it as
                    // decorative.
                    Icon(chevronRightIcon(), null, tint = colors.hint)
                }
            }
        }
    }
}
