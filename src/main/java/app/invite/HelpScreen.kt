/*
 * Compose screens for a kit that one person builds and sends and another person takes and uses.
 * HelpContent collects choices and passes them to VibeStore.create on a shared thread pool, then
 * shows the returned kit's code. KitSheet fetches a kit through ApiCall and hands it to
 * VibeStore.take. MomHomeScreen draws the kit that VibeStore.getType returns, and SetupCard lists
 * the current and saved kits and opens HelpContent in a dialog. Background results return through
 * a main-looper Handler, so callbacks that write Compose state run on the UI thread. Small layout
 * atoms and private extension properties keep styling and field names in one place.
 */
package app.invite

import app.ui2.createTextStyle
import app.ui.LocalizedStrings
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Medication
import androidx.compose.material.icons.filled.MonitorHeart
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.ui3.VibeManifest as LaunchableApp
import app.ui3.InstalledApps
import app.ui2.AppComponents
import app.ui.VibePickerSheet
import app.ui2.AppComponents.Card as AppCard
import app.ui2.AppComponents.body as Body
import app.ui2.AppComponents.leadType as BodyLarge
import app.ui2.AppComponents.caption as Caption
import app.ui2.AppComponents.IconButton as CircleIconButton
import app.ui2.AppComponents.VibeBadge as Glyph
import app.ui2.LocalFontFamily
import app.ui2.LocalAppTheme
import app.ui2.AppComponents.PrimaryButton
import app.ui2.Dimens.screenPadding as ScreenPadding
import app.ui2.AppComponents.UppercaseLabel as SectionHeader
import app.invite.Kit as HelpKit
import app.invite.KitPick as VibeChoice
import app.family.ui.ApiCall
import app.family.ui.DispatchAction
import app.family.ui.ViewActions
import org.json.JSONObject
import app.ui2.GradientColors
import kotlinx.coroutines.delay
import java.util.Calendar
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Shared by runInBackground and runAsync. A cached pool starts threads as tasks arrive and reuses
 * idle ones, so short jobs don't queue behind each other.
 */
val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool()
/**
 * Bound to the main looper, so anything posted here runs on the UI thread. This is where
 * background callbacks assign remembered state.
 */
val mainHandler = Handler(Looper.getMainLooper())

/** Dialog closed by back or an outside tap; [content] sits on a rounded card. */
@Composable
fun CloseableDialog(onClose: () -> Unit, content: @Composable () -> Unit) {
    // Default DialogProperties dismiss on both back press and a tap outside, so both paths reach
    // onClose.
    Dialog(onDismissRequest = onClose, properties = DialogProperties()) {
        // The card is clipped before its background is drawn, so the surface colour follows the
        // 24dp rounded corners.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(24.dp))
                .background(LocalAppTheme.current.surface),
        ) { content() }
    }
}

