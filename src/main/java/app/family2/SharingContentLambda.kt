/*
 * Draws one of three Compose bodies, chosen by caseId: a member's "who sees what" screen, the
 * hidden and recently deleted sheet, or a team share list. Each secondary constructor fixes the
 * case and packs its arguments into the same generic fields, and the meaning of those fields
 * changes with the case. invoke takes the Composer as its second argument and the changed bits as
 * its third, then either skips or runs the body through draw, which calls a composable lambda
 * directly on that composer. The private helpers wrap the app's widget kit in the same
 * composer-passing form. Two factories build the click handlers that restore a deleted vibe or
 * share one with a team, writing their results back into the MutableState fields that the bodies
 * read.
 */
package app.family2

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.connect.MyVibe
import app.connect.SharedVibe
import app.connect.TeamDetail
import app.family.ui.ActionRunner2
import app.family.ui.CardRenderer
import app.family.ui.Deleted
import app.family.ui.ScreenSection
import app.family.ui.DispatchLambda
import app.home.FlagActionInvoker
import app.invite.DalnetorSession
import app.ui.HomeScreenKt2
import app.ui.LocalizedStrings
import app.ui.GlyphBadge
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import app.ui2.TypeStyle
import app.ui2.AppComponents.leadType as bodyLarge
import app.ui2.AppComponents.body as bodyMedium
import app.ui2.createTextStyle
import app.ui2.AppComponents.headlineMedium
import app.ui3.VibeManifest
import org.json.JSONObject
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.Color
import app.family2.DalnetorApi.declineNoun
import app.family2.DalnetorApi.inflect as inflectWord
import app.ui.optStringOrNull as optString
import app.family.ui.SharingRows

/**
 * Content shared by three screens; [caseId] selects the "who sees what" screen (0),
 * the hidden / recently deleted sheet (1) or the team share card (2).
 */
