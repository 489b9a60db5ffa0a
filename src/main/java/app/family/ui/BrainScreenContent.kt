/*
 * Renders Jetpack Compose screen parts: the builder footer, the drafts bottom sheet, family cards,
 * sphere chips, pending decisions, the delegation page, build and receipt cards, invite and kit
 * cards, a mood picker, an answer field frame and a goal members row. BrainScreenContent captures
 * a few untyped values through one of two constructors, and each private body casts those same
 * fields to the types it needs, so one field can hold a palette in one body and a callback in
 * another. The first two bodies drive the composer by hand: they open and close replace groups and
 * reusable nodes in matching pairs, and they remember click actions against the composer's empty
 * slot. The other functions are ordinary composables that read JSON objects, view models or state
 * holders and turn them into text, icons and click callbacks.
 */
package app.family.ui

import actions.ScreenActions
import app.paywall.BuildProgressBar
import app.paywall.Wallet
import app.lira.Cart
import app.ui.LocalizedStrings
import common.PrimaryButton
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import theme.resolveTextStyle
import app.ui3.VibeManifest
import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import android.text.format.DateUtils
import androidx.compose.foundation.layout.LayoutWeightElement
import app.components.EndRoomCallback
import app.ui2.Dimens
import app.ui2.ThemeKt
import app.ui.ClipUtils
import app.ui.ColumnScopeHelper
import app.ui.DimensionUtils
import app.ui.TextStyleHelper
import app.ui.WebUiUtils
import checks.Preconditions
import font.Density
import font.FontWeight
import graphics.GraphicsShapes
import groups.ArrangementHelper
import layout.BoxLayoutFactory
import layout.ColumnLayoutFactory
import layout.SpacerKt
import layout.SpacingArrangement
import material.DividerUtils
import material.TextKt
import node.ComposeNode
import runtime.Composer
import runtime.ComposerEmpty
import runtime.ComposerKt
import shape.RoundedShapes
import ui.Alignments
import ui.ModifierCompanion
import ui.ModifierFactory
import updater.ComposeNodeUpdater
import java.time.OffsetDateTime
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.ui.draw.clip
import app.invite.CloudStore
import app.invite.InviteText
import app.invite.Kit
import app.invite.Person
import app.ui.AvatarCircle
import app.ui.PersonRow
import app.ui2.InviteArea
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Thunderstorm
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import app.invite.MoodState
import app.json.JsonObject
import app.ui.AvatarRow
import app.ui.JsonUtils
import app.ui.goodMoodIcon
import app.ui2.TextRoles
import app.ui2.createTextStyle
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import app.connect.Team
import app.family.FamilyUtils
import app.family.PartCallback
import app.family.ResetStateAction
import app.family.SphereInfo
import app.family2.FamilyPeople
import app.ui.CalendarIcons
import app.ui.DelegationScreen
import app.ui.Emoji
import app.ui.FamilyScreens
import app.ui.FamilyScreens2
import app.ui.OfferIcons
import app.ui.AppUtils
import R6.c_2