/** Home screen built from the current kit; shows nothing until a kit exists. */
@Composable
fun MomHomeScreen(
    onCall: (LaunchableApp?) -> Unit,
) {
    // Theme colours come from the composition local, so every colour below follows the active
    // theme.
    val colors = LocalAppTheme.current
    // Without a kit, the function returns before emitting any UI, so none of the remembered state
    // or effects below exist in that composition.
    val kit = VibeStore.getType() ?: return
    // Text of the pressure field. It lives only while this screen stays in composition, because
    // plain remember keeps nothing across a configuration change.
    var pressureNote by remember { mutableStateOf("") }
    // The confirmation line shown near the bottom. Null hides it.
    var message by remember { mutableStateOf<String?>(null) }
    // Keyed on Unit, so the refresh runs once each time the screen enters composition.
    LaunchedEffect(Unit) { VibeStore.refreshVibes() }
    // Runs again when the kit's code or its number of vibes changes. Replacing one vibe with
    // another keeps the count the same and does not trigger it.
    LaunchedEffect(kit.code, kit.vibes.size) { VibeStore.verifyInstalledVibes() }
    // Recreated only when the kit instance changes. Callers get a stable lambda that writes the
    // message state.
    val showMessage: (String) -> Unit = remember(kit) { { text -> message = text } }
    // Keyed on the text, so a new message cancels the pending delay and restarts it. Example: a
    // message at 0s and another at 2s means the line clears at 5s. Repeating an identical text
    // leaves the first timer running.
    LaunchedEffect(message) {
        if (message != null) {
            delay(3_000)
            // Setting null restarts the effect with a null key, and the null check above makes
            // that pass a no-op.
            message = null
        }
    }

    // Status-bar padding is applied before the scroll, so content scrolls under a fixed inset. The
    // extra 90dp at the bottom keeps free space below the last item.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(ScreenPadding)
            .padding(bottom = 90.dp)
            .testTag("mom.home"),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // The greeting depends on the device's current hour (see greeting).
        Text(
            text = "${greeting()}!",
            modifier = Modifier.padding(top = 12.dp),
            color = colors.text,
            fontSize = 36.sp,
            fontWeight = FontWeight.Bold,
        )
        // The video card appears only when the kit lists someone to call. Its headline names the
        // first contact.
        if (kit.videoContacts.isNotEmpty()) {
            // A tap hands the whole kit to KitActions with argument 1. The row is clipped before
            // it becomes clickable, so the touch ripple follows the rounded corners.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 120.dp)
                    .clip(RoundedCornerShape(26.dp))
                    .background(Brush.linearGradient(listOf(colors.accent, Color(0xFF7B6CFF))))
                    .clickable { KitActions(kit, 1).invoke() }
                    .padding(22.dp)
                    .testTag("mom.video"),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Null content description: the text next to the icon already says what the card
                // does.
                Icon(Icons.Filled.Videocam, null, Modifier.size(34.dp), tint = Color.White)
                Column {
                    Text(
                        text = LocalizedStrings.getLocalizedString("Видео: {0}", kit.videoContacts[0].name),
                        color = Color.White,
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The other contacts go on a second line, in kit order. Example: contacts
                    // [Anna, Boris, Vera] give the headline "Anna" and the line "Boris, Vera".
                    if (kit.videoContacts.size > 1) {
                        Text(
                            text = LocalizedStrings.getLocalizedString(
                                "не ответит — позвоню: {0}",
                                kit.videoContacts.drop(1).joinToString(", ") { it.name },
                            ),
                            color = Color.White.copy(alpha = 0.9f),
                            fontSize = 17.sp,
                        )
                    }
                }
            }
        }
        // The pill section exists only when the kit has pill times.
        if (kit.pills.isNotEmpty()) {
            // Without saved tasks the checklist is shown as open tasks
            val tasks = kit.todayPills.ifEmpty { kit.pills.map { PillState(it, false, false) } }
            // The header shows the first task not yet done, or the last slot once all are done.
            // Example: 09:00 done and 21:00 open gives 21:00. Both done also gives 21:00. last()
            // cannot throw here, because tasks is either non-empty todayPills or a one-to-one
            // mapping of non-empty pills.
            val next = tasks.firstOrNull { !it.done }
            ContentCard {
                Text(
                    text = next?.slot ?: tasks.last().slot,
                    color = colors.text,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // A tap ticks the pill at the kit's server (DispatchAction 10), which answers the kit with today's pills.
                tasks.forEach { task ->
                    ToggleButton(task.slot, task.done) { DispatchAction(10, task, { saved: JSONObject -> VibeStore.setType(saved); showMessage(task.slot) })() }
                }
            }
        }
        // The pressure card appears only when the kit enables it.
        if (kit.pressure) {
            ContentCard {
                Text(
                    text = LocalizedStrings.getLocalizedString("Давление утром"),
                    color = colors.text,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // An undecorated single-line field, styled to match the large body text and the
                // accent cursor.
                BasicTextField(
                    value = pressureNote,
                    onValueChange = { pressureNote = it },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = createTextStyle(BodyLarge).copy(color = colors.text),
                    singleLine = true,
                    cursorBrush = SolidColor(colors.accent),
                )
                // The button appears only for a non-blank note. A reading such as "120/80" is saved at the kit's
                // server (DateCheckAction), which answers the kit; after showing it as a message, the field is cleared.
                if (pressureNote.isNotBlank()) {
                    // The button's label is the typed note itself, and "mom.pressure" is only its
                    // test tag.
                    ActionButton(pressureNote, "mom.pressure") {
                        // The callback stores whatever the call answers as the new kit.
                        DateCheckAction(pressureNote, { saved -> VibeStore.setType(saved as JSONObject) }, mutableStateOf<Any?>(pressureNote))()
                        // The message and the field reset run right after the call returns,
                        // outside its callback, so they do not wait for the saved answer.
                        showMessage(pressureNote)
                        // Blanking the note also removes this button, because it is shown only for
                        // non-blank text.
                        pressureNote = ""
                    }
                }
            }
        }
        // The shopping card appears only when the kit enables it.
        if (kit.shopping) {
            // The clickable goes through ContentCard's modifier slot, so the whole rounded card,
            // padding included, takes the tap and passes the kit to KitActions with argument 2.
            ContentCard(Modifier.clickable { KitActions(kit, 2).invoke() }) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Filled.ShoppingCart, null, Modifier.size(24.dp), tint = colors.accent)
                    Text(
                        text = LocalizedStrings.getLocalizedString("Покупки — списком в чат"),
                        color = colors.text,
                        fontSize = 19.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
        // Vibes are laid out two per row. Example: 5 vibes give rows of 2, 2 and 1.
        kit.vibes.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Each vibe is matched to an installed app by its localId. When none matches, the
                // tile still calls onCall, but with null.
                row.forEach { vibe ->
                    val app = InstalledApps.apps.firstOrNull { it.id == vibe.localId }
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .heightIn(min = 130.dp)
                            .clip(RoundedCornerShape(24.dp))
                            .background(colors.surface)
                            .border(1.dp, colors.outline, RoundedCornerShape(24.dp))
                            .clickable { onCall(app) }
                            .padding(16.dp)
                            .testTag("mom.vibe." + vibe.id),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // An icon of the form "glyph:name" passes "name" to the badge. Any other
                        // icon value falls back to "app".
                        Glyph(
                            if (vibe.icon.startsWith("glyph:")) vibe.icon.removePrefix("glyph:") else "app",
                            vibe.tint,
                            52.dp,
                        )
                        // A vibe with no matching installed app gets muted text.
                        Text(
                            text = vibe.label,
                            color = if (app != null) colors.text else colors.textMuted,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Medium,
                            maxLines = 2,
                        )
                    }
                }
                // A lone tile on the last row sits beside a weighted spacer, so it keeps half the
                // width instead of stretching across the row.
                if (row.size == 1) {
                    Spacer(Modifier.weight(1f))
                }
            }
        }
        // This card always appears, whatever the kit enables.
        ContentCard {
            Text(
                text = LocalizedStrings.getLocalizedString("Как вы?"),
                color = colors.text,
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // The chip is always drawn unchecked. A tap only flashes the author's name as the
            // message.
            ToggleButton(kit.author.name, false) { showMessage(kit.author.name) }
        }
        // Shown while the message timer above has not yet cleared it.
        message?.let {
            Text(
                text = it,
                color = colors.success,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
        // The ViewActions(9) handler is remembered once, so recomposition does not create a new
        // click lambda.
        Text(
            text = LocalizedStrings.getLocalizedString("Обычная главная"),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .clickable(onClick = remember { ViewActions(9) } as () -> Unit)
                .padding(12.dp)
                .testTag("mom.normal"),
            color = colors.textMuted,
            fontSize = 15.sp,
        )
    }
}

/**
 * Shared card frame. The caller's modifier is applied after clip, background and border but before
 * the inner padding. A clickable passed in therefore gets a rounded ripple and covers the whole
 * card, including its padding.
 */
@Composable
fun ContentCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    val colors = LocalAppTheme.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(colors.surface)
            .border(1.dp, colors.outline, RoundedCornerShape(24.dp))
            .then(modifier)
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) { content() }
}

