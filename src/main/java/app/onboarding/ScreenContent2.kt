/*
 * Draws one of several column-scoped bodies from a single function object. The class holds three
 * untyped slots (first, second, third) and an integer kind, and invoke dispatches on kind to a
 * private composable that casts the slots back to the types that branch expects. The four
 * secondary constructors fix both the slot order and the kind for their bodies, so their callers
 * never pass kind; the other kinds use the primary constructor, with the slots filled in the order
 * each branch reads them. Branches read shared state such as StoreLibrary, HostCalendar and
 * LocalizedStrings while composing, and pass clicks to small action objects. If the slot contents
 * do not match the kind, the error shows up only as a ClassCastException when that branch
 * composes.
 */
package app.onboarding

import java.net.HttpURLConnection
import app.studio.ProfileException

import app.ui2.createTextStyle
import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.OpenInBrowser
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.actions.ContextAction
import app.actions.PortfolioOpen
import app.apps.InstalledApp
import app.apps.isBuiltIn
import app.content.RetryAction
import app.content.StoreSectionContent
import app.family2.SettingsIntentAction
import app.follow.FollowToggle
import app.format.ThreadFormat
import app.icons.shareIcon
import app.install.InstallPermissionAction
import app.sheet.SecondaryButton
import app.sheet.megabytes
import app.teams.TeamInvite
import app.teams.roleLabel
import app.teams.teamKindLabel
import app.ui.AuthorAvatar
import app.ui.ListDivider
import app.ui.NoteBlock
import app.ui.StoreButton
import app.ui.StoreMessage
import app.ui.StoreOffline
import app.ui.StoreStat
import app.ui.TeamAvatar
import app.ui.TeamButton
import app.ui.calendarIcon
import app.ui.closeIcon
import app.ui.linkIcon
import app.ui.LocalizedStrings
import app.ui.pickLocale
import app.ui.pluralize
import app.ui2.AppIcon
import app.ui2.BodySpec
import app.ui2.ButtonTone
import app.ui2.CalendarInfo
import app.ui2.Card
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import app.ui2.PrimaryButton
import app.ui2.RoundIconButton
import app.ui2.SectionTitle
import app.ui2.SettingsRow
import app.ui2.SmallSpec
import app.ui2.UpdateSheetAction
import app.ui2.textStyleOf
import app.update.AppUpdater
import app.update.DownloadProgress
import app.update.Release
import app.update.UpdateSheet
import app.update.DownloadState
import it.dalnetor.app.HostCalendar
import it.dalnetor.app.store.OfflineException
import it.dalnetor.app.store.OpenAppAction
import it.dalnetor.app.store.StoreAccount
import it.dalnetor.app.store.StoreApi
import it.dalnetor.app.store.StoreLibrary
import it.dalnetor.app.store.StoreLoad
import it.dalnetor.app.store.StorePageAction

/**
 * Card, page and sheet contents; [kind] selects which one is drawn.
 */
