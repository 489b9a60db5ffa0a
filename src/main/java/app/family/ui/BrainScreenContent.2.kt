package app.family.ui

import app.ui.LocalizedStrings
import android.text.format.DateUtils
import androidx.compose.foundation.layout.LayoutWeightElement
import app.components.EndRoomCallback
import app.ui2.AppComponents
import app.ui2.ColorPalette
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

// Composable bodies for the builder footer and the drafts bottom sheet.
// The captured values are untyped; what each one holds depends on which body runs.
class BrainScreenContent(
    @JvmField val viewModel: Any?,
    @JvmField val palette: Any?,
    @JvmField val version: Any?
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Draws the builder footer. It shows a build button while there are no remarks, and a remark
     * count with a send button once remarks exist. viewModel must be a BuilderViewModel, palette a
     * ColorPalette, and version a Version or null.
     */
    private fun drawFooter(scope: Any?, composerArg: Any?, changedArg: Any?): Any {
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        val currentVersion = version as Version?
        val model = viewModel as BuilderViewModel
        // When the change flags equal 16 in these bits and the composer allows skipping, the
        // previous output is kept and nothing below runs.
        if ((changed and 0x11) == 16 && composer.isSkipping()) {
            composer.skipToGroupEnd()
        } else {
            var message: String? = model.statusMessage.value
            // The status message is only shown while a version exists. With no version it is
            // dropped even if the model holds one.
            if (message == null || currentVersion == null) {
                message = null
            }
            // Every startReplaceGroup is paired with an end, even when its content is skipped, so
            // later groups keep the same position between recompositions.
            composer.startReplaceGroup(414057848)
            if (message != null) {
                BuilderScreens.HintText(message, BuilderScreens.warmColor, false, composer, 48, 4)
            }
            composer.end(false)
            val ready = currentVersion != null && currentVersion.isReady()
            // A version counts as linked only when it has a manifest and isLink() returns true. A
            // missing manifest counts as not linked.
            val linked = currentVersion != null && currentVersion.getManifest()?.isLink() == true
            val empty = model.remarks().isEmpty()
            val modifier = ModifierCompanion.INSTANCE
            val emptySlot = ComposerEmpty.value
            // With no remarks the footer offers building. With any remark, blank ones included, it
            // switches to the count and send row.
            if (empty) {
                composer.startReplaceGroup(-48966711)
                composer.startReplaceGroup(414062296)
                // The long-press hint only appears for a ready version that is not linked.
                if (ready && !linked) {
                    BuilderScreens.HintText(LocalizedStrings.getLocalizedString("Долгое нажатие на прототипе — замечание"), 0L, true, composer, 384, 2)
                }
                composer.end(false)
                val buildLabel = LocalizedStrings.getLocalizedString("Собрать")
                // Building is allowed once ready, unless a version of the project is still building
                val canBuild = if (ready) {
                    val project = model.currentProject()
                    // A missing project does not block building. Any version that is still
                    // building does.
                    project == null || project.versions.none { it.isBuilding() }
                } else {
                    false
                }
                val buildModifier = androidx.compose.ui.platform.a_2.a(modifier, "builder-build")
                composer.startReplaceGroup(414069208)
                // The action is created again only when the model instance changes. Otherwise the
                // remembered lambda is reused, so the button gets the same instance on each
                // recomposition.
                val buildChanged = composer.changedInstance(model)
                var buildAction = composer.rememberedValue()
                if (buildChanged || buildAction === emptySlot) {
                    buildAction = ViewModelAction(model, 13)
                    composer.updateRememberedValue(buildAction)
                }
                composer.end(false)
                EndRoomCallback.primaryButton(buildLabel, null, true, canBuild, buildModifier, buildAction as () -> Unit, composer, 24960, 2)
                // The second link button only appears for a ready, linked version, and it sits
                // below the build button.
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
                // Only non-blank remarks count toward sending, but the label uses the full list
                // size. With 3 remarks, one of them blank, the label counts 3 and sending is
                // enabled because 2 > 0.
                val remarkCount = model.remarks().count { !it.text.isBlank() }
                val rowAlignment = Alignments.vertical
                val colors = palette as ColorPalette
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
                // The key hash is written when the node is first inserted or when the remembered
                // hash differs, so an unchanged node is not rewritten.
                if (composer.inserting || composer.rememberedValue() != keyHash) {
                    ComposeNodeUpdater.updateKeyHash(keyHash, composer, keyHash, keyHashSetter)
                }
                ComposerKt.set(composer, ComposeNode.setModifier, rowModifier)
                // The plural pattern carries three forms separated by "|", each with the {n}
                // placeholder. getPluralString picks one of them for the count.
                val countLabel = LocalizedStrings.getPluralString(model.remarks().size, "{n} замечание|{n} замечания|{n} замечаний")
                composer.startReplaceGroup(371009914)
                val fontFamily = composer.consume(ThemeKt.LocalFontFamily) as Density
                val fontSize = DimensionUtils.pack(17.0f, 4294967296L)
                val fontWeight = FontWeight(600)
                val letterSpacing = DimensionUtils.pack(0.0f, 8589934592L)
                val countStyle = TextStyle(0L, fontSize, fontWeight, fontFamily, letterSpacing, 0, 0L, 16777049)
                composer.end(false)
                val countColor = colors.textPrimary
                // The weight is the literal 1.0f, so this check can never fail here.
                if (!(1.0f > 0.0)) {
                    Preconditions.fail("invalid weight; must be greater than zero")
                }
                TextKt.Text(countLabel, LayoutWeightElement(1.0f, true), countColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        countStyle, composer, 0, 0, 65528)
                val sendLabel = if (model.isSending()) LocalizedStrings.getLocalizedString("Отправляю…")
                        else LocalizedStrings.getLocalizedString("Отправить")
                // Sending needs at least one non-blank remark and is disabled while a send is
                // running. The label switches to the sending text at the same time.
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
                // end(true) closes the row node and end(false) closes the replace group opened for
                // the non-empty branch. The order must match the opening order.
                composer.end(true)
                composer.end(false)
            }
        }
        return Unit
    }

    /**
     * Draws the drafts bottom sheet. It always shows a title and a Done button. Between them it
     * shows either a "none" line or a scrolling list of draft cards.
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
            // The same 20 is used twice, once for the horizontal padding and once for the bottom
            // padding.
            val sheetPadding = 20f
            val sheetModifier = androidx.compose.foundation.layout.a_2.p(androidx.compose.foundation.layout.a_2.n(fullWidth, sheetPadding, 0.0f,
                    2), 0.0f, 0.0f, 0.0f, sheetPadding, 7)
            val spacing = SpacingArrangement.spacedBy(14f)
            // In this body the captured fields hold different things than in the footer: viewModel
            // is the colour palette, version is the draft list and palette is the callback that
            // closes the sheet. Swapping these casts fails at runtime with ClassCastException.
            val colors = viewModel as ColorPalette
            val drafts = version as ArrayList<*>
            val closeSheet = palette as () -> Unit
            val columnPolicy = BoxLayoutFactory.measurePolicy(spacing, columnAlignment, composer, 6)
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
            val title = TextStyleHelper.text("me.drafts.title")
            composer.startReplaceGroup(371009914)
            val titleFont = composer.consume(ThemeKt.LocalFontFamily) as Density
            val titleSize = DimensionUtils.pack(19.0f, 4294967296L)
            val titleWeight = FontWeight(700)
            val titleSpacing = DimensionUtils.pack(-0.01f, 8589934592L)
            val titleStyle = TextStyle(0L, titleSize, titleWeight, titleFont, titleSpacing, 0, 0L, 16777049)
            composer.end(false)
            TextKt.Text(title, null, colors.textPrimary, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, titleStyle, composer, 0, 0, 65530)
            // An empty draft list shows only the "none" text. No list node is created.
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
                val size = drafts.size
                var index = 0
                // The size is read once before the loop, so the list must not change while this
                // composes.
                while (index < size) {
                    val item = drafts[index]
                    index++
                    val draft = item as DraftSummary
                    val cardModifier = androidx.compose.foundation.a_2.b(ClipUtils.clip(androidx.compose.foundation.layout.d_2.c(modifier,
                            1.0f), RoundedShapes.rounded(Dimens.cardRadius)), colors.surface, GraphicsShapes.rectangle)
                    composer.startReplaceGroup(869124962)
                    // The click action is rebuilt when either the close callback or the draft
                    // changes. Otherwise the remembered one is reused.
                    val actionChanged = composer.changed(closeSheet) or composer.changed(draft)
                    var openAction = composer.rememberedValue()
                    if (actionChanged || openAction === ComposerEmpty.value) {
                        openAction = ActivityLongClickListener(3, closeSheet, draft)
                        composer.updateRememberedValue(openAction)
                    }
                    val clickAction = openAction as () -> Unit
                    composer.end(false)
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
                    val initials = draft.initials()
                    var avatarStyle = draft.avatarStyle
                    // Drafts without an avatar style fall back to "sg".
                    if (avatarStyle == null) {
                        avatarStyle = "sg"
                    }
                    AppComponents.AvatarOrb(40, 384, 8, composer, initials, avatarStyle, false)
                    SpacerKt.Spacer(composer, androidx.compose.foundation.layout.d_2.o(modifier, rowPadding))
                    if (!(1.0f > 0.0)) {
                        Preconditions.fail("invalid weight; must be greater than zero")
                    }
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
                    // When a draft has no title, its name is shown instead.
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
                    // Draft titles are limited to 2 lines.
                    TextKt.Text(draftTitle, null, colors.textPrimary, 0L, null, null, 0L, null, null, 0L, 2, false, 1, 0, draftStyle, composer, 0, 3120,
                            55290)
                    val updatedAt = draft.updatedAt
                    // Unparseable timestamps are left out of the meta line
                    val relativeTime: String? = if (updatedAt != null) {
                        runCatching {
                            DateUtils.getRelativeTimeSpanString(OffsetDateTime.parse(updatedAt).toInstant()
                                    .toEpochMilli(), System.currentTimeMillis(), 60000L).toString()
                        }.getOrNull()
                    } else {
                        null
                    }
                    val versionLabel = "v" + draft.version
                    val status = draft.status
                    // listOfNotNull drops a missing time, so the line then starts with the version
                    // label. A typical result reads "<relative time> · v3 · prototype label". Any
                    // status other than "generating" or "failed", null included, shows the
                    // prototype label.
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
                    // The guest tag is a separate caption under the meta line and is only shown
                    // for guest drafts.
                    if (draft.guest) {
                        val guestLabel = TextStyleHelper.text("me.drafts.guest")
                        val guestStyle = ThemeKt.textStyle(captionStyle, composer)
                        val guestColor = colors.accent
                        TextKt.Text(guestLabel, androidx.compose.ui.platform.a_2.a(modifier, "me.draft.guest"), guestColor, 0L, null, null, 0L,
                                null, null, 0L, 0, false, 0, 0, guestStyle, composer, 48, 0, 65528)
                    }
                    composer.end(false)
                    // The first end(true) closes the text column and the second closes the card
                    // row, in the reverse order they were opened.
                    composer.end(true)
                    val chevron = ColumnScopeHelper.chevronIcon()
                    val chevronTint = colors.iconTint
                    DividerUtils.Icon(chevron, null, androidx.compose.foundation.layout.d_2.k(modifier, 18f), chevronTint, composer, 432, 0)
                    composer.end(true)
                }
                ArrangementHelper.endGroups(composer, false, true, false)
            }
            // Done is shown in both the empty and the list case, and it calls the same close
            // callback the cards use.
            AppComponents.button(TextStyleHelper.text("done"), false, null, closeSheet, composer, 0, 6)
            composer.end(true)
        }
        return Unit
    }
}