/** Loads the kit for [title] and lets the user take it or close the sheet. */
@Composable
fun KitSheet(title: String, onClose: () -> Unit) {
    // Theme colours for the sheet.
    val colors = LocalAppTheme.current
    // Null until the fetch succeeds, which switches the body from the status text to the kit
    // details.
    var kit by remember { mutableStateOf<HelpKit?>(null) }
    // Holds a failure text from loading or from taking. While the kit is not yet loaded it
    // replaces the loading line.
    var status by remember { mutableStateOf<String?>(null) }
    // True while VibeStore.take runs, which blocks repeat taps and changes the button label.
    var taking by remember { mutableStateOf(false) }
    // Restarts when title changes. It clears the old status first, but an earlier kit stays on
    // screen until the new one arrives.
    LaunchedEffect(title) {
        status = null
        // A result that is not a HelpKit makes the cast throw. runCatching turns that, like any
        // fetch error, into a status message.
        runCatching { ApiCall(title, 5).invoke() as HelpKit }
            .onSuccess { kit = it }
            .onFailure { status = it.message }
    }
    // System back closes the sheet the same way as the close button.
    BackHandler(onBack = onClose)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(ScreenPadding),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // The weighted spacer pushes the close button to the right edge.
        Row {
            Spacer(Modifier.weight(1f))
            CircleIconButton(Icons.Filled.Close, LocalizedStrings.getLocalizedString("Закрыть"), onClick = onClose)
        }
        // Copied to a local val because a delegated property cannot be smart-cast to non-null.
        val loaded = kit
        // Two weighted spacers centre the line vertically. If the failure carried no message,
        // status stays null and the loading text remains.
        if (loaded == null) {
            Spacer(Modifier.weight(1f))
            Text(
                text = status ?: LocalizedStrings.getLocalizedString("Открываю…"),
                color = colors.text,
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.weight(1f))
        } else {
            // Weight 1 gives the scrolling details all the height left over, so the error, the
            // take button and the decline link stay pinned below.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Avatar built from the author's name and subject.
                AppComponents.AvatarOrb(loaded.author.name, loaded.author.subject, size = 72.dp)
                Text(
                    text = LocalizedStrings.getLocalizedString("{0} собрал для вас главную", loaded.author.name),
                    color = colors.text,
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 34.sp,
                )
                Text(
                    text = LocalizedStrings.getLocalizedString("Крупно и просто — всё нужное на одном экране."),
                    color = colors.textMuted,
                    fontSize = 19.sp,
                )
                // Names are joined by a comma plus the localized "then" word. Example: [Anna,
                // Boris, Vera] reads "Anna, then Boris, then Vera".
                if (loaded.videoContacts.isNotEmpty()) {
                    InfoRow(
                        Icons.Filled.Videocam,
                        LocalizedStrings.getLocalizedString(
                            "Видео одной кнопкой: {0}",
                            loaded.videoContacts.joinToString(", " + LocalizedStrings.getLocalizedString("потом") + " ") { it.name },
                        ),
                    )
                }
                // Pill times are joined by the localized "and" word.
                if (loaded.pills.isNotEmpty()) {
                    InfoRow(
                        Icons.Filled.Medication,
                        LocalizedStrings.getLocalizedString("Таблетки · {0}", loaded.pills.joinToString(" " + LocalizedStrings.getLocalizedString("и") + " ")),
                    )
                }
                // The info rows repeat the conditions MomHomeScreen uses, so the sheet lists what
                // that screen will show.
                if (loaded.pressure) {
                    InfoRow(Icons.Filled.MonitorHeart, LocalizedStrings.getLocalizedString("Давление утром"))
                }
                if (loaded.shopping) {
                    InfoRow(Icons.Filled.ShoppingCart, LocalizedStrings.getLocalizedString("Покупки — списком в чат"))
                }
                // Every vibe in the kit is listed, one per row, whether or not its app is
                // installed.
                loaded.vibes.forEach { vibe ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(16.dp))
                            .background(colors.surface)
                            .padding(12.dp)
                            .testTag("kit.vibe." + vibe.id),
                        horizontalArrangement = Arrangement.spacedBy(14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The same glyph rule as on the home tiles.
                        Glyph(
                            if (vibe.icon.startsWith("glyph:")) vibe.icon.removePrefix("glyph:") else "app",
                            vibe.tint,
                            34.dp,
                        )
                        Column {
                            Text(
                                text = vibe.label,
                                color = colors.text,
                                fontSize = 19.sp,
                                fontWeight = FontWeight.SemiBold,
                            )
                            // The description line is skipped when it is blank.
                            if (!vibe.about.isBlank()) {
                                Text(
                                    text = vibe.about,
                                    color = colors.textMuted,
                                    fontSize = 15.sp,
                                    maxLines = 2,
                                )
                            }
                        }
                    }
                }
                // The author's name fills the placeholder.
                Text(
                    text = LocalizedStrings.getLocalizedString(
                        "Доступа к вашему телефону и паролю ему не нужно. Что вы запишете — видите вы; {0} — только отметки в наборе.",
                        loaded.author.name,
                    ),
                    color = colors.textMuted,
                    fontSize = 15.sp,
                )
            }
            // A failure from VibeStore.take lands here as red text above the button.
            status?.let {
                Text(text = it, color = colors.error, style = createTextStyle(Body))
            }
            // The label switches while taking, and the early return drops taps until the callback
            // clears the flag.
            PrimaryButton(
                text = if (taking) LocalizedStrings.getLocalizedString("Ставлю…||набор") else LocalizedStrings.getLocalizedString("Взять набор"),
                modifier = Modifier.testTag("kit.take"),
                onClick = {
                    if (taking) return@PrimaryButton
                    taking = true
                    runInBackground({ runCatching { VibeStore.take(loaded) } }) { result ->
                        taking = false
                        // The task wraps take in runCatching, so an exception arrives here as a
                        // failure instead of escaping on the pool thread. The sheet closes only on
                        // success.
                        result
                            .onSuccess { onClose() }
                            .onFailure { status = it.message }
                    }
                },
            )
            Text(
                text = LocalizedStrings.getLocalizedString("Не сейчас"),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .clickable(onClick = onClose)
                    .padding(8.dp),
                color = colors.textMuted,
                style = createTextStyle(Body),
            )
        }
    }
}