// Composable bodies for the builder footer and the drafts bottom sheet.
// The captured values are untyped; what each one holds depends on which body runs.
// Composable contents of the family cards, the sphere chip row and the delegation page.
class BrainScreenContent private constructor(
    @JvmField val viewModel: Any?,
    @JvmField val palette: Any?,
    @JvmField val version: Any?,
    @JvmField val kind: Int,
    @JvmField val colors: Any?,
    @JvmField val actions: Any?,
    @JvmField val callback: Any?,
) : Function3<Any?, Any?, Any?, Any?> {
    /** The builder footer and drafts sheet bodies read these three. */
    constructor(viewModel: Any?, palette: Any?, version: Any?) : this(viewModel, palette, version, -1, null, null, null)

    /** The family cards, sphere chips and delegation page read these four; [kind] picks the body. */
    constructor(kind: Int, colors: Any?, actions: Any?, callback: Any?) : this(null, null, null, kind, colors, actions, callback)


    /**
     * Draws the builder footer. When the model has no remarks, it shows a Build button and,
     * depending on the version, a long-press hint or a link button. When remarks exist, it shows a
     * row with the remark count and a Send button. Uses viewModel as BuilderViewModel and version
     * as a nullable Version; palette is cast to ColorPalette only in the remarks branch. Three
     * clicks are remembered as ViewModelAction objects with codes 13, 14 and 15, each built
     * against the model.
     */
    private fun drawFooter(scope: Any?, composerArg: Any?, changedArg: Any?): Any {
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        // A null version means nothing has been built yet, so the status hint, the ready flag and
        // the linked flag all turn off.
        val currentVersion = version as Version?
        val model = viewModel as BuilderViewModel
        // When the composer reports it is skipping for these change flags, the whole body is
        // skipped and the earlier output stays in place.
        if ((changed and 0x11) == 16 && composer.isSkipping()) {
            composer.skipToGroupEnd()
        } else {
            var message: String? = model.statusMessage.value
            // The status message is shown only when a version exists as well. A message with no
            // version is dropped here rather than drawn.
            if (message == null || currentVersion == null) {
                message = null
            }
            // The replace group wraps the optional hint, so the following slots keep their
            // positions whether or not the hint is emitted.
            composer.startReplaceGroup(414057848)
            if (message != null) {
                BuilderScreens.HintText(message, BuilderScreens.warmColor, false, composer, 48, 4)
            }
            composer.end(false)
            // Linked needs a non-null manifest that reports isLink. A missing manifest counts as
            // not linked, so a ready version with no manifest gets the long-press hint and not the
            // link button.
            val ready = currentVersion != null && currentVersion.isReady()
            val linked = currentVersion != null && currentVersion.getManifest()?.isLink() == true
            // This flag picks between the two footer layouts. Each branch opens its own replace
            // group, and the matching end closes it before leaving the branch.
            val empty = model.remarks().isEmpty()
            val modifier = ModifierCompanion.INSTANCE
            // The composer returns this sentinel from rememberedValue when nothing has been stored
            // in that slot yet, which is how the remembered actions below detect first
            // composition.
            val emptySlot = ComposerEmpty.value
            if (empty) {
                composer.startReplaceGroup(-48966711)
                composer.startReplaceGroup(414062296)
                // The long-press hint appears only for a ready version that is not a link.
                if (ready && !linked) {
                    BuilderScreens.HintText(LocalizedStrings.getLocalizedString("Долгое нажатие на прототипе — замечание"), 0L, true, composer, 384, 2)
                }
                composer.end(false)
                val buildLabel = LocalizedStrings.getLocalizedString("Собрать")
                // Building is allowed once ready, unless a version of the project is still building
                val canBuild = if (ready) {
                    // A project of null also allows building, because the check only looks for
                    // versions that are building.
                    val project = model.currentProject()
                    project == null || project.versions.none { it.isBuilding() }
                } else {
                    false
                }
                val buildModifier = androidx.compose.ui.platform.a_2.a(modifier, "builder-build")
                composer.startReplaceGroup(414069208)
                // The build action is rebuilt only when the model instance changes or the slot is
                // still empty. In every other case the same lambda is reused, so the button is not
                // handed a new callback on each recomposition.
                val buildChanged = composer.changedInstance(model)
                var buildAction = composer.rememberedValue()
                if (buildChanged || buildAction === emptySlot) {
                    buildAction = ViewModelAction(model, 13)
                    composer.updateRememberedValue(buildAction)
                }
                composer.end(false)
                EndRoomCallback.primaryButton(buildLabel, null, true, canBuild, buildModifier, buildAction as () -> Unit, composer, 24960, 2)
                // The second button appears only for a ready, linked version. Its action is
                // remembered in its own group, keyed the same way as the build action.
                if (ready && linked) {
                    val otherLabel = LocalizedStrings.getLocalizedString("Другой адрес или своё приложение")
                    composer.startReplaceGroup(414075718)
                    val otherChanged = composer.changedInstance(model)
                    var otherAction = composer.rememberedValue()
                    if (otherChanged || otherAction === emptySlot) {
                        otherAction = ViewModelAction(model, 14)
                        composer.updateRememberedValue(otherAction)
                    }
                    composer.end(false)
                    EndRoomCallback.linkButton(otherLabel, false, otherAction as () -> Unit, composer, 0, 2)
                }
                composer.end(false)
            } else {
                composer.startReplaceGroup(-48492659)
                // Only remarks with non-blank text count toward enabling Send, while the label
                // below uses the full list size. Example: three remarks, one blank, give a label
                // built from 3 and a count of 2, so Send is enabled. If all three were blank, the
                // label would still be built from 3 but Send would be disabled.
                val remarkCount = model.remarks().count { !it.text.isBlank() }
                val rowAlignment = Alignments.vertical
                val colors = palette as ColorPalette
                // A layout node for the count row is built by hand: measure policy, composition
                // locals, key hash and modifier are set in that order. The node is created when
                // the composer is inserting and reused otherwise.
                val rowPolicy = ColumnLayoutFactory.measurePolicy(SpacingArrangement.start, rowAlignment, composer, 48)
                val keyHash = composer.compoundKeyHash.hashCode()
                val locals = composer.currentCompositionLocalMap()
                val rowModifier = ModifierFactory.materialize(composer, modifier)
                val factory = ComposeNode.factory
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                ComposerKt.set(composer, ComposeNode.setMeasurePolicy, rowPolicy)
                ComposerKt.set(composer, ComposeNode.setLocals, locals)
                val keyHashSetter = ComposeNode.setKeyHash
                // The key hash is written only when inserting or when it differs from the stored
                // value. This avoids a node update on every recomposition.
                if (composer.inserting || composer.rememberedValue() != keyHash) {
                    ComposeNodeUpdater.updateKeyHash(keyHash, composer, keyHash, keyHashSetter)
                }
                ComposerKt.set(composer, ComposeNode.setModifier, rowModifier)
                // The template holds three forms separated by '|' with {n} for the number. Which
                // form is chosen for a given count is left to getPluralString.
                val countLabel = LocalizedStrings.getPluralString(model.remarks().size, "{n} замечание|{n} замечания|{n} замечаний")
                composer.startReplaceGroup(371009914)
                val fontFamily = composer.consume(ThemeKt.LocalFontFamily) as Density
                val fontSize = DimensionUtils.pack(17.0f, 4294967296L)
                val fontWeight = FontWeight(600)
                val letterSpacing = DimensionUtils.pack(0.0f, 8589934592L)
                val countStyle = TextStyle(0L, fontSize, fontWeight, fontFamily, letterSpacing, 0, 0L, 16777049)
                composer.end(false)
                val countColor = colors.textPrimary
                if (!(1.0f > 0.0)) {
                    Preconditions.fail("invalid weight; must be greater than zero")
                }
                // A weight of 1 lets the count label take the row's free width, so the Send button
                // sits after it at the end of the row.
                TextKt.Text(countLabel, LayoutWeightElement(1.0f, true), countColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        countStyle, composer, 0, 0, 65528)
                // While a send is in progress, the label switches to the sending text and the
                // button is disabled through canSend.
                val sendLabel = if (model.isSending()) LocalizedStrings.getLocalizedString("Отправляю…")
                        else LocalizedStrings.getLocalizedString("Отправить")
                val canSend = remarkCount > 0 && !model.isSending()
                val sendModifier = androidx.compose.ui.platform.a_2.a(androidx.compose.foundation.layout.d_2.o(modifier, 160f), "builder-send")
                composer.startReplaceGroup(-1307655049)
                val sendChanged = composer.changedInstance(model)
                var sendAction = composer.rememberedValue()
                if (sendChanged || sendAction === emptySlot) {
                    sendAction = ViewModelAction(model, 15)
                    composer.updateRememberedValue(sendAction)
                }
                composer.end(false)
                EndRoomCallback.primaryButton(sendLabel, null, true, canSend, sendModifier, sendAction as () -> Unit, composer, 24960, 2)
                // The true end closes the count row node and the false end closes the remarks
                // replace group. They must stay in this order to match how they were opened.
                composer.end(true)
                composer.end(false)
            }
        }
        return Unit
    }

    /**
     * Draws the drafts bottom sheet: a padded column with a title, then either a "none" line or a
     * scrollable list of draft cards, then a Done button. Here viewModel is cast to the
     * ColorPalette, version to the list of drafts, and palette to the function that closes the
     * sheet.
     */
    private fun drawModalBottomSheet(scope: Any?, composerArg: Any?, changedArg: Any?): Any {
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        val columnAlignment = Alignments.horizontal
        if ((changed and 0x11) == 16 && composer.isSkipping()) {
            composer.skipToGroupEnd()
        } else {
            val modifier = ModifierCompanion.INSTANCE
            val fullWidth = androidx.compose.foundation.layout.d_2.c(modifier, 1.0f)
            val sheetPadding = 20f
            val sheetModifier = androidx.compose.foundation.layout.a_2.p(androidx.compose.foundation.layout.a_2.n(fullWidth, sheetPadding, 0.0f,
                    2), 0.0f, 0.0f, 0.0f, sheetPadding, 7)
            val spacing = SpacingArrangement.spacedBy(14f)
            // These casts read the fields from the three-argument constructor with other meanings
            // than in drawFooter, so callers must pass a palette, an ArrayList and a no-argument
            // function in those slots.
            val colors = viewModel as ColorPalette
            val drafts = version as ArrayList<*>
            val closeSheet = palette as () -> Unit
            val columnPolicy = BoxLayoutFactory.measurePolicy(spacing, columnAlignment, composer, 6)
            // The column node is set up the same way as the footer row. The setter references are
            // kept in locals so the nested list node can reuse them.
            val columnKeyHash = ComposerKt.currentKeyHash(composer)
            val columnLocals = composer.currentCompositionLocalMap()
            val columnModifier = ModifierFactory.materialize(composer, sheetModifier)
            val factory = ComposeNode.factory
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            val measurePolicySetter = ComposeNode.setMeasurePolicy
            ComposerKt.set(composer, measurePolicySetter, columnPolicy)
            val localsSetter = ComposeNode.setLocals
            ComposerKt.set(composer, localsSetter, columnLocals)
            val keyHashSetter = ComposeNode.setKeyHash
            if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                ComposeNodeUpdater.updateKeyHash(columnKeyHash, composer, columnKeyHash, keyHashSetter)
            }
            val modifierSetter = ComposeNode.setModifier
            ComposerKt.set(composer, modifierSetter, columnModifier)
            // Sheet texts come from TextStyleHelper.text by key, not from the Russian literals the
            // footer uses.
            val title = TextStyleHelper.text("me.drafts.title")
            composer.startReplaceGroup(371009914)
            val titleFont = composer.consume(ThemeKt.LocalFontFamily) as Density
            val titleSize = DimensionUtils.pack(19.0f, 4294967296L)
            val titleWeight = FontWeight(700)
            val titleSpacing = DimensionUtils.pack(-0.01f, 8589934592L)
            val titleStyle = TextStyle(0L, titleSize, titleWeight, titleFont, titleSpacing, 0, 0L, 16777049)
            composer.end(false)
            TextKt.Text(title, null, colors.textPrimary, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, titleStyle, composer, 0, 0, 65530)
            // Only an empty list shows the "none" line. Otherwise a scrolling column of cards is
            // drawn, and the Done button follows in both cases.
            if (drafts.isEmpty()) {
                composer.startReplaceGroup(-313350543)
                val noneLabel = TextStyleHelper.text("me.drafts.none")
                composer.startReplaceGroup(371009914)
                val noneFont = composer.consume(ThemeKt.LocalFontFamily) as Density
                val noneSize = DimensionUtils.pack(15.0f, 4294967296L)
                val noneWeight = FontWeight(500)
                val noneSpacing = DimensionUtils.pack(0.0f, 8589934592L)
                val noneStyle = TextStyle(0L, noneSize, noneWeight, noneFont, noneSpacing, 0, 0L, 16777049)
                composer.end(false)
                TextKt.Text(noneLabel, null, colors.textSecondary, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, noneStyle, composer, 0, 0, 65530)
                composer.end(false)
            } else {
                composer.startReplaceGroup(-979935284)
                // The list scrolls vertically with a scroll state remembered in the composition,
                // so the scroll position survives recomposition.
                val listModifier = WebUiUtils.verticalScroll(androidx.compose.foundation.layout.d_2.g(modifier, 0.0f, 420f, 1),
                        WebUiUtils.rememberScrollState(composer), true)
                val listPolicy = BoxLayoutFactory.measurePolicy(SpacingArrangement.spacedBy(8f), columnAlignment, composer, 6)
                val listKeyHash = ComposerKt.currentKeyHash(composer)
                val listLocals = composer.currentCompositionLocalMap()
                val listNodeModifier = ModifierFactory.materialize(composer, listModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                ComposerKt.set(composer, measurePolicySetter, listPolicy)
                ComposerKt.set(composer, localsSetter, listLocals)
                if (composer.inserting || composer.rememberedValue() != listKeyHash) {
                    ComposeNodeUpdater.updateKeyHash(listKeyHash, composer, listKeyHash, keyHashSetter)
                }
                ComposerKt.set(composer, modifierSetter, listNodeModifier)
                composer.startReplaceGroup(1943566740)
                // The size is read once before the loop, and every item is cast to DraftSummary,
                // so an element of any other type throws ClassCastException.
                val size = drafts.size
                var index = 0
                while (index < size) {
                    val item = drafts[index]
                    index++
                    val draft = item as DraftSummary
                    val cardModifier = androidx.compose.foundation.a_2.b(ClipUtils.clip(androidx.compose.foundation.layout.d_2.c(modifier,
                            1.0f), RoundedShapes.rounded(Dimens.cardRadius)), colors.surface, GraphicsShapes.rectangle)
                    composer.startReplaceGroup(869124962)
                    // The open action depends on both the close callback and the draft. It is
                    // rebuilt when either one changes, so a reused slot never opens an older
                    // draft.
                    val actionChanged = composer.changed(closeSheet) or composer.changed(draft)
                    var openAction = composer.rememberedValue()
                    if (actionChanged || openAction === ComposerEmpty.value) {
                        openAction = ActivityLongClickListener(3, closeSheet, draft)
                        composer.updateRememberedValue(openAction)
                    }
                    val clickAction = openAction as () -> Unit
                    composer.end(false)
                    // The card's click handler is the remembered action, so tapping a card runs
                    // the handler built from closeSheet and that draft.
                    val taggedModifier = androidx.compose.ui.platform.a_2.a(androidx.compose.foundation.a_2.f(cardModifier, false, null,
                            clickAction, 7), "me.draft")
                    val rowPadding = 12f
                    val rowModifier = androidx.compose.foundation.layout.a_2.l(taggedModifier, rowPadding)
                    val rowAlignment = Alignments.vertical
                    val rowPolicy = ColumnLayoutFactory.measurePolicy(SpacingArrangement.start, rowAlignment, composer, 48)
                    val rowKeyHash = ComposerKt.currentKeyHash(composer)
                    val rowLocals = composer.currentCompositionLocalMap()
                    val rowNodeModifier = ModifierFactory.materialize(composer, rowModifier)
                    val rowFactory = ComposeNode.factory
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(rowFactory)
                    } else {
                        composer.useNode()
                    }
                    val rowPolicySetter = ComposeNode.setMeasurePolicy
                    ComposerKt.set(composer, rowPolicySetter, rowPolicy)
                    val rowLocalsSetter = ComposeNode.setLocals
                    ComposerKt.set(composer, rowLocalsSetter, rowLocals)
                    val rowKeyHashSetter = ComposeNode.setKeyHash
                    if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                        ComposeNodeUpdater.updateKeyHash(rowKeyHash, composer, rowKeyHash, rowKeyHashSetter)
                    }
                    val rowModifierSetter = ComposeNode.setModifier
                    ComposerKt.set(composer, rowModifierSetter, rowNodeModifier)
                    // Initials are drawn in a 40-size orb. A draft with no avatar style falls back
                    // to "sg".
                    val initials = draft.initials()
                    var avatarStyle = draft.avatarStyle
                    if (avatarStyle == null) {
                        avatarStyle = "sg"
                    }
                    AppComponents.AvatarOrb(40, 384, 8, composer, initials, avatarStyle, false)
                    SpacerKt.Spacer(composer, androidx.compose.foundation.layout.d_2.o(modifier, rowPadding))
                    if (!(1.0f > 0.0)) {
                        Preconditions.fail("invalid weight; must be greater than zero")
                    }
                    // The text column gets weight 1, so it fills the space between the avatar and
                    // the trailing chevron.
                    val weightElement = LayoutWeightElement(1.0f, true)
                    val textPolicy = BoxLayoutFactory.measurePolicy(SpacingArrangement.top, columnAlignment, composer, 0)
                    val textKeyHash = ComposerKt.currentKeyHash(composer)
                    val textLocals = composer.currentCompositionLocalMap()
                    val textNodeModifier = ModifierFactory.materialize(composer, weightElement)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(rowFactory)
                    } else {
                        composer.useNode()
                    }
                    ComposerKt.set(composer, rowPolicySetter, textPolicy)
                    ComposerKt.set(composer, rowLocalsSetter, textLocals)
                    if (composer.inserting || composer.rememberedValue() != textKeyHash) {
                        ComposeNodeUpdater.updateKeyHash(textKeyHash, composer, textKeyHash, rowKeyHashSetter)
                    }
                    ComposerKt.set(composer, rowModifierSetter, textNodeModifier)
                    // A draft with no title shows its name instead.
                    var draftTitle = draft.title
                    if (draftTitle == null) {
                        draftTitle = draft.name
                    }
                    composer.startReplaceGroup(371009914)
                    val draftFont = composer.consume(ThemeKt.LocalFontFamily) as Density
                    val draftSize = DimensionUtils.pack(17.0f, 4294967296L)
                    val draftWeight = FontWeight(600)
                    val draftSpacing = DimensionUtils.pack(0.0f, 8589934592L)
                    val draftStyle = TextStyle(0L, draftSize, draftWeight, draftFont, draftSpacing, 0, 0L, 16777049)
                    composer.end(false)
                    TextKt.Text(draftTitle, null, colors.textPrimary, 0L, null, null, 0L, null, null, 0L, 2, false, 1, 0, draftStyle, composer, 0, 3120,
                            55290)
                    val updatedAt = draft.updatedAt
                    // Unparseable timestamps are left out of the meta line
                    val relativeTime: String? = if (updatedAt != null) {
                        // The timestamp is parsed as an ISO offset date-time and shown relative to
                        // now with one-minute resolution. Any parse failure is turned into null by
                        // runCatching.
                        runCatching {
                            DateUtils.getRelativeTimeSpanString(OffsetDateTime.parse(updatedAt).toInstant()
                                    .toEpochMilli(), System.currentTimeMillis(), 60000L).toString()
                        }.getOrNull()
                    } else {
                        null
                    }
                    val versionLabel = "v" + draft.version
                    val status = draft.status
                    // Null parts are dropped and the rest are joined with " · ". Example: a draft
                    // updated five minutes ago, at version 3, with status "failed" reads as the
                    // relative time, then "v3", then the "did not build" text. Any status other
                    // than "generating" or "failed" shows the prototype label.
                    val meta = listOfNotNull(
                            relativeTime,
                            versionLabel,
                            if (status == "generating")
                                LocalizedStrings.getLocalizedString("собирается")
                            else if (status == "failed")
                                LocalizedStrings.getLocalizedString("не собралось")
                            else
                                LocalizedStrings.getLocalizedString("прототип")
                    ).joinToString(" · ")
                    val captionStyle = AppComponents.caption
                    val metaStyle = ThemeKt.textStyle(captionStyle, composer)
                    TextKt.Text(meta, null, colors.textSecondary, 0L, null, null, 0L, null, null, 0L, 2, false, 1, 0, metaStyle, composer, 0, 3120,
                            55290)
                    composer.startReplaceGroup(-435400565)
                    // The guest caption appears only for guest drafts. It is wrapped in its own
                    // replace group so the cards keep the same slot layout either way.
                    if (draft.guest) {
                        val guestLabel = TextStyleHelper.text("me.drafts.guest")
                        val guestStyle = ThemeKt.textStyle(captionStyle, composer)
                        val guestColor = colors.accent
                        TextKt.Text(guestLabel, androidx.compose.ui.platform.a_2.a(modifier, "me.draft.guest"), guestColor, 0L, null, null, 0L,
                                null, null, 0L, 0, false, 0, 0, guestStyle, composer, 48, 0, 65528)
                    }
                    composer.end(false)
                    // The first true end closes the text column node, and the one after the
                    // chevron closes the card row node.
                    composer.end(true)
                    val chevron = ColumnScopeHelper.chevronIcon()
                    val chevronTint = colors.iconTint
                    DividerUtils.Icon(chevron, null, androidx.compose.foundation.layout.d_2.k(modifier, 18f), chevronTint, composer, 432, 0)
                    composer.end(true)
                }
                // Closes the list's replace group, its node and the else branch group, in the
                // order they were opened.
                ArrangementHelper.endGroups(composer, false, true, false)
            }
            // Done reuses the same close callback that each card passes to its open action.
            AppComponents.button(TextStyleHelper.text("done"), false, null, closeSheet, composer, 0, 6)
            composer.end(true)
        }
        return Unit
    }


    /**
     * Shows four labelled rows separated by dividers: new step day and time, weekly summary,
     * reminder, and quiet hours. actions is cast to the palette and callback to the JSON object,
     * and colors is used as a map from day code to day name.
     */
    @Composable
    private fun renderSchedule(scope: ColumnScope) {
        val widthRecorder = actions as ColorPalette
        val json = callback as c_2
        FamilyScreens.titledText(
            colors = widthRecorder,
            label = LocalizedStrings.getLocalizedString("Новый шаг"),
            value = StringBuilder().apply {
                // The day code defaults to "sun" and is looked up in the colors map. If the code
                // is missing or unmapped, the Sunday text is used, so an unknown code such as
                // "xyz" also reads as Sunday. The time defaults to "19:00".
                append(((colors as Map<*, *>)[JsonUtils.getString(json, "step_day") ?: "sun"] as String?) ?: LocalizedStrings.getLocalizedString("воскресенье"))
                append(", ")
                append(JsonUtils.getString(json, "step_time") ?: "19:00")
            }.toString(),
        )
        FamilyScreens2.Divider()
        // Only the "mon_morning" code is localized; any other summary value is shown raw, and a
        // missing one shows "—".
        FamilyScreens.titledText(
            colors = widthRecorder,
            label = LocalizedStrings.getLocalizedString("Итог недели"),
            value = if (JsonUtils.getString(json, "summary") == "mon_morning")
                LocalizedStrings.getLocalizedString("понедельник утром")
            else JsonUtils.getString(json, "summary") ?: "—",
        )
        FamilyScreens2.Divider()
        // Only "one_to_taker" is localized; other reminder values are shown raw and a missing one
        // shows "—".
        FamilyScreens.titledText(
            colors = widthRecorder,
            label = LocalizedStrings.getLocalizedString("Напоминание"),
            value = if (JsonUtils.getString(json, "reminder") == "one_to_taker")
                LocalizedStrings.getLocalizedString("одно, тому, кто взял")
            else JsonUtils.getString(json, "reminder") ?: "—",
        )
        FamilyScreens2.Divider()
        // Quiet hours are joined with an en dash. With both keys missing the row reads
        // "22:00–08:00".
        FamilyScreens.titledText(
            colors = widthRecorder,
            label = LocalizedStrings.getLocalizedString("Тихие часы"),
            value = StringBuilder().append(JsonUtils.getString(json, "quiet_from") ?: "22:00")
                .append('–')
                .append(JsonUtils.getString(json, "quiet_to") ?: "08:00")
                .toString(),
        )
    }

    /**
     * Shows the user's own mark and an optional mood, then a line describing the summary marks.
     * Here callback is the palette, colors is the JSON holding outcome and mood, and actions is
     * the JSON whose "summary" object is described.
     */
    @Composable
    private fun renderOutcome(scope: ColumnScope) {
        val widthRecorder = callback as ColorPalette
        val json = colors as c_2
        FamilyUtils.sphereMapState
        // The outcome maps "done", "partly" and "failed" to localized words, and anything else to
        // "—". The mood is appended after " · " only when present. Example: outcome "partly" with
        // no mood gives just the mark text with "частично".
        Text(
            text = StringBuilder()
                .append(
                    LocalizedStrings.getLocalizedString(
                        "Ваша отметка: {0}",
                        when (JsonUtils.getString(json, "outcome")) {
                            "done" -> LocalizedStrings.getLocalizedString("было")
                            "partly" -> LocalizedStrings.getLocalizedString("частично")
                            "failed" -> LocalizedStrings.getLocalizedString("не вышло")
                            else -> "—"
                        },
                    ),
                )
                .append(
                    (JsonUtils.getString(json, "mood")?.let { moodCode -> " · " + FamilyUtils.moodLabel(moodCode) }) ?: "",
                )
                .toString(),
            color = widthRecorder.ink,
            style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight(600), fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
        )
        // The text for the "summary" object comes from FamilyUtils.describeMarks, in the muted
        // color.
        Text(
            text = FamilyUtils.describeMarks(JsonUtils.getObject(actions as c_2, "summary")),
            color = widthRecorder.muted,
            style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
        )
    }

    /**
     * Draws one chip per sphere in a flow row. A chip is selected when its key equals the key held
     * in callback, and its test tag ends with that key.
     */
    @Composable
    private fun renderChips(scope: FlowRowScope) {
        val list = colors as List<SphereInfo>
        val selectedSphereKey = callback as String?
        val onSphereSelect = actions as Function1<*, *>
        for (sphere in list) {
            FamilyScreens2.ActionButton(
                label = sphere.name,
                selected = selectedSphereKey == sphere.key,
                colors = sphere.getPrimaryColor(),
                modifier = Modifier.testTag("fam.sphere.chip." + sphere.key),
                onTap = remember(onSphereSelect, sphere) { PartCallback(onSphereSelect, sphere, 0) },
            )
        }
    }

    /**
     * Lists pending decisions from the JSON items in colors, with a divider before every item
     * after the first. Each row gets a kind-specific subject and icon, and tapping it sends the
     * item's kind through the callback in actions. callback supplies the palette whose warn color
     * tints every row.
     */
    @Composable
    private fun renderDecisions(scope: ColumnScope) {
        val uiModel = callback as ColorPalette
        val onSelectDecision = actions as Function1<*, *>
        for (indexedValue in (colors as Iterable<*>).withIndex()) {
            val item = indexedValue.value
            val jsonObject = item as c_2
            if (indexedValue.index > 0) {
                FamilyScreens2.Divider()
            }
            // A missing kind or title reads as an empty string. An unknown kind falls through to
            // showing the bare title.
            val kindStr = jsonObject.optString("kind", "")
            var title = jsonObject.optString("title", "")
            val fromObj = JsonUtils.getObject(jsonObject, "from")
            val fromName = fromObj?.let { json -> JsonUtils.describe(JsonUtils.toPerson(json)) }
            // An offer without a sender shows just the title. A vibe without a sender drops the
            // "from" part. An invites row with no count uses 1.
            val subject = when (kindStr) {
                "poll" -> LocalizedStrings.getLocalizedString("опрос «{0}»", title)
                "vibe" -> if (fromName != null) {
                    LocalizedStrings.getLocalizedString("вайб «{0}» от {1}", title, fromName)
                } else {
                    LocalizedStrings.getLocalizedString("вайб «{0}»", title)
                }
                "offer" -> fromName?.let { personName -> LocalizedStrings.getLocalizedString("{0} предлагает: {1}", personName, title) } ?: title
                "contour" -> LocalizedStrings.getLocalizedString("согласие на контур семьи")
                "invites" -> LocalizedStrings.getLocalizedString("открытых приглашений: {0}", JsonUtils.getInt(jsonObject, "count") ?: 1)
                else -> title
            }
            // Offers, vibes and polls use ready icons. Every other kind, including contour and
            // invites, gets the vote icon, which is stored in CalendarIcons after the first build.
            val icon = when (kindStr) {
                "offer" -> OfferIcons.getOffer()
                "vibe" -> Emoji.getVibeIcon()
                "poll" -> AppUtils.getBarChartIcon()
                else -> {
                    // Filled.HowToVote icon, built once and cached.
                    CalendarIcons.howToVoteIcon ?: ImageVector.Builder(
                        name = "Filled.HowToVote",
                        defaultWidth = 24.dp,
                        defaultHeight = 24.dp,
                        viewportWidth = 24f,
                        viewportHeight = 24f,
                    ).path(
                        fill = SolidColor(Color.Black),
                        stroke = null,
                        strokeLineWidth = 0f,
                        strokeLineCap = StrokeCap.Butt,
                        strokeLineJoin = StrokeJoin.Miter,
                        strokeLineMiter = 4f,
                        pathFillType = PathFillType.NonZero,
                    ) {
                        moveTo(18f, 13f)
                        horizontalLineToRelative(-0.68f)
                        lineToRelative(-2f, 2f)
                        horizontalLineToRelative(1.91f)
                        lineTo(19f, 17f)
                        lineTo(5f, 17f)
                        lineToRelative(1.78f, -2f)
                        horizontalLineToRelative(2.05f)
                        lineToRelative(-2f, -2f)
                        lineTo(6f, 13f)
                        lineToRelative(-3f, 3f)
                        verticalLineToRelative(4f)
                        curveToRelative(0f, 1.1f, 0.89f, 2f, 1.99f, 2f)
                        lineTo(19f, 22f)
                        curveToRelative(1.1f, 0f, 2f, -0.89f, 2f, -2f)
                        verticalLineToRelative(-4f)
                        lineToRelative(-3f, -3f)
                        close()
                        moveTo(17f, 7.95f)
                        lineToRelative(-4.95f, 4.95f)
                        lineToRelative(-3.54f, -3.54f)
                        lineToRelative(4.95f, -4.95f)
                        lineTo(17f, 7.95f)
                        close()
                        moveTo(12.76f, 2.29f)
                        lineTo(6.39f, 8.66f)
                        curveToRelative(-0.39f, 0.39f, -0.39f, 1.02f, 0f, 1.41f)
                        lineToRelative(4.95f, 4.95f)
                        curveToRelative(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0f)
                        lineToRelative(6.36f, -6.36f)
                        curveToRelative(0.39f, -0.39f, 0.39f, -1.02f, 0f, -1.41f)
                        lineTo(14.16f, 2.3f)
                        curveToRelative(-0.38f, -0.4f, -1.01f, -0.4f, -1.4f, -0.01f)
                        close()
                    }.build().also { imageVector ->
                        CalendarIcons.howToVoteIcon = imageVector
                    }
                }
            }
            // The first row swaps its title for the "awaiting decision" heading and prefixes its
            // subject with "ждут вас · ". Later rows show their own title and subject.
            FamilyScreens2.IconListItem(
                icon = icon,
                title = if (indexedValue.index == 0) LocalizedStrings.getLocalizedString("Ждут решения") else title,
                subline = if (indexedValue.index == 0) LocalizedStrings.getLocalizedString("ждут вас · {0}", subject) else subject,
                colors = uiModel.warn,
                modifier = Modifier.testTag("fam.decision." + kindStr),
                onTap = remember(onSelectDecision, kindStr) { ZeroArgDispatcher(4, onSelectDecision, kindStr) },
            )
        }
    }

    /**
     * Opens the delegation page for the team held in colors, with the people store from callback
     * and the completion function from actions. The reset callback is remembered per team.
     */
    @Composable
    private fun renderMember(scope: ColumnScope) {
        val team = colors as Team
        DelegationScreen(
            team = team.id,
            peoplesDb = callback as FamilyPeople,
            onDone = actions as Function1<*, *>,
            callback = remember(team) { ResetStateAction(team, 0) },
        )
    }


    /**
     * These helpers take all their inputs as parameters and read none of the instance fields.
     */
    companion object {

    /**
     * Draws one clickable row per build, with an avatar orb, name, origin caption and an Open
     * pill. A tap on the row and a tap on the pill both call onOpenVibe with the same build.
     */
    @Composable
    private fun renderBuildList(
        builds: List<VibeManifest>,
        onOpenVibe: (VibeManifest) -> Unit,
        palette: ColorPalette
    ) {
        for (build in builds) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onOpenVibe(build) }
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AppComponents.AvatarOrb(label = build.iconLabel(), seed = build.iconSeed, size = 44)
                Spacer(modifier = Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = build.name,
                        style = TextStyle(
                            fontSize = 17.sp,
                            fontWeight = FontWeight(600),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em
                        ),
                        color = palette.textPrimary
                    )
                    // Builds whose source is exactly "lira" are labelled as built by the user.
                    // Every other source is labelled built-in.
                    HintText(
                        text = if (build.source == "lira") LocalizedStrings.getLocalizedString("собрано вами")
                        else LocalizedStrings.getLocalizedString("встроенный")
                    )
                }
                AppComponents.PillButton(
                    text = LocalizedStrings.getLocalizedString("Открыть"),
                    contentColor = palette.accent,
                    containerColor = palette.accent.copy(alpha = 0.14f),
                    onClick = { onOpenVibe(build) }
                )
            }
        }
    }

    @Composable
    private fun renderSummaryCard(
        wallet: Wallet?,
        progress: MutableState<Pair<Int, Int>?>,
        palette: ColorPalette
    ) {
        // Остаток бесплатных сборок; без данных лимит считается равным 3.
        val limit = progress.value?.first ?: 3
        // The pair's first value is the limit and the second is the number used. Example: (3, 1)
        // gives 2 remaining, and (3, 5) gives -2, which is clamped to 0. With no progress data the
        // used count defaults to the limit, so the card shows 0 of 3.
        val remaining = (limit - (progress.value?.second ?: limit)).coerceIn(0, limit)

        Row {
            Text(
                text = LocalizedStrings.getLocalizedString("Свои сборки"),
                style = TextStyle(
                    fontSize = 17.sp,
                    fontWeight = FontWeight(600),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em
                ),
                color = palette.textPrimary,
                modifier = Modifier.weight(1f)
            )
            // An unlimited wallet replaces the "remaining of limit" counter with the no-counter
            // text. A null wallet shows the counter.
            Text(
                text = if (wallet?.unlimited == true) LocalizedStrings.getLocalizedString("без счётчика") else LocalizedStrings.getLocalizedString(
                    "{0} из {1} бесплатных",
                    remaining,
                    limit
                ),
                style = resolveTextStyle(AppComponents.caption),
                color = palette.textSecondary
            )
        }
        // The bar fills by the remaining share, for example 2 of 3 gives about 0.67. The divisor
        // is at least 1, so a limit of 0 gives 0 and not a division by zero.
        BuildProgressBar.Render(
            fraction = remaining.toFloat() / limit.coerceAtLeast(1)
        )
        // The extra builds line appears only when the wallet reports more than zero. A null wallet
        // or a null count counts as zero.
        if ((wallet?.extraBuilds ?: 0) > 0) {
            Text(
                text = LocalizedStrings.getLocalizedString("Ещё сборок на аккаунте: {0}", wallet?.extraBuilds),
                style = resolveTextStyle(AppComponents.caption),
                color = palette.textPrimary,
                modifier = Modifier.testTag("money.builds-left")
            )
        }
        // A fixed note saying that edits, versions, remixes and Store vibes, as well as failed
        // builds, do not count toward the limit.
        Text(
            text = LocalizedStrings.getLocalizedString(
                "Правки, версии, ремикс своего и вайбы из Store — не считаются. Неудачная сборка не считается."
            ),
            style = resolveTextStyle(AppComponents.caption),
            color = palette.textSecondary
        )
    }

    /**
     * Draws a receipt card: title and optional subtitle on the left, optional summary on the
     * right, then every detail line, an optional address with a pin, an optional note, and a
     * tagged button. Every optional field that is null is left out.
     */
    @Composable
    private fun renderDetailCard(
        receipt: Cart,
        context: Context,
        palette: ColorPalette
    ) {
        Row(verticalAlignment = Alignment.Top) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = receipt.title,
                    style = resolveTextStyle(AppComponents.title),
                    color = palette.textPrimary
                )
                receipt.subtitle?.let {
                    Text(
                        text = it,
                        style = resolveTextStyle(AppComponents.caption),
                        color = palette.textSecondary
                    )
                }
            }
            receipt.summary?.let {
                Text(
                    text = it,
                    style = resolveTextStyle(AppComponents.title),
                    color = palette.textPrimary
                )
            }
        }
        for (line in receipt.details) {
            Text(
                text = line,
                style = resolveTextStyle(AppComponents.caption),
                color = palette.textSecondary
            )
        }
        receipt.address?.let { address ->
            Text(
                text = "📍 " + address,
                style = resolveTextStyle(AppComponents.caption),
                color = palette.textSecondary
            )
        }
        receipt.note?.let {
            Text(
                text = it,
                style = resolveTextStyle(AppComponents.caption),
                color = palette.textPrimary
            )
        }
        // The button's click is a ScreenActions object built with code 5, the context and the
        // receipt.
        PrimaryButton(
            text = receipt.actionLabel,
            modifier = Modifier.testTag("lira-cart-open"),
            onClick = ScreenActions(5, context, receipt)
        )
    }

    }
}