class SharingContentLambda private constructor(
    val caseId: Int,
    val data: Any?,
    val showHidden: Boolean,
    val isOwner: Boolean,
    val onDismiss: Any?,
    val selectedId: MutableState<*>,
    val theme: ColorPalette,
    val teamState: MutableState<*>,
    val pendingId: MutableState<*>,
    val extra: Any?
) : (Any?, Any?, Any?) -> Any? {

    /**
     * Case 0: the member goes into data and the who-sees-what JSON state into selectedId, while
     * the Context is kept in extra. invoke casts each field back to exactly these types, so the
     * field names do not describe their contents in this case.
     */
    constructor(
        member: FamilyMember,
        showHidden: Boolean,
        isOwner: Boolean,
        onDismiss: () -> Unit,
        content: MutableState<JSONObject?>,
        theme: ColorPalette,
        teamState: MutableState<*>,
        pendingId: MutableState<*>,
        context: Context
    ) : this(0, member, showHidden, isOwner, onDismiss, content, theme, teamState, pendingId, context)

    /**
     * Case 1: the hidden vibes go into data and the error message state into selectedId. The
     * deleted-items state goes into teamState and the deleted list into extra. Case 1 of invoke
     * reads selectedId as a String? and teamState as a List<*>?, which only works with this
     * packing.
     */
    constructor(
        onDismiss: () -> Unit,
        showHidden: Boolean,
        theme: ColorPalette,
        hiddenVibes: List<VibeManifest>,
        isOwner: Boolean,
        deleted: ArrayList<Deleted>,
        errorMessage: MutableState<String?>,
        deletedItems: MutableState<*>,
        pendingId: MutableState<String?>
    ) : this(1, hiddenVibes, showHidden, isOwner, onDismiss, errorMessage, theme, deletedItems, pendingId, deleted)

    /**
     * Case 2: the vibes go into data and the nullable team goes into the onDismiss slot. The
     * shared-id set goes into selectedId and the extra state stays in extra.
     */
    constructor(
        vibes: List<MyVibe>,
        theme: ColorPalette,
        team: TeamDetail?,
        sharedIds: MutableState<Set<String>>,
        showHidden: Boolean,
        isOwner: Boolean,
        teamState: MutableState<*>,
        pendingId: MutableState<*>,
        extra: MutableState<*>
    ) : this(2, vibes, showHidden, isOwner, team, sharedIds, theme, teamState, pendingId, extra)

    /**
     * p2 must be a Composer and p3 a Number holding the changed bits, or the casts throw
     * ClassCastException. Every branch returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return when (caseId) {
            0 -> {
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // The body is skipped only when masking with 17 leaves exactly 16 and the composer
                // reports skipping. For example, changed = 16 gives 16 and may skip, while changed
                // = 17 gives 17 and always draws.
                if ((changed and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else draw(composer) {
                    val member = data as FamilyMember
                    // For another member, the title template is filled with the member's name
                    // passed through inflectWord. For the user themselves, the parents' view title
                    // is used only when both showHidden and isOwner are true; otherwise the
                    // general title is used.
                    val localizedString = if (!member.isMe) {
                        LocalizedStrings.getLocalizedString(
                            "Что видно о {0}",
                            inflectWord(member.name, "е", "е", "е", "е", "е")
                        )
                    } else {
                        if (showHidden && isOwner) {
                            LocalizedStrings.getLocalizedString("Что видят мама и папа")
                        } else {
                            LocalizedStrings.getLocalizedString("Кто что видит")
                        }
                    }
                    // onDismiss becomes the back action. Here it is always the () -> Unit from the
                    // case 0 constructor.
                    @Suppress("UNCHECKED_CAST")
                    HeaderBar(localizedString, null, onDismiss as () -> Unit, null, composer, 48, 8)
                    // When no JSON has been stored yet, only the header is drawn and everything
                    // below is skipped.
                    val content = selectedId.value as JSONObject?
                    if (content != null) {
                        val context = extra as Context
                        val me = member.isMe
                        // Label of the visible section. For the user with showHidden, the owner
                        // gets "видят" and everyone else gets the whole-family label. For the user
                        // without showHidden, the team label is used, and for any other member the
                        // plain "видно" label.
                        val localizedString2 = if (me) {
                            if (showHidden) {
                                if (isOwner) LocalizedStrings.getLocalizedString("видят") else LocalizedStrings.getLocalizedString("видит вся семья")
                            } else {
                                LocalizedStrings.getLocalizedString("видит команда")
                            }
                        } else {
                            LocalizedStrings.getLocalizedString("видно")
                        }
                        // The first card lists the JSON's "visible" entries through SharingRows.
                        SectionCard(localizedString2, VisibleItemsContent(content, 1), composer, 48, 0)
                        val me2 = member.isMe
                        // Only a non-owner user in hidden mode gets the "только вы" label. The
                        // user's other cases share the never-seen label, and other members get
                        // their own variant.
                        val localizedString3 = if (me2) {
                            if (showHidden && !isOwner) LocalizedStrings.getLocalizedString("только вы") else LocalizedStrings.getLocalizedString("не видят никогда")
                        } else {
                            LocalizedStrings.getLocalizedString("не видно никогда")
                        }
                        // The never-visible card is drawn by ScreenSection, which gets the whole
                        // JSON, the member, showHidden, the theme and teamState.
                        SectionCard(localizedString3, ScreenSection(content, member, showHidden, theme, teamState, 2), composer, 48, 0)
                        // "personal_step" is optional. When it is missing, the banner, the step
                        // card and the step text are all left out.
                        val personalStep = content.optJSONObject("personal_step")
                        if (personalStep != null) {
                            // declineNoun supplies the form of the member's name that fills the
                            // banner template.
                            val declineNoun = declineNoun(member.name)
                            HighlightBanner(
                                LocalizedStrings.getLocalizedString("Слежки я не делаю — она ломает доверие быстрее, чем защищает. Хотите знать, как у {0} дела? Предложу шаг для вас.", declineNoun),
                                composer,
                                0
                            )
                            // The step card gets pendingId and the Context, so its own action can
                            // mark itself as running.
                            SectionCard(null, CardRenderer(personalStep, member, pendingId, theme, context), composer, 48, 1)
                            // The step's "text" line is drawn only when optString returns a
                            // non-null value.
                            optString(personalStep, "text")?.let { text ->
                                Text(text = text, color = theme.glass, style = createTextStyle(bodyMedium, composer))
                            }
                        }
                        // Help is drawn when it exists and its status is anything other than
                        // "legal_review". A missing status reads as "", so {"text":"x"} is shown,
                        // while {"status":"legal_review"} is cleared to null.
                        var helpObj = content.optJSONObject("help")
                        // Help that is still under legal review is not shown
                        if (helpObj == null || helpObj.optString("status", "") == "legal_review") {
                            helpObj = null
                        }
                        if (helpObj != null) {
                            // A help object without "text" still draws a hint card, with an empty
                            // string.
                            TintedText(helpObj.optString("text", ""), theme.muted, composer, 0)
                        }
                        // Footer: without showHidden, the work-boundary note is drawn in ink. With
                        // showHidden, only the user's own screen gets the note about the family
                        // step, and other members get no footer.
                        if (!showHidden) {
                            TintedText(LocalizedStrings.getLocalizedString("Начальник не узнаёт от Лиры, что вы устали. Вы можете сказать сами. Мосты из личного в работе нет — даже шагом."), theme.ink, composer, 0)
                        } else if (member.isMe) {
                            Text(
                                text = LocalizedStrings.getLocalizedString("Из личного в семью уходит только шаг — по вашей кнопке, после превью, без имени и причины."),
                                color = theme.glass,
                                style = createTextStyle(bodyMedium, composer)
                            )
                        }
                    }
                }
                // Unit
                Unit
            }
            1 -> {
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else draw(composer) {
                    // extra holds the deleted list from the constructor. Each element is cast to
                    // Deleted further down.
                    val arrayList = extra as ArrayList<*>
                    @Suppress("UNCHECKED_CAST")
                    val onClose = onDismiss as () -> Unit
                    @Suppress("UNCHECKED_CAST")
                    val hiddenList = data as List<VibeManifest>
                    // The outer column stacks the scrolling content and the done button 14dp
                    // apart, so the button stays below the scroll area.
                    Column(
                        modifier = Modifier.fillMaxWidth(1.0f).padding(horizontal = 20.dp).padding(bottom = 20.dp),
                        verticalArrangement = Arrangement.spacedBy(14.dp)
                    ) {
                        // The content scrolls once it would pass 480dp, which keeps long hidden or
                        // deleted lists from pushing the button off the sheet.
                        Column(
                            modifier = Modifier.heightIn(max = 480.dp).verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // The hidden section appears only with showHidden. An empty hidden
                            // list shows the "none" text, and the loop then draws no rows.
                            if (showHidden) {
                                Text(
                                    text = LocalizedStrings.getLocalizedString("home.hidden.title"),
                                    color = theme.surface,
                                    style = createTextStyle(headlineMedium, composer)
                                )
                                if (hiddenList.isEmpty()) {
                                    Text(
                                        text = LocalizedStrings.getLocalizedString("home.hidden.none"),
                                        color = theme.glass,
                                        style = createTextStyle(bodyLarge, composer)
                                    )
                                }
                                // Each hidden row is tagged "hidden-back-" plus the manifest id.
                                // Its handler is remembered per manifest, so the same
                                // FlagActionInvoker is reused across recompositions until the
                                // manifest changes.
                                hiddenList.forEach { manifest ->
                                    EmptyStoreSheet(manifest.iconName, manifest.sphere, manifest.name, null, "hidden-back-${manifest.id}", remember(manifest) { FlagActionInvoker(manifest, 1) }, composer, 3072)
                                }
                            }
                            // The deleted section is owner-only. Without showHidden it appears
                            // even when the list is empty, so the status lines below can explain
                            // why. With showHidden it appears only when the list has items; for
                            // example, an owner with showHidden and an empty list sees no deleted
                            // heading.
                            if (isOwner && (!showHidden || arrayList.isNotEmpty())) {
                                Text(
                                    text = LocalizedStrings.getLocalizedString("Недавно удалённые"),
                                    modifier = Modifier.padding(top = if (showHidden) 10.dp else 0.dp),
                                    color = theme.surface,
                                    style = createTextStyle(headlineMedium, composer)
                                )
                                Text(
                                    text = LocalizedStrings.getLocalizedString("Свои приложения 30 дней после удаления. Публикация в Store и доступ в командах не возвращаются."),
                                    color = theme.glass,
                                    style = createTextStyle(bodyMedium, composer)
                                )
                                // The status line is chosen by the first matching branch. If the
                                // user is not logged in, the sign-in note is shown. Otherwise, an
                                // error with no loaded list shows the error here, and a loaded but
                                // empty deleted list shows "nothing deleted".
                                val logged = DalnetorSession.isLoggedIn()
                                if (!logged) {
                                    Text(
                                        text = LocalizedStrings.getLocalizedString("Войдите в Vibe do ID — удалённые хранятся на аккаунте."),
                                        color = theme.glass,
                                        style = createTextStyle(bodyLarge, composer)
                                    )
                                } else if (selectedId.value as String? != null && teamState.value as List<*>? == null) {
                                    Text(
                                        text = selectedId.value as String? ?: "",
                                        color = theme.muted,
                                        style = createTextStyle(bodyLarge, composer)
                                    )
                                } else if (teamState.value as List<*>? != null && arrayList.isEmpty()) {
                                    Text(
                                        text = LocalizedStrings.getLocalizedString("Ничего не удалено."),
                                        color = theme.glass,
                                        style = createTextStyle(bodyLarge, composer)
                                    )
                                }
                                // A row is drawn for each Deleted entry. The list comes from
                                // extra, while teamState only signals whether loading has
                                // finished.
                                for (item in arrayList) {
                                    val deleted = item as Deleted
                                    val str = deleted.vibeId
                                    // An icon of the form "glyph:x" becomes "x", and any other
                                    // icon value falls back to "app".
                                    val substringAfter = if (deleted.icon.startsWith("glyph:", false)) deleted.icon.substringAfter("glyph:") else "app"
                                    // A row counts as selected while pendingId holds its vibeId,
                                    // which marks that restore as running.
                                    val selected = pendingId.value as String? == str
                                    // The restore handler is remembered per entry. It receives
                                    // pendingId, the list state (teamState) and the error state
                                    // (selectedId) so it can report its progress and result.
                                    EmptyStoreSheet(substringAfter, deleted.sphere, deleted.name, selected, "deleted-back-$str", remember(deleted) { ActionRunner2(deleted, pendingId, teamState, selectedId, 15) }, composer, 0)
                                }
                                // Once the list has loaded, the error moves below the rows.
                                // Together with the earlier check, this places a logged-in user's
                                // error either above or below the list, split by whether the list
                                // state is still null.
                                if (selectedId.value as String? != null && teamState.value as List<*>? != null) {
                                    Text(
                                        text = selectedId.value as String? ?: "",
                                        color = theme.muted,
                                        style = createTextStyle(bodyMedium, composer)
                                    )
                                }
                            }
                        }
                        // The done button draws in its primary style and closes the sheet through
                        // onClose.
                        ModalSheet(LocalizedStrings.getLocalizedString("done"), false, null, onClose, composer, 0, 6)
                    }
                }
                // Unit
                Unit
            }
            else -> {
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else draw(composer) {
                    // In this case onDismiss holds the team, which may be null. When it is null,
                    // only the shared-id set decides a row's state.
                    val team = onDismiss as TeamDetail?
                    var index = 0
                    @Suppress("UNCHECKED_CAST")
                    for (item in data as List<MyVibe>) {
                        val myVibe = item as MyVibe
                        // A divider, inset 66dp, is drawn before every row except the first.
                        if (index > 0) {
                            HorizontalDivider(modifier = Modifier.padding(start = 66.dp), color = theme.divider)
                        }
                        // Already shared locally or listed among the team's vibes
                        @Suppress("UNCHECKED_CAST")
                        var isSet = (selectedId as MutableState<Set<String>>).value.contains(myVibe.id)
                        // The team's members are scanned only when the id is not already in the
                        // shared set. The scan stops at the first SharedVibe whose vibeId matches.
                        if (!isSet && team != null && team.members.isNotEmpty()) {
                            for (sharedVibe in team.members) {
                                if ((sharedVibe as SharedVibe).vibeId == myVibe.id) {
                                    isSet = true
                                    break
                                }
                            }
                        }
                        // A vibe without a manifest is drawn with the "app" glyph on the "sg"
                        // sphere.
                        val manifest = myVibe.manifest
                        Row(
                            modifier = Modifier.fillMaxWidth(1.0f).padding(horizontal = 14.dp, vertical = 10.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The icon is a 40dp badge, never drawn as selected.
                            AppIcon(40, 384, 8, composer, if (manifest != null) manifest.iconName else "app", if (manifest != null) manifest.sphere else "sg", false)
                            val displayName = myVibe.displayName
                            // The name style is built inline at 17sp and weight 600, using the
                            // font family from LocalFontFamily.
                            val createTextStyle = TextStyle(fontSize = 17.sp, fontWeight = FontWeight(600), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
                            val valueOf = theme.surface
                            // Weight 1 makes the name take the remaining width, pushing the status
                            // label or button to the row's end. maxLines = 1 keeps every row at
                            // one line of text.
                            val weight = 1.0f
                            Text(
                                text = displayName,
                                modifier = Modifier.weight(weight),
                                color = valueOf,
                                maxLines = 1,
                                style = createTextStyle
                            )
                            // A vibe found in the shared set or the team gets the static "in team"
                            // label instead of a button.
                            if (isSet) {
                                Text(
                                    text = LocalizedStrings.getLocalizedString("В команде ✓"),
                                    color = theme.ink,
                                    style = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
                                )
                            } else {
                                // The button text depends on showHidden, not on isOwner:
                                // "Поделиться" with showHidden, "Предложить" without. The handler
                                // itself receives isOwner.
                                val title = if (showHidden) LocalizedStrings.getLocalizedString("Поделиться") else LocalizedStrings.getLocalizedString("Предложить")
                                // Tests find the button by "team.share." followed by the display
                                // name. The handler is remembered per isOwner and vibe.
                                TitleButton(title, true, Modifier.testTag("team.share." + myVibe.displayName), false, remember(isOwner, myVibe) { ShareVibeAction(isOwner, myVibe, teamState, pendingId, extra) }, composer, 48, 8)
                            }
                        }
                        // index only drives the divider check above.
                        index++
                    }
                }
                // Unit
                Unit
            }
        }
    }
}

/**
 * invoke gets its composer explicitly (the decompiled restart form), so each body runs as a plain
 * composable on that composer, as in CardRenderer. The helpers below keep the decompiled calls,
 * which hand the composer and the changed/default masks on, and draw the kit's widgets with it.
 */
private fun draw(composer: Composer, body: @Composable () -> Unit) {
    (body as (Composer, Int) -> Unit).invoke(composer, 0)
}

/** The sheet's top bar: title, subtitle and back. */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
private fun HeaderBar(title: String, subtitle: String?, onBack: (() -> Unit)?, actions: Any?, composer: Composer, changed: Int, defaults: Int) =
    draw(composer) { ComposeWidgets.HeaderBar(title, subtitle, onBack, actions as (@Composable androidx.compose.foundation.layout.RowScope.() -> Unit)?) }

/** A card under an optional title; [body] is a (scope, composer, changed) content lambda such as CardRenderer. */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
private fun SectionCard(title: String?, body: Any, composer: Composer, changed: Int, defaults: Int) =
    draw(composer) {
        // Both branches pass the card's content scope, the current composer and changed 0. Any
        // body that is neither a ComposableLambda nor a three-argument function throws a
        // ClassCastException.
        AppComponents.SectionCard(title) {
            // A composable content lambda is called through its own interface.
            if (body is androidx.compose.runtime.internal.ComposableLambda) body.invoke(this, currentComposer, 0)
            else (body as (Any?, Any?, Any?) -> Any?).invoke(this, currentComposer, 0)
        }
    }

/** The accent note over the personal step. */
@Suppress("UNUSED_PARAMETER")
private fun HighlightBanner(text: String, composer: Composer, changed: Int) = draw(composer) { ComposeWidgets.HintCard(text) }

/** A note tinted with [tint]. */
@Suppress("UNUSED_PARAMETER")
private fun TintedText(text: String, tint: Color, composer: Composer, changed: Int) = draw(composer) { ComposeWidgets.HintCard(text, tint) }

/** The kit's text style; the decompiled calls hand the composer on, the kit reads it itself. */
@Suppress("UNUSED_PARAMETER")
@Composable
private fun createTextStyle(style: TypeStyle, composer: Composer): TextStyle = createTextStyle(style)

/** The full-width button under the hidden/deleted lists. */
@Suppress("UNUSED_PARAMETER")
private fun ModalSheet(text: String, secondary: Boolean, modifier: Modifier?, onClick: () -> Unit, composer: Composer, changed: Int, defaults: Int) =
    draw(composer) { AppComponents.PrimaryButton(text, secondary, modifier ?: Modifier, onClick) }

/** A hidden or deleted vibe's row: its glyph on the sphere's tone, its name and the "back" button (disabled while [selected]). */
@Suppress("UNUSED_PARAMETER")
private fun EmptyStoreSheet(icon: String, sphere: String, name: String, selected: Boolean?, tag: String, onClick: Function0<*>, composer: Composer, changed: Int) =
    draw(composer) { HomeScreenKt2.renderHomeActionRow(icon, sphere, name, selected, tag) { onClick.invoke() } }

/** A vibe's glyph on its sphere's color, [size] dp square. */
@Suppress("UNUSED_PARAMETER")
private fun AppIcon(size: Int, changed: Int, defaults: Int, composer: Composer, glyph: String, sphere: String, selected: Boolean) =
    draw(composer) { GlyphBadge(glyph, sphere, selected, size.dp) }

/** The compact share button of a team row; [secondary] draws it on the surface color. */
@Suppress("UNUSED_PARAMETER")
private fun TitleButton(title: String, enabled: Boolean, modifier: Modifier, secondary: Boolean, onClick: Function0<*>, composer: Composer, changed: Int, defaults: Int) =
    draw(composer) {
        // Colors come from LocalAppTheme at draw time, not from the ColorPalette passed to the
        // sharing content.
        val palette = app.ui2.LocalAppTheme.current
        // A secondary button draws ink on surface2, and a primary one draws accentInk on accent.
        // The only caller passes secondary = false, so team rows use the accent colors.
        AppComponents.PillButton(title, if (secondary) palette.ink else palette.accentInk, if (secondary) palette.surface2 else palette.accent, modifier) {
            // A disabled button looks the same and only ignores clicks. The only caller passes
            // enabled = true.
            if (enabled) onClick.invoke()
        }
    }

/** The "visible" list of the who-sees-what JSON. */
@Suppress("UNUSED_PARAMETER")
private fun VisibleItemsContent(content: JSONObject, kind: Int): @Composable ColumnScope.() -> Unit = { SharingRows(content, "visible") }

/** Share a vibe with the team (ActionRunner2 mode 4): the owner opens the share step, others propose it. */
@Suppress("UNCHECKED_CAST")
private fun ShareVibeAction(isOwner: Boolean, vibe: MyVibe, teamState: MutableState<*>, pendingId: MutableState<*>, extra: Any?) =
    ActionRunner2(isOwner, vibe, teamState as MutableState<Any?>, pendingId as MutableState<Any?>, extra as MutableState<Any?>)

/** Restores a deleted vibe (DispatchLambda 15): pendingId guards the run, the list and error states take the result. */
@Suppress("UNCHECKED_CAST")
private fun ActionRunner2(deleted: Deleted, pendingId: MutableState<*>, list: MutableState<*>, error: MutableState<*>, kind: Int) =
    DispatchLambda(deleted, pendingId as MutableState<Any?>, list as MutableState<Any?>, error as MutableState<Any?>, kind)