/** Screen where a relative picks what goes into a kit and sends it. */
@Composable
fun HelpContent(onClose: () -> Unit) {
    // Theme colours for the setup screen.
    val colors = LocalAppTheme.current
    // The recipient name starts as a localized default and feeds the preview caption, the send
    // label and VibeStore.create.
    var name by remember { mutableStateOf(LocalizedStrings.getLocalizedString("Мама")) }
    // The switches and times below start enabled, so a fresh form can be sent as it stands.
    var videoOn by remember { mutableStateOf(true) }
    // The sub of the contact chosen as the second person for video calls. Null means none is
    // chosen.
    var videoBackup by remember { mutableStateOf<String?>(null) }
    var pillsOn by remember { mutableStateOf(true) }
    // A set, so each time appears once. Displays sort it, because set order is not chronological.
    var pillTimes by remember { mutableStateOf(setOf("09:00", "21:00")) }
    var pillsReport by remember { mutableStateOf(true) }
    var pressureOn by remember { mutableStateOf(true) }
    var shoppingOn by remember { mutableStateOf(true) }
    // Non-null after a successful send. The send button is then replaced by the kit's code.
    var builtKit by remember { mutableStateOf<HelpKit?>(null) }
    // True while VibeStore.create runs. It blocks canSend and changes the button label.
    var sending by remember { mutableStateOf(false) }
    var sendError by remember { mutableStateOf<String?>(null) }
    // Chosen vibes in pick order. Their ids are sent to VibeStore.create.
    var vibes by remember { mutableStateOf<List<VibeChoice>>(emptyList()) }
    var showVibePicker by remember { mutableStateOf(false) }
    var showAllApps by remember { mutableStateOf(false) }
    // Remembered once. It still sees the latest list because it reads vibes through the state
    // delegate when called. A pick adds the vibe, or removes it if its id is already present.
    // Example: [a, b] with b gives [a], and with c gives [a, b, c].
    val toggleVibe: (VibeChoice) -> Unit = remember {
        { choice ->
            vibes = if (vibes.any { it.id == choice.id }) {
                vibes.filterNot { it.id == choice.id }
            } else {
                vibes + choice
            }
        }
    }

    // Candidates for the second video contact: every contact that is not on a team, plus team
    // contacts in the "family" circle.
    val family = DalnetorSession.getContacts().filter { !it.team || it.circle == "family" }
    val profile = DalnetorSession.getProfile()
    // Uses the first word of the profile name. Example: "Anna Petrova" gives "Anna". The localized
    // fallback applies only when there is no profile or no name.
    val myName = profile?.name?.split(" ")?.firstOrNull() ?: LocalizedStrings.getLocalizedString("мне")
    // Looked up among all contacts, not just the family list. Stays null when nothing is chosen or
    // no contact has that sub.
    val backupName = videoBackup?.let { id ->
        DalnetorSession.getContacts().firstOrNull { it.sub == id }?.name?.split(" ")?.firstOrNull()
    }

    BackHandler(onBack = onClose)
    // imePadding comes last among the insets, so the name field stays above the keyboard while the
    // form scrolls.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .navigationBarsPadding()
            .imePadding()
            .padding(ScreenPadding),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = LocalizedStrings.getLocalizedString("Помочь настроить"),
                modifier = Modifier.weight(1f),
                color = colors.text,
                style = TextStyle(
                    fontSize = 24.sp,
                    fontWeight = FontWeight(800),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = (-0.02).em,
                ),
            )
            CircleIconButton(Icons.Filled.Close, LocalizedStrings.getLocalizedString("Закрыть"), onClick = onClose)
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(colors.surfaceVariant)
                .padding(14.dp),
        ) {
            // The placeholder and the field share one Box, so the hint shows underneath while the
            // name is empty.
            if (name.isEmpty()) {
                Text(
                    text = LocalizedStrings.getLocalizedString("Кому: мама, папа, бабушка"),
                    color = colors.textFaint,
                    style = createTextStyle(BodyLarge),
                )
            }
            BasicTextField(
                value = name,
                onValueChange = { name = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("help.name"),
                textStyle = createTextStyle(BodyLarge).copy(color = colors.text),
                singleLine = true,
                cursorBrush = SolidColor(colors.accent),
            )
        }
        // A blank name falls back to a localized default, and the caption lowercases the result.
        val shownName = if (name.isBlank()) LocalizedStrings.getLocalizedString("мама") else name
        Text(
            text = LocalizedStrings.getLocalizedString("Главная: {0} · так она увидит после «Взять набор»", shownName.lowercase()),
            color = colors.textMuted,
            style = createTextStyle(Caption),
        )

        // Preview of the home screen the kit will produce
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(colors.surface)
                .border(1.dp, colors.outline, RoundedCornerShape(20.dp))
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The preview follows the form's live state, not a built kit.
            Text(
                text = "${greeting()}!",
                color = colors.text,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
            // The preview's video line names the sender (myName), plus the chosen backup if there
            // is one.
            if (videoOn) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(Brush.linearGradient(listOf(colors.accent, Color(0xFF7B6CFF))))
                        .padding(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Filled.Videocam, null, tint = Color.White)
                    Column {
                        Text(
                            text = LocalizedStrings.getLocalizedString("Видео: {0}", myName),
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        if (backupName != null) {
                            Text(
                                text = LocalizedStrings.getLocalizedString("не ответит — позвоню: {0}", backupName),
                                color = Color.White.copy(alpha = 0.85f),
                                fontSize = 12.sp,
                            )
                        }
                    }
                }
            }
            if (pillsOn) {
                // Plain string sort works for zero-padded "HH:mm" times, so "09:00" comes before
                // "21:00". An empty set shows no pill row.
                val firstTime = pillTimes.sorted().firstOrNull()
                if (firstTime != null) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .background(colors.surfaceVariant)
                            .padding(10.dp),
                    ) {
                        Text(
                            text = LocalizedStrings.getLocalizedString("Таблетки · {0}", firstTime),
                            modifier = Modifier.weight(1f),
                            color = colors.text,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        Text(
                            text = LocalizedStrings.getLocalizedString("Выпила"),
                            color = colors.accent,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            }
            // The same two-per-row layout, with a spacer for a lone item, as the home screen.
            vibes.chunked(2).forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    row.forEach { vibe ->
                        Row(
                            modifier = Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(12.dp))
                                .background(colors.surfaceVariant)
                                .padding(8.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Glyph(vibe.glyph.orEmpty(), vibe.tint, 28.dp)
                            Text(
                                text = vibe.label,
                                color = colors.text,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.SemiBold,
                                maxLines = 1,
                            )
                        }
                    }
                    if (row.size == 1) {
                        Spacer(Modifier.weight(1f))
                    }
                }
            }
            Text(
                text = LocalizedStrings.getLocalizedString("Как вы?"),
                color = colors.text,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }

        // Section header for the form's options.
        SectionHeader(LocalizedStrings.getLocalizedString("Что поставить"))
        AppCard(contentPadding = 0.dp) {
            Column {
                // The subtitle appears only once a backup contact resolves to a name.
                LabeledCheckbox(
                    LocalizedStrings.getLocalizedString("Видео"),
                    backupName?.let { LocalizedStrings.getLocalizedString("не ответит — позвоню: {0}", it) },
                    videoOn,
                    "help.video",
                ) { videoOn = it }
                // The family chips act as single choice. Tapping the selected person clears the
                // choice, and tapping another replaces it.
                if (videoOn) {
                    Row(
                        modifier = Modifier.padding(horizontal = 14.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        family.forEach { person ->
                            ToggleButton(person.name, videoBackup == person.sub) {
                                videoBackup = if (videoBackup == person.sub) null else person.sub
                            }
                        }
                    }
                }
                // The subtitle lists the pill times in sorted order, separated by commas.
                LabeledCheckbox(
                    LocalizedStrings.getLocalizedString("Таблетки"),
                    pillTimes.sorted().joinToString(", "),
                    pillsOn,
                    "help.pills",
                ) { pillsOn = it }
                if (pillsOn) {
                    Row(modifier = Modifier.padding(horizontal = 14.dp)) {
                        // The chip flips pillsReport, which is sent to VibeStore.create.
                        ToggleButton(LocalizedStrings.getLocalizedString("Выпила"), pillsReport) { pillsReport = !pillsReport }
                    }
                }
                // Each switch here only flips its own flag. Changing one does not clear a kit that
                // was already built.
                LabeledCheckbox(LocalizedStrings.getLocalizedString("Давление утром"), null, pressureOn, "help.pressure") { pressureOn = it }
                LabeledCheckbox(LocalizedStrings.getLocalizedString("Покупки — списком в чат"), null, shoppingOn, "help.shopping") { shoppingOn = it }
                // Opening the picker clears builtKit, so the send button comes back for a new kit.
                ActionButton(LocalizedStrings.getLocalizedString("Что поставить"), "help.vibes") {
                    builtKit = null
                    showVibePicker = true
                }
            }
        }
        // Fixed privacy note under the options.
        Text(
            text = LocalizedStrings.getLocalizedString("Доступа к её телефону и паролю не нужно. Что она запишет — видит она; вам — только то, что она отметит в наборе."),
            color = colors.textMuted,
            style = createTextStyle(Caption),
        )
        // Shows the last send failure. A new send attempt clears it.
        sendError?.let {
            Text(text = it, color = colors.error, style = createTextStyle(Caption))
        }
        // Copied to a local val so the smart cast below works on the delegated state.
        val sent = builtKit
        if (sent != null) {
            AppCard {
                Text(
                    text = myName,
                    color = colors.text,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // The code of the built kit, shown in large accent text.
                Text(
                    text = sent.code,
                    color = colors.accent,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        } else {
            // && binds tighter than ||, so pills count only with at least one time. Example: pills
            // on with no times, everything else off and no vibes gives false. A blank name or a
            // send in progress also gives false.
            val canSend = !name.isBlank() &&
                (videoOn || pillsOn && pillTimes.isNotEmpty() || pressureOn || shoppingOn || vibes.isNotEmpty()) &&
                !sending
            // The button keeps its label and stays tappable while sending. The canSend check below
            // ignores taps.
            val label = if (sending) LocalizedStrings.getLocalizedString("Собираю…") else HelpTexts.sendButton(name)
            PrimaryButton(
                text = label,
                modifier = Modifier.testTag("help.send"),
                onClick = {
                    if (canSend) {
                        // The flag is set before the task is queued, so a second tap in between
                        // already sees canSend as false.
                        sending = true
                        sendError = null
                        // The arguments are read from the state when the task runs on the pool
                        // thread. runCatching carries any failure back to the callback.
                        runInBackground(
                            {
                                runCatching {
                                    VibeStore.create(
                                        name,
                                        videoOn,
                                        videoBackup,
                                        if (pillsOn) pillTimes else emptySet(),
                                        pillsReport,
                                        pressureOn,
                                        shoppingOn,
                                        vibes.map { it.id },
                                    )
                                }
                            },
                        ) { result ->
                            sending = false
                            // A successful result becomes builtKit, and the code card replaces the
                            // send button.
                            result
                                .onSuccess { builtKit = it }
                                // A server's refusal reads as its own text; an answer of another shape as a plain line.
                                .onFailure { sendError = if (it is org.json.JSONException) LocalizedStrings.getLocalizedString("Набор не собрался — попробуйте ещё раз") else it.message }
                        }
                    }
                },
            )
        }
    }

    // The picker gets the recipient's name and the chosen ids. Closing hides it, a pick toggles
    // that vibe and closes it, and the last action switches to the installed-app list.
    if (showVibePicker) {
        VibePickerSheet(
            name,
            vibes.map { it.id }.toSet(),
            { showVibePicker = false },
            { choice: VibeChoice ->
                toggleVibe(choice)
                showVibePicker = false
            },
            {
                showVibePicker = false
                showAllApps = true
            },
        )
    }
    // Each installed app becomes a VibeChoice tagged "mine". A tap toggles it, so an app already
    // chosen is removed, and then closes the dialog.
    if (showAllApps) {
        CloseableDialog(onClose = { showAllApps = false }) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The chips are always drawn unchecked, even for apps already chosen.
                InstalledApps.apps.map { VibeChoice(it.id, "mine", it.name, it.icon, it.sphere, it.description) }.forEach { choice ->
                    ToggleButton(choice.label, false) {
                        toggleVibe(choice)
                        showAllApps = false
                    }
                }
            }
        }
    }
}

/**
 * One icon-and-text line used in KitSheet to list what the kit sets up.
 */
@Composable
fun InfoRow(icon: ImageVector, text: String) {
    val colors = LocalAppTheme.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(colors.surface)
            .padding(14.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, Modifier.size(24.dp), tint = colors.accent)
        Text(
            text = text,
            color = colors.text,
            fontSize = 19.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/** Runs [task] on the background pool and hands its result to [callback] on the main thread. */
fun <T> runInBackground(task: () -> T, callback: (T) -> Unit) {
    // If task throws, the exception leaves the runnable and callback never runs. That is why the
    // callers here wrap their work in runCatching.
    backgroundExecutor.execute {
        val result = task()
        // The result is delivered through the main-looper handler, so callback may write Compose
        // state.
        mainHandler.post { callback(result) }
    }
}

/** Runs [task] on the background pool and hands its outcome, as a kotlin.Result, to [callback] on the main thread. */
fun runAsync(task: () -> Any?, callback: (Any?) -> Any?) {
    // Both lambdas, together with 0, go to AsyncRunner, which the pool runs on one of its threads.
    backgroundExecutor.execute(AsyncRunner(task, callback, 0))
}

/**
 * Uses the device's current hour in the default time zone.
 */
fun greeting(): String {
    val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
    // 5–11 gives the morning greeting, 12–16 the day one and 17–22 the evening one. 23 and 0–4
    // fall to the night greeting. Example: 23:30 gives the night greeting.
    return when (hour) {
        in 5..11 -> LocalizedStrings.getLocalizedString("Доброе утро")
        in 12..16 -> LocalizedStrings.getLocalizedString("Добрый день")
        in 17..22 -> LocalizedStrings.getLocalizedString("Добрый вечер")
        else -> LocalizedStrings.getLocalizedString("Доброй ночи")
    }
}

// ---------------------------------------------------------------- layout atoms

@Composable
fun ActionButton(title: String, subtitle: String, onClick: () -> Unit) {
    // subtitle is never displayed. It only becomes the test tag.
    val colors = LocalAppTheme.current
    Box(
        modifier = Modifier
            .heightIn(min = 56.dp)
            .clip(CircleShape)
            .background(colors.accent)
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp)
            .testTag(subtitle),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = title,
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * checked only picks the colours. The caller owns the state and must flip it inside
 * onCheckedChange, which receives no value.
 */
@Composable
fun ToggleButton(text: String, checked: Boolean, onCheckedChange: () -> Unit) {
    val colors = LocalAppTheme.current
    val style = TextStyle(
        fontSize = 15.sp,
        fontWeight = FontWeight(500),
        fontFamily = LocalFontFamily.current,
        letterSpacing = 0.em,
    )
    Text(
        text = text,
        modifier = Modifier
            .clip(CircleShape)
            .background(if (checked) colors.accent else colors.surfaceVariant)
            .clickable(onClick = onCheckedChange)
            .padding(horizontal = 12.dp, vertical = 7.dp),
        color = if (checked) Color.White else colors.text,
        style = style,
    )
}

/** Section with the current kit, saved kits and a card that opens the setup dialog. */
@Composable
fun SetupCard() {
    // Theme colours for the section.
    val colors = LocalAppTheme.current
    // Controls whether the setup dialog is shown.
    var showSetup by remember { mutableStateOf(false) }
    // Keyed on Unit, so the refresh runs once each time the section enters composition.
    LaunchedEffect(Unit) { VibeStore.refreshVibes() }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        SectionHeader(LocalizedStrings.getLocalizedString("Помочь настроить"))
        // The current kit's card appears only when getType returns one.
        val current = VibeStore.getType()
        if (current != null) {
            // The current kit's card switches its simple home on again and shows it on Home (ViewActions 10).
            AppCard(Modifier.clickable(onClick = remember { ViewActions(10) } as () -> Unit).testTag("we.kit")) {
                Text(
                    text = LocalizedStrings.getLocalizedString("{0} собрал для вас главную", current.author.name),
                    color = colors.text,
                    fontSize = 19.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
        // Each entry in listState gets its own collapsible KitCard.
        VibeStore.listState.value.forEach { KitCard(it) }
        AppCard(
            modifier = Modifier
                .clickable { showSetup = true }
                .testTag("we.helpSetup"),
        ) {
            Text(
                text = LocalizedStrings.getLocalizedString("Кому: мама, папа, бабушка"),
                color = colors.textMuted,
                fontSize = 15.sp,
            )
        }
    }
    // Both the dialog's dismissal and HelpContent's own close reset the same flag.
    if (showSetup) {
        CloseableDialog(onClose = { showSetup = false }) {
            HelpContent(onClose = { showSetup = false })
        }
    }
}

/**
 * A saved kit's card. A tap toggles between the author line alone and the author line plus the
 * vibe labels.
 */
@Composable
fun KitCard(kit: HelpKit) {
    val colors = LocalAppTheme.current
    var expanded by remember { mutableStateOf(false) }
    AppCard(Modifier.clickable { expanded = !expanded }) {
        Text(
            text = LocalizedStrings.getLocalizedString("{0} собрал для вас главную", kit.author.name),
            color = colors.text,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
        )
        if (expanded) {
            kit.vibes.forEach { vibe ->
                Text(text = vibe.label, color = colors.textMuted, fontSize = 15.sp)
            }
        }
    }
}

/**
 * The whole row and the Switch both report the negated current value, so a tap anywhere flips the
 * option. subLabel serves only as the test tag.
 */
@Composable
fun LabeledCheckbox(
    label: String,
    subtitle: String?,
    checked: Boolean,
    subLabel: String,
    onCheckedChange: (Boolean) -> Unit,
) {
    val colors = LocalAppTheme.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onCheckedChange(!checked) }
            .padding(horizontal = 14.dp, vertical = 10.dp)
            .testTag(subLabel),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = label,
                color = colors.text,
                style = TextStyle(
                    fontSize = 17.sp,
                    fontWeight = FontWeight(600),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ),
            )
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    color = colors.textMuted,
                    style = TextStyle(
                        fontSize = 13.sp,
                        fontWeight = FontWeight(500),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em,
                    ),
                )
            }
        }
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = SwitchDefaults.colors(checkedTrackColor = colors.accent),
        )
    }
}