/**
 * Composable cards for the invite flow: the list of people, the ready-link card and a kit status
 * card.
 */
class BrainScreen {
    /** A card listing people, separated by inset dividers. */
    @Composable
    private fun PeopleCard(
        people: List<Person>,
        palette: ColorPalette,
        selected: MutableState<Person?>,
    ) {
        Card {
            people.forEachIndexed { index, person ->
                if (index > 0) {
                    // Inset so the divider starts after the avatar column
                    HorizontalDivider(
                        modifier = Modifier.padding(start = 66.dp),
                        color = palette.line,
                    )
                }
                // The first callback selects this person. The second clears the selection only
                // when this person is the one selected, so it cannot clear another row's
                // selection.
                PersonRow(
                    person,
                    { selected.value = person },
                    { if (selected.value == person) selected.value = null },
                )
            }
        }
    }

    /**
     * Card shown once an invite link exists. It names the sender in the message and offers a share
     * area whose text is built from the kit's recipient name.
     */
    @Composable
    private fun ReadySection(kit: Kit, palette: ColorPalette, senderName: String) {
        Card {
            Text(
                text = LocalizedStrings.getLocalizedString("Ссылка готова"),
                color = palette.text,
                style = TextStyle(
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W600,
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ),
            )
            Text(
                text = LocalizedStrings.getLocalizedString("Пришлите её — она откроет «{0} собрал для вас главную». Ссылка — на две недели.", senderName),
                color = palette.muted,
                style = TextStyle(
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W500,
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ),
            )
            // The share text and the share action both come from the same kit, so the text shown
            // matches what is sent.
            InviteArea(
                shareText = InviteText.inviteMessage(kit.forName),
                modifier = Modifier.testTag("help.share"),
                onShare = { shareInvite(kit) },
            )
        }
    }