@Suppress("UNCHECKED_CAST")
class ScreenContent2(
    val first: Any?,
    val colors: ColorPalette,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : @Composable ColumnScope.() -> Unit {

    /**
     * Intro screen, kind 2. onPick goes into first, hint into second and the model into third,
     * which is the order introContent casts them in. That order differs from this parameter list,
     * so reordering either side breaks the casts.
     */
    constructor(
        model: OnboardingModel,
        colors: ColorPalette,
        onPick: (Any?) -> Unit,
        hint: MutableState<String?>,
    ) : this(onPick, colors, hint, model, 2)


    /**
     * Calendar layer, kind 7. context goes into first, onClose into second and status into third,
     * matching calendarLayer.
     */
    constructor(
        context: Context,
        onClose: () -> Unit,
        colors: ColorPalette,
        status: MutableState<String?>,
    ) : this(context, colors, onClose, status, 7)

    /**
     * Thread card, kind 1. entries go into first, catalog into second and map into third.
     * threadCard casts second to Catalog only when it asks for the understood topics.
     */
    constructor(
        entries: ArrayList<ThreadEntry>,
        map: MapState,
        colors: ColorPalette,
        catalog: Catalog,
    ) : this(entries, colors, catalog, map, 1)

    /**
     * Installed-apps list, kind 5. apps go into first, onOpen into second and busy into third.
     * This overload and the thread-card one both start with an ArrayList, so they are told apart
     * by their second parameter type (a function here, a MapState there).
     */
    constructor(
        apps: ArrayList<InstalledApp>,
        onOpen: (Any?) -> Unit,
        busy: MutableState<*>,
        colors: ColorPalette,
    ) : this(apps, colors, onOpen, busy, 5)

    /**
     * Runs as the body of the caller's ColumnScope lambda, so every branch emits straight into
     * that column. The scope is forwarded only to UpdateSheet.
     */
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Kinds 0, 3, 4 and 6 have no convenience constructor in this class, so their slot order
        // comes from the primary constructor as each branch reads it. Any kind outside 0..7 falls
        // through to UpdateSheet, which receives the three slots unchanged.
        when (kind) {
            0 -> contourCard()
            1 -> threadCard()
            2 -> introContent()
            // Slot meaning changes per branch. For example, profileLinks takes the account from
            // first and the context from second, while storePage takes its context from third.
            3 -> profileLinks()
            4 -> storePage()
            5 -> installedApps()
            6 -> teamInvite()
            7 -> calendarLayer()
            else -> UpdateSheet(first, colors, second, third).invoke(scope, currentComposer, 0)
        }
    }

    /**
     * Lists each changed contour with its before and after values, then one fixed daily row.
     * change.ids, change.before and change.after are indexed together, so before and after must
     * have at least as many entries as ids.
     */
    @Composable
    private fun contourCard() {
        // Slots for kind 0: first is the ContourChange, second the Catalog and third the
        // OnboardingModel.
        val change = first as ContourChange
        val catalog = second as Catalog
        val model = third as OnboardingModel
        change.ids.forEachIndexed { index, id ->
            val item = catalog.find(id)
            // An id the catalog cannot resolve drops only its own row. forEachIndexed still
            // advances the index, so later ids stay paired with their own before and after
            // entries.
            if (item != null) {
                Row(verticalAlignment = Alignment.Top) {
                    ContourIcon(item, 24)
                    Spacer(Modifier.width(10.dp))
                    Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Entry i reads as the localized title, a separator, before[i], an
                            // arrow, then after[i]. For example, a title moving from 2 to 3 shows
                            // both numbers in that order after the name.
                            Text(
                                pickLocale(item.titles) + " \u00b7 " + change.before[index] + " \u2192 " + change.after[index],
                                color = colors.text,
                                style = TextStyle(
                                    fontSize = 17.sp,
                                    fontWeight = FontWeight(600),
                                    fontFamily = LocalFontFamily.current,
                                    letterSpacing = 0.em,
                                ),
                            )
                            Spacer(Modifier.width(6.dp))
                            // The tag key depends only on item.foundation: true picks the
                            // foundation label and false picks the heart label.
                            Tag(LocalizedStrings.getLocalizedString(if (item.foundation) "contour.foundation" else "contour.heart"))
                        }
                        // Only the first note for this id is shown. An empty list leaves the entry
                        // with just its title line.
                        val note = ThreadLogic.notesFor(id, model.map, catalog).firstOrNull()
                        if (note != null) {
                            Text(
                                listOfNotNull(pickLocale(note.title), note.detail?.let { pickLocale(it) })
                                    .joinToString(" \u00b7 "),
                                color = colors.textSecondary,
                                style = createTextStyle(SmallSpec),
                            )
                        }
                    }
                }
            }
        }
        // The divider and daily row sit outside the loop, so they are drawn once even when no id
        // resolved to a catalog item.
        HorizontalDivider(color = colors.divider)
        Row {
            Text(LocalizedStrings.getLocalizedString("contour.daily"), color = colors.textSecondary, style = createTextStyle(SmallSpec))
            Spacer(Modifier.weight(1f))
            Text(
                LocalizedStrings.getLocalizedString("contour.dailyValue"),
                color = colors.text,
                style = createTextStyle(SmallSpec).copy(fontWeight = FontWeight.SemiBold),
            )
        }
    }

    /**
     * Shows the thread timeline, the understood-topic summary, and note blocks for closed and
     * later entries. Slots: first is the entry list, second the Catalog and third the MapState.
     */
    @Composable
    private fun threadCard() {
        val entries = first as ArrayList<ThreadEntry>
        val map = third as MapState
        // When the map has no center, the center label falls back to "?", so the timeline always
        // receives a non-null string.
        Timeline(
            timelineEntries(entries),
            map.center?.toString() ?: "?",
            Modifier.fillMaxWidth().padding(horizontal = 6.dp),
        )
        // The center caption appears only for a real center, matching the "?" fallback used above.
        if (map.center != null) {
            Text(
                LocalizedStrings.getLocalizedString("map.center"),
                Modifier.fillMaxWidth().wrapContentWidth(),
                color = colors.textTertiary,
                style = createTextStyle(SmallSpec),
            )
        }
        HorizontalDivider(color = colors.divider)
        // understoodTopics returns a nullable pair of a count and a topic list. Null hides the
        // whole line, but a non-null pair with a zero count still renders.
        val understood = ThreadLogic.understoodTopics(second as Catalog, map)
        if (understood != null) {
            val count = understood.first
            val topics = understood.second
            Text(
                buildAnnotatedString {
                    // Two spans share one Text, so the semibold count and the secondary-colored
                    // topic list wrap as a single paragraph.
                    withStyle(SpanStyle(color = colors.text, fontWeight = FontWeight.SemiBold)) {
                        append(LocalizedStrings.getLocalizedString("map.thread.understood") + " \u00b7 " + count + "  ")
                    }
                    withStyle(SpanStyle(color = colors.textSecondary)) {
                        append(topics.joinToString(" \u00b7 ", transform = ThreadFormat(7)))
                    }
                },
                style = createTextStyle(SmallSpec),
            )
        }
        // Entries are grouped by the runtime type of status. An entry whose status is neither
        // Closed nor Later appears only in the timeline.
        val closed = entries.filter { it.status is Closed }
        if (closed.isNotEmpty()) {
            // The two NoteBlocks differ in their first flag (false for closed, true for later).
            // Each text is the formatted entries, a dash, then a localized tail.
            NoteBlock(
                false,
                LocalizedStrings.getLocalizedString("map.thread.closed"),
                closed.joinToString(transform = ThreadFormat(8)) + " \u2014 " + LocalizedStrings.getLocalizedString("map.thread.closed.tail"),
            )
        }
        val later = entries.filter { it.status is Later }
        if (later.isNotEmpty()) {
            NoteBlock(
                true,
                LocalizedStrings.getLocalizedString("map.thread.later"),
                later.joinToString(transform = ThreadFormat(9)) + " \u2014 " + LocalizedStrings.getLocalizedString("map.thread.later.tail"),
            )
        }
    }

    /**
     * Greeting screen: avatar, a greeting that uses the display name, body and sub text, a
     * tappable pick link, and an optional hint. Slots: first is onPick, second the hint state and
     * third the model.
     */
    @Composable
    private fun introContent() {
        val model = third as OnboardingModel
        val onPick = first as (Any?) -> Unit
        val hint = second as MutableState<String?>
        Column(
            Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(16.dp))
            HeroAvatar(model.avatar, 170)
            Text(
                LocalizedStrings.getLocalizedString("intro.hello", "name" to model.displayName()),
                color = colors.text,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    fontSize = 34.sp,
                    fontWeight = FontWeight(800),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = (-0.025).em,
                ),
            )
            Text(
                LocalizedStrings.getLocalizedString("intro.body"),
                color = colors.textSecondary,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    fontSize = 17.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ),
            )
            Text(
                LocalizedStrings.getLocalizedString("intro.sub"),
                color = colors.textTertiary,
                textAlign = TextAlign.Center,
                style = createTextStyle(SmallSpec),
            )
            // The text itself is the tap target. clip comes before clickable so the ripple follows
            // the rounded corners, and padding comes after clickable so the 8dp around the text is
            // also tappable.
            Text(
                LocalizedStrings.getLocalizedString("intro.pick"),
                Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(onClick = CallbackAction(onPick, 4))
                    .padding(8.dp),
                color = colors.accent,
                style = TextStyle(
                    fontSize = 15.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ).copy(fontWeight = FontWeight.SemiBold),
            )
            // hint.value is read during composition, so any write to the hint redraws this block.
            // Null shows no hint line.
            val value = hint.value
            if (value != null) {
                Text(
                    value,
                    color = colors.textSecondary,
                    textAlign = TextAlign.Center,
                    style = createTextStyle(SmallSpec),
                )
            }
        }
    }

    /**
     * Three settings rows for the author's public page. Slots: first is the StoreAccount, second
     * the Context, and third a MutableState handed to StateAction by the first row.
     */
    @Composable
    private fun profileLinks() {
        val context = second as Context
        val account = first as StoreAccount
        // The subtitle is a fixed address prefix, then "@", then the account's handle.
        SettingsRow(
            linkIcon(),
            LocalizedStrings.getLocalizedString("\u0418\u043c\u044f \u0438 \u0441\u0441\u044b\u043b\u043a\u0430"),
            "nimbus.example/@" + account.author.handle,
            onClick = StateAction(third as MutableState<*>, 9),
        )
        HorizontalDivider(Modifier.padding(start = 58.dp), color = colors.divider)
        // The open row and the share row build StorePageAction with account and context in
        // opposite orders, which selects different overloads. Keep each order as it is when
        // editing.
        SettingsRow(
            Icons.Outlined.OpenInBrowser,
            LocalizedStrings.getLocalizedString("\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u043c\u043e\u044e \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0443"),
            onClick = StorePageAction(account, context),
        )
        HorizontalDivider(Modifier.padding(start = 58.dp), color = colors.divider)
        SettingsRow(
            shareIcon(),
            LocalizedStrings.getLocalizedString("\u041f\u043e\u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f"),
            onClick = StorePageAction(context, account),
        )
    }

    /**
     * Picks exactly one state in order. No load yet shows a centered placeholder, OfflineException
     * shows the offline view, a 404 ProfileException shows a not-found message, any other error
     * shows a message with retry, and only then is the page drawn. Slots: first is
     * State<StoreLoad?>, second the retry counter and third the Context.
     */
    @Composable
    private fun storePage() {
        val load = first as State<StoreLoad?>
        // page is read once here. A non-null load with neither an error nor a page draws nothing.
        val page = load.value?.page
        if (load.value == null) {
            Box(Modifier.fillMaxWidth().height(260.dp), contentAlignment = Alignment.Center) {
                Text(LocalizedStrings.getLocalizedString("\u041e\u0442\u043a\u0440\u044b\u0432\u0430\u044e\u2026"), color = colors.textSecondary)
            }
        } else if (load.value?.error is OfflineException) {
            StoreOffline()
        } else {
            // Only HTTP 404 counts as a missing author. A ProfileException with any other code
            // falls to the generic error message below, and the early return skips everything
            // after it.
            if (load.value?.error is ProfileException && (load.value?.error as ProfileException).code == HttpURLConnection.HTTP_NOT_FOUND) {
                StoreMessage(
                    LocalizedStrings.getLocalizedString("\u0410\u0432\u0442\u043e\u0440\u0430 \u043d\u0435\u0442"),
                    LocalizedStrings.getLocalizedString("\u0422\u0430\u043a\u043e\u0433\u043e \u0438\u043c\u0435\u043d\u0438 \u0432 Store \u043d\u0435\u0442."),
                )
                return
            }
            val error = load.value?.error
            if (error != null) {
                // The retry button passes second, cast to MutableIntState, to RetryAction. That is
                // the only place this branch reads second.
                StoreMessage(
                    LocalizedStrings.getLocalizedString("Store \u043d\u0435 \u043e\u0442\u043a\u0440\u044b\u043b\u0441\u044f"),
                    LocalizedStrings.getLocalizedString("\u042d\u0442\u043e \u0443 \u043d\u0430\u0441, \u043d\u0435 \u0443 \u0432\u0430\u0441. \u0412\u0430\u0448\u0438 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f \u0440\u0430\u0431\u043e\u0442\u0430\u044e\u0442 \u043a\u0430\u043a \u043e\u0431\u044b\u0447\u043d\u043e."),
                    LocalizedStrings.getLocalizedString("\u041f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u044c"),
                    RetryAction(second as androidx.compose.runtime.MutableIntState, 22),
                )
            } else if (page != null) {
                val author = page.author
                // following is true when the followed handles contain this author's handle. It
                // drives the follow button label, the button's flag and the hint under the
                // buttons.
                val following = StoreLibrary.followed.value.contains(author.handle)
                val context = third as Context
                Column(
                    Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    AuthorAvatar(author, 64)
                    Spacer(Modifier.height(2.dp))
                    Text(
                        author.name,
                        color = colors.text,
                        style = TextStyle(
                            fontSize = 24.sp,
                            fontWeight = FontWeight(800),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = (-0.02).em,
                        ),
                    )
                    Text("@" + author.handle, color = colors.textSecondary, style = createTextStyle(SmallSpec))
                    // A bio that is empty or whitespace only is hidden entirely.
                    if (!page.bio.isBlank()) {
                        Text(
                            page.bio,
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
                    Spacer(Modifier.height(4.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        // The second argument is !following, so the button's flag flips with the
                        // follow state. FollowToggle receives the page and the current following
                        // value.
                        StoreButton(
                            if (following) LocalizedStrings.getLocalizedString("\u0421\u043b\u0435\u0434\u0438\u0442\u0435")
                            else LocalizedStrings.getLocalizedString("\u0421\u043b\u0435\u0434\u0438\u0442\u044c"),
                            !following,
                            onClick = FollowToggle(2, page, following),
                        )
                        StoreButton(
                            LocalizedStrings.getLocalizedString("\u041f\u043e\u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f"),
                            onClick = ContextAction(16, context, page),
                        )
                    }
                    if (following) {
                        Text(
                            LocalizedStrings.getLocalizedString("\u041d\u043e\u0432\u043e\u0435 \u043e\u0442 \u0430\u0432\u0442\u043e\u0440\u0430 \u043f\u0440\u0438\u0434\u0451\u0442 \u0432 \u00ab\u041c\u044b\u00bb"),
                            color = colors.textSecondary,
                            style = createTextStyle(SmallSpec),
                        )
                    }
                }
                Row(Modifier.fillMaxWidth()) {
                    // pluralize receives the count and three forms separated by "|". Installs, by
                    // contrast, use one fixed label.
                    StoreStat(
                        page.appCount,
                        pluralize(
                            page.appCount,
                            "\u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435|\u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f|\u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0439",
                        ),
                        Modifier.weight(1f),
                    )
                    StoreStat(
                        page.installCount,
                        LocalizedStrings.getLocalizedString("\u043f\u043e\u0441\u0442\u0430\u0432\u0438\u043b\u0438"),
                        Modifier.weight(1f),
                    )
                    StoreStat(
                        page.remixCount,
                        pluralize(
                            page.remixCount,
                            "\u0440\u0435\u043c\u0438\u043a\u0441|\u0440\u0435\u043c\u0438\u043a\u0441\u0430|\u0440\u0435\u043c\u0438\u043a\u0441\u043e\u0432",
                        ),
                        Modifier.weight(1f),
                    )
                }
                if (page.apps.isNotEmpty()) {
                    SectionTitle(LocalizedStrings.getLocalizedString("\u041f\u043e\u0440\u0442\u0444\u043e\u043b\u0438\u043e"))
                    // The grid is used only when the portfolio is not featured and has more than
                    // one app. A featured page or a single app shows just the first app as a card.
                    if (!page.featured && page.apps.size != 1) {
                        // Grid of four apps per row, padded with empty cells.
                        page.apps.chunked(4).forEach { row ->
                            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                                // Every cell has weight 1, so the four cells of a full row share
                                // its width equally.
                                row.forEach { app ->
                                    Column(
                                        Modifier
                                            .weight(1f)
                                            .clip(RoundedCornerShape(12.dp))
                                            .clickable(onClick = PortfolioOpen(app, 2))
                                            .padding(vertical = 4.dp),
                                        verticalArrangement = Arrangement.spacedBy(6.dp),
                                        horizontalAlignment = Alignment.CenterHorizontally,
                                    ) {
                                        AppIcon(app.icon(), app.tint)
                                        Text(
                                            app.title,
                                            color = colors.text,
                                            overflow = TextOverflow.Ellipsis,
                                            maxLines = 1,
                                            style = TextStyle(
                                                fontSize = 12.sp,
                                                fontWeight = FontWeight(500),
                                                fontFamily = LocalFontFamily.current,
                                                letterSpacing = 0.em,
                                            ),
                                        )
                                    }
                                }
                                // Pads short rows. chunked(4) leaves the last row short: 6 apps
                                // give rows of 4 and 2, and here 4 - 2 = 2 weighted spacers keep
                                // the two icons at quarter width instead of letting them stretch.
                                repeat(4 - row.size) {
                                    Spacer(Modifier.weight(1f))
                                }
                            }
                        }
                    } else {
                        // first() cannot throw here, because the enclosing isNotEmpty check
                        // guarantees at least one app.
                        val app = page.apps.first()
                        Card(
                            Modifier.clickable(onClick = PortfolioOpen(app, 1)),
                            16.dp,
                            StoreSectionContent(24, app, colors),
                        )
                    }
                }
                // The moves section appears only when there are moves, and its card uses zero
                // padding.
                if (page.moves.isNotEmpty()) {
                    SectionTitle(LocalizedStrings.getLocalizedString("\u0414\u0432\u0438\u0436\u0435\u043d\u0438\u044f"))
                    Card(padding = 0.dp, content = StoreSectionContent(25, page, colors))
                }
            }
        }
    }

    /**
     * One clickable row per installed app, with a divider between rows but none before the first.
     * Slots: first is the app list, second onOpen and third busy.
     */
    @Composable
    private fun installedApps() {
        val apps = first as ArrayList<InstalledApp>
        val onOpen = second as (Any?) -> Unit
        val busy = third as MutableState<*>
        apps.forEachIndexed { index, app ->
            if (index > 0) {
                ListDivider()
            }
            // A non-null removedApps entry for this id marks the app as removed. The row tap and
            // the Open button build OpenAppAction with the same note, app, onOpen and busy, and
            // differ only in the last flag (0 for the row, 1 for the button).
            val removedNote = StoreLibrary.removedApps.value[app.id]
            Row(
                Modifier
                    .fillMaxWidth()
                    .clickable(onClick = OpenAppAction(removedNote, app, onOpen, busy, 0))
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AppIcon(app.icon(), app.color, 44.dp)
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(
                        app.title,
                        color = colors.text,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                            fontSize = 17.sp,
                            fontWeight = FontWeight(600),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em,
                        ),
                    )
                    // A removed app shows the warning line instead of any version line.
                    if (removedNote != null) {
                        Text(
                            LocalizedStrings.getLocalizedString("\u0441\u043d\u044f\u0442 \u0438\u0437 Store \u00b7 \u0432\u0430\u0448\u0430 \u043a\u043e\u043f\u0438\u044f \u0440\u0430\u0431\u043e\u0442\u0430\u0435\u0442"),
                            color = colors.warning,
                            style = createTextStyle(SmallSpec),
                        )
                    } else {
                        // An app counts as built-in if its source is "builtin" or isBuiltIn(id) is
                        // true. Otherwise storeAppIds membership wins over source, then source
                        // "lira", then "agent", then a bare version. For example, an "agent" app
                        // whose id is in storeAppIds gets the store line.
                        val line = if (app.source != "builtin" && !isBuiltIn(app.id)) {
                            if (StoreLibrary.storeAppIds().contains(app.id)) {
                                LocalizedStrings.getLocalizedString("\u0438\u0437 Store \u00b7 \u0432\u0435\u0440\u0441\u0438\u044f {0}", app.version)
                            } else if (app.source == "lira") {
                                LocalizedStrings.getLocalizedString(
                                    "\u0441\u043e\u0431\u0440\u0430\u043d\u043e \u041b\u0438\u0440\u043e\u0439 \u00b7 \u0432\u0435\u0440\u0441\u0438\u044f {0}",
                                    app.version,
                                )
                            } else if (app.source == "agent") {
                                LocalizedStrings.getLocalizedString(
                                    "\u0441\u043e\u0431\u0440\u0430\u043d\u043e \u0430\u0433\u0435\u043d\u0442\u043e\u043c \u00b7 \u0432\u0435\u0440\u0441\u0438\u044f {0}",
                                    app.version,
                                )
                            } else {
                                LocalizedStrings.getLocalizedString("\u0432\u0435\u0440\u0441\u0438\u044f {0}", app.version)
                            }
                        } else {
                            LocalizedStrings.getLocalizedString(
                                "\u0432\u0441\u0442\u0440\u043e\u0435\u043d\u043d\u044b\u0439 \u00b7 \u0432\u0435\u0440\u0441\u0438\u044f {0}",
                                app.version,
                            )
                        }
                        Text(line, color = colors.textSecondary, style = createTextStyle(SmallSpec))
                    }
                }
                StoreButton(
                    LocalizedStrings.getLocalizedString("\u041e\u0442\u043a\u0440\u044b\u0442\u044c"),
                    onClick = OpenAppAction(removedNote, app, onOpen, busy, 1),
                )
            }
        }
    }

    /**
     * Invite card with accept and decline buttons. Slots: first is the TeamInvite, second
     * onRespond, and third busy, which holds an invite id or null.
     */
    @Composable
    private fun teamInvite() {
        val invite = first as TeamInvite
        val onRespond = second as (Any?) -> Unit
        val busy = third as MutableState<String?>
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TeamAvatar(invite.kind, invite.color)
            Column(Modifier.weight(1f)) {
                // The template's {0} and {1} are filled with the inviter's name and the team name,
                // in that order.
                Text(
                    LocalizedStrings.getLocalizedString("{0} \u0437\u043e\u0432\u0451\u0442 \u0432 \u00ab{1}\u00bb", invite.inviter.name, invite.teamName),
                    color = colors.text,
                    style = TextStyle(
                        fontSize = 17.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em,
                    ),
                )
                Text(
                    LocalizedStrings.getLocalizedString(
                        "{0} \u00b7 \u0432\u044b \u2014 {1}",
                        teamKindLabel(invite.kind),
                        roleLabel(invite.role),
                    ),
                    color = colors.textSecondary,
                    style = TextStyle(
                        fontSize = 13.sp,
                        fontWeight = FontWeight(500),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em,
                    ),
                )
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Both buttons are enabled only while busy differs from this invite's id. When busy
            // holds this id both lock, while cards for other invites stay enabled.
            TeamButton(
                LocalizedStrings.getLocalizedString("\u041f\u0440\u0438\u043d\u044f\u0442\u044c"),
                true,
                Modifier.weight(1f).testTag("teams.accept"),
                busy.value != invite.id,
                TeamAction(14, busy, invite, onRespond),
            )
            // Decline builds ContextAction from the invite and busy only. onRespond goes only to
            // the accept action.
            TeamButton(
                LocalizedStrings.getLocalizedString("\u041d\u0435 \u0441\u0435\u0439\u0447\u0430\u0441"),
                false,
                Modifier.weight(1f),
                busy.value != invite.id,
                ContextAction(22, invite, busy),
            )
        }
    }

    /**
     * Calendar-linking panel: a header with a close button, two info cards, then either a settings
     * button or a link button, then an optional status line. Slots: first is the Context, second
     * onClose and third the status state.
     */
    @Composable
    private fun calendarLayer() {
        val context = first as Context
        val onClose = second as () -> Unit
        val status = third as MutableState<String?>
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon tile puts the accent at 16% alpha behind the full-strength accent icon.
            // clip comes before background so the tint stays inside the rounded corners.
            Box(
                Modifier
                    .size(34.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(colors.accent.copy(alpha = 0.16f), RectangleShape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(calendarIcon(), null, Modifier.size(18.dp), tint = colors.accent)
            }
            Text(
                LocalizedStrings.getLocalizedString("\u0421\u0432\u044f\u0437\u0430\u0442\u044c \u043a\u0430\u043b\u0435\u043d\u0434\u0430\u0440\u044c"),
                Modifier.weight(1f),
                color = colors.text,
                style = TextStyle(
                    fontSize = 19.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = (-0.01).em,
                ),
            )
            RoundIconButton(closeIcon(), LocalizedStrings.getLocalizedString("\u0417\u0430\u043a\u0440\u044b\u0442\u044c"), ButtonTone.Ghost, onClose)
        }
        // The CalendarInfo index selects the card body. Indexes 0 and 1 are always shown; index 2
        // appears only in the denied branch below.
        Card(padding = 0.dp, content = CalendarInfo(colors, 0))
        SectionTitle(LocalizedStrings.getLocalizedString("\u0427\u0442\u043e \u0440\u0430\u0437\u0440\u0435\u0448\u0438\u0442\u044c"))
        Card(padding = 0.dp, content = CalendarInfo(colors, 1))
        // Both conditions must hold. If access was denied earlier and has since been granted, the
        // code takes the else branch and shows the done label.
        if (HostCalendar.permissionDenied.value && !HostCalendar.isGranted()) {
            // Access was refused before: only the system settings can grant it now.
            Card(content = CalendarInfo(colors, 2))
            PrimaryButton(
                LocalizedStrings.getLocalizedString("\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438"),
                onClick = SettingsIntentAction(context, 5),
            )
        } else {
            // The label switches on isGranted, but both labels use the same CalendarLinkAction
            // with onClose, context and status. The test tag is on this button only.
            PrimaryButton(
                if (HostCalendar.isGranted()) LocalizedStrings.getLocalizedString("\u0413\u043e\u0442\u043e\u0432\u043e")
                else LocalizedStrings.getLocalizedString("\u0421\u0432\u044f\u0437\u0430\u0442\u044c"),
                modifier = Modifier.testTag("calendar.link"),
                onClick = CalendarLinkAction(onClose, context, status),
            )
        }
        // status.value is read during composition, so any write to status redraws this line. Null
        // shows no status text.
        val value = status.value
        if (value != null) {
            Text(
                value,
                color = colors.textSecondary,
                style = TextStyle(
                    fontSize = 13.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ),
            )
        }
    }
}