/** Who made the kit (the kit's `from`). */
private val HelpKit.author: Participant get() = from

/** People the video button calls, in order. */
private val HelpKit.videoContacts: List<Participant> get() = video

/**
 * File-private aliases, so the composables above read id and label the same way for KitVibe and
 * VibeChoice.
 */
private val KitVibe.id: String get() = vibeId
private val KitVibe.label: String get() = name
/** The first colour of the vibe's sphere tone ("sg" when the sphere has none). */
private val KitVibe.tint: Color get() = (GradientColors.byTone[sphere] ?: GradientColors.byTone.getValue("sg")).first

/**
 * The same id, label and tint mapping for picker choices as for kit vibes.
 */
private val VibeChoice.id: String get() = vibeId
private val VibeChoice.label: String get() = name
/**
 * A missing sphere tone falls back to the "sg" entry. If that entry were absent too, getValue
 * would throw NoSuchElementException.
 */
private val VibeChoice.tint: Color get() = (GradientColors.byTone[sphere] ?: GradientColors.byTone.getValue("sg")).first

/** Texts of the kit setup that name the recipient. */
object HelpTexts {
    /**
     * Puts the recipient's name into the send button label.
     */
    fun sendButton(name: String): String = LocalizedStrings.getLocalizedString("Отправить: {0}", name)
}