    /**
     * Kit status card. While nobody has taken the kit, it shows a link placeholder, the recipient
     * name, a waiting status and a share icon. Once taken, it shows the taker's avatar and short
     * name with today's marks. A remove action appears below while confirmRemove is true.
     */
    @Composable
    private fun CardContent(kit: Kit, palette: ColorPalette, confirmRemove: MutableState<Boolean>) {
        Card {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val taken = kit.taken
                val pills = kit.todayPills
                if (taken != null) {
                    AvatarCircle(person = taken.toModel(), size = 40)
                } else {
                    // Waiting state: a filled 40dp circle with a link glyph
                    Box(
                        modifier = Modifier.size(40.dp).clip(CircleShape).background(palette.surface2),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Link,
                            contentDescription = null,
                            tint = palette.accent,
                        )
                    }
                }
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = if (taken != null) taken.shortName else kit.forName,
                        color = palette.text,
                        style = TextStyle(
                            fontSize = 17.sp,
                            fontWeight = FontWeight.W600,
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em,
                        ),
                    )
                    // For a taken kit, the parts are pills, pressure and mood, joined with " · ".
                    // Example: one pill, pressure "120/80" and mood "so" give the pill text, then
                    // "давление 120/80", then "так себе". An unknown mood code is shown as is, and
                    // with no parts at all a "no marks today" line is shown.
                    val status = if (taken == null) {
                        LocalizedStrings.getLocalizedString("ждёт: ссылку ещё не открыли")
                    } else {
                        // Pills, pressure and mood recorded today
                        val parts = mutableListOf<String>()
                        if (pills.isNotEmpty())
                            parts.add(LocalizedStrings.getLocalizedString("таблетки {0}", pills.joinToString(", ") { localizePill(it).name }))
                        kit.pressureToday?.let { parts.add(LocalizedStrings.getLocalizedString("давление {0}", it)) }
                        kit.mood?.let { m ->
                            val label = mapOf(
                                "good" to "хорошо",
                                "so" to "так себе",
                                "bad" to "плохо",
                            )[m]
                            parts.add(if (label != null) LocalizedStrings.getLocalizedString(label) else m)
                        }
                        if (parts.isEmpty()) LocalizedStrings.getLocalizedString("взял набор · сегодня отметок нет")
                        else parts.joinToString(" · ")
                    }
                    // The status turns to the bad color as soon as the kit reports any missed
                    // slots, and it is capped at two lines.
                    Text(
                        text = status,
                        color = if (kit.missedSlots().isEmpty()) palette.muted else palette.bad,
                        maxLines = 2,
                        style = TextStyle(
                            fontSize = 13.sp,
                            fontWeight = FontWeight.W500,
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em,
                        ),
                    )
                }
                // The share icon appears only while the kit is waiting to be taken. Its tap sends
                // the kit text.
                if (taken == null) {
                    Icon(
                        imageVector = Icons.Filled.Share,
                        contentDescription = LocalizedStrings.getLocalizedString("Отправить ссылку"),
                        modifier = Modifier.clickable { sendKitText(kit) }.padding(6.dp),
                        tint = palette.accent,
                    )
                }
            }
            // Tapping the remove text first resets the confirm flag and then asks CloudStore to
            // remove the kit by its id.
            if (confirmRemove.value) {
                Text(
                    text = LocalizedStrings.getLocalizedString("Убрать набор"),
                    modifier = Modifier.clickable {
                        confirmRemove.value = false
                        CloudStore.removeKit(kit.id)
                    }.padding(top = 4.dp),
                    color = palette.bad,
                    style = TextStyle(
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W500,
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em,
                    ),
                )
            }
        }
    }
}

// Выбор настроения: три плитки (хорошо / так себе / плохо), выбранная подсвечена акцентом.
@Composable
private fun ColumnScope.MoodPicker(state: MoodState, c: ColorPalette, onPick: (String) -> Unit) {
    // The picker compares state.mood with the keys "good", "so" and "bad". A tap passes that key
    // to onPick, not the localized label.
    Text(LocalizedStrings.getLocalizedString("Как вы?"), color = c.text, fontSize = 24.sp, fontWeight = FontWeight.Bold)
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // The good label reuses the lowercase "хорошо" string with its first letter capitalized,
        // while the other two have their own capitalized strings.
        val good = LocalizedStrings.getLocalizedString("хорошо").replaceFirstChar { it.uppercase() }
        val moods = listOf(
            Triple("good", good, goodMoodIcon()),
            Triple("so", LocalizedStrings.getLocalizedString("Так себе"), Icons.Filled.Cloud),
            Triple("bad", LocalizedStrings.getLocalizedString("Плохо"), Icons.Filled.Thunderstorm),
        )
        for ((key, label, icon) in moods) {
            // The selected tile gets the accent background with white icon and text. The others
            // use the surface color and the regular text color.
            val selected = state.mood == key
            Column(
                Modifier.weight(1f)
                    .heightIn(min = 84.dp)
                    .clip(RoundedCornerShape(18.dp))
                    .background(if (selected) c.accent else c.surface)
                    .clickable { onPick(key) }
                    .padding(10.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(icon, null, modifier = Modifier.size(26.dp), tint = if (selected) Color.White else c.text)
                Text(label, color = if (selected) Color.White else c.text, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
    // The footnote names the partner from the mood state.
    Text(LocalizedStrings.getLocalizedString("{0} увидит только это слово.", state.partner.name()), color = c.muted, fontSize = 14.sp)
}

// Оформление поля ответа: рамка, фон и подсказка, пока поле пустое.
@Composable
private fun AnswerFieldBox(text: State<String>, shape: RoundedCornerShape, c: ColorPalette, inner: @Composable () -> Unit) {
    Box(
        Modifier.fillMaxWidth(1f)
            .clip(shape)
            .background(c.surface)
            .border(BorderStroke(1.dp, c.line), shape)
            .padding(horizontal = 14.dp, vertical = 12.dp)
    ) {
        // The placeholder is drawn only while the text is empty. Because the Box stacks its
        // children, the inner field is drawn after it and sits on top.
        if (text.value.isEmpty()) {
            Text(
                LocalizedStrings.getLocalizedString("Свой ответ"),
                color = c.hint,
                style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight(400), fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
            )
        }
        inner()
    }
}

/**
 * Shows a goal's member avatars, member count and optional leader, with a join or leave toggle.
 * The toggle passes the current "i_am_in" value to onToggle, so the caller gets the state before
 * the change.
 */
@Composable
private fun ColumnScope.MembersCard(goal: JsonObject, c: ColorPalette, onToggle: (Boolean) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
        // The members array is read twice, once for the avatars and once for the count, so both
        // always reflect the same JSON.
        AvatarRow(JsonUtils.array(goal, "members").map { JsonUtils.toPerson(it) }, 30.dp, 5)
        Column(Modifier.weight(1f)) {
            Text(
                LocalizedStrings.getLocalizedString("в деле: {0}", JsonUtils.array(goal, "members").size),
                color = c.text,
                style = createTextStyle(AppComponents.labelLarge),
            )
            // The leader line appears only when "led_by" holds an object.
            val leader = JsonUtils.optObject(goal, "led_by")?.let { JsonUtils.toPerson(it) }
            if (leader != null) {
                Text(
                    LocalizedStrings.getLocalizedString("ведёт {0}", JsonUtils.displayName(leader)),
                    color = c.muted,
                    style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
                )
            }
        }
        val inGoal = JsonUtils.bool(goal, "i_am_in")
        // When the user is in the goal, the toggle shows the leave text in the muted color.
        // Otherwise it shows the join text in the accent color.
        Text(
            if (inGoal) LocalizedStrings.getLocalizedString("Выйти||цель") else LocalizedStrings.getLocalizedString("Я в деле"),
            modifier = Modifier.clickable { onToggle(inGoal) }.testTag("fam.goal.join"),
            color = if (inGoal) c.muted else c.accent,
            fontWeight = FontWeight.Bold,
            style = createTextStyle(AppComponents.labelLarge),
        )
    }
}
