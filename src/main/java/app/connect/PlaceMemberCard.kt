/*
 * Builds a full-screen card as a composable lambda. A themed root column holds three parts: a
 * header row with the title and a close button, a vertically scrolling body with avatar, name,
 * optional extra content and an input, and a footer with an optional note and the submit button.
 * Each of the five layout nodes is emitted by the same sequence of composer calls, and nesting is
 * set only by where each endNode falls. Click and edit handlers are remembered on the composer and
 * rebuilt only when the compared values they capture change.
 */
package app.connect

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.family.ui.StateBinding
import app.family2.SubmitVibeAction
import app.shop.StateUpdater
import app.ui.FamilyVibeComponents
import app.ui.LocalizedStrings
import app.ui.ScrollModifiers
import app.ui.VibeInputs
import app.ui2.AppComponents
import app.ui2.AppTheme
import app.ui2.ColorPalette
import app.ui2.Dimens

/**
 * Holds everything the card reads while composing. When content is not null it is drawn inside the
 * body below the profile row, and when loading is not null it is shown as a note above the button.
 */
class PlaceMemberCard(
    val theme: ColorPalette,
    val titleText: String,
    val onClose: () -> Unit,
    val content: ((C.B_2, Composer, Int) -> Unit)?,
    val nameState: MutableState<String>,
    val showSubtitle: Boolean,
    val checkedState: MutableState<Boolean>,
    val subtitle: String,
    val actionLabel: String,
    val inputState: String,
    val hint: MutableState<String>,
    val loading: String?,
    val caption: Boolean,
    val placeholder: String,
    val onSubmit: (String, String) -> Unit,
    val tag: String,
) : (Composer, Int) -> Unit {

    /**
     * Compose calls this with the composer and the changed flags. When the flags' low two bits
     * equal 2 and the composer reports it may skip, the output of the previous composition is kept
     * and nothing is emitted again.
     */
    override fun invoke(composer: Composer, flags: Int) {
        if (flags and 3 == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Root column: header row, scrollable body and footer with the submit button.
            val fill = androidx.compose.foundation.layout.d_2.c
            val theme = this.theme
            val rootModifier = C.d_2.k(C.d_2.n(C.d_2.o(fill.background(theme.background, RectangleShape))))
            val topArrangement = C.l_2.c
            val startAlignment = k0.c_2.z
            val rootPolicy = C.z_2.a(topArrangement, startAlignment, composer, 0)
            val rootKeyHash = Y.b_2.q(composer)
            val rootLocals = composer.currentCompositionLocalMap
            // Any composed modifier elements are resolved against the current composition before
            // the modifier is set on the node.
            val rootMaterialized = composer.materializeModifier(rootModifier)
            val constructor = ComposeUiNode.Constructor
            // startReusableNode opens a node group. On first composition (inserting) a new layout
            // node is created with the constructor; otherwise the existing node is reused, so the
            // setters below update it in place.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            Y.b_2.x(composer, setMeasurePolicy, rootPolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            Y.b_2.x(composer, setLocals, rootLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The composite key hash is written to the node only on insert, or when it differs
            // from the value remembered in this slot, so an unchanged hash is not applied again on
            // recomposition.
            if (composer.inserting || composer.rememberedValue() != rootKeyHash) {
                composer.updateRememberedValue(rootKeyHash)
                composer.apply(rootKeyHash, setKeyHash)
            }
            val setModifier = ComposeUiNode.SetModifier
            Y.b_2.x(composer, setModifier, rootMaterialized)

            // The same horizontal padding is used by the header, body and footer, so their
            // contents line up on both edges; gap gives 8dp of vertical header padding and the
            // spacing between footer children.
            val horizontalPadding = Dimens.screenPadding
            val gap = 8.dp
            val headerModifier = Modifier.padding(horizontal = horizontalPadding, vertical = gap)
            val centerVertically = k0.c_2.x
            val headerPolicy = C.r0_2.a(C.l_2.a, centerVertically, composer, 48)
            val headerKeyHash = Y.b_2.q(composer)
            val headerLocals = composer.currentCompositionLocalMap
            val headerMaterialized = composer.materializeModifier(headerModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Y.b_2.x(composer, setMeasurePolicy, headerPolicy)
            Y.b_2.x(composer, setLocals, headerLocals)
            if (composer.inserting || composer.rememberedValue() != headerKeyHash) {
                composer.updateRememberedValue(headerKeyHash)
                composer.apply(headerKeyHash, setKeyHash)
            }
            Y.b_2.x(composer, setModifier, headerMaterialized)
            composer.startReplaceGroup(371009914)
            val titleFontFamily: FontFamily = composer.consume(AppTheme.LocalFontFamily)
            // Title style is 19sp at weight 700 with a slightly negative letter spacing, and the
            // font family comes from AppTheme.LocalFontFamily so it follows the current theme.
            val titleStyle = TextStyle(
                fontSize = 19.sp,
                fontWeight = FontWeight(700),
                fontFamily = titleFontFamily,
                letterSpacing = (-0.01).em,
            )
            composer.endReplaceGroup()
            val titleColor = theme.textPrimary
            if (!(1.0f > 0.0)) {
                D.a_2.a("invalid weight; must be greater than zero")
            }
            // Weight 1 with fill set to true gives the title all the width left after the close
            // button, so the button is pushed to the row's end.
            val titleWeight = LayoutWeightElement(1.0f, true)
            U.b2_2.b(titleText, titleWeight, titleColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, titleStyle, composer, 0, 0, 65528)
            // The close button calls onClose directly; its description text is looked up through
            // LocalizedStrings.
            AppComponents.IconButton(
                FamilyVibeComponents.closeIcon(),
                LocalizedStrings.getLocalizedString("\u0417\u0430\u043a\u0440\u044b\u0442\u044c"),
                Dimens.iconSize,
                onClose,
                composer,
                384,
                0,
            )
            // Closes the header row, so the next node becomes its sibling inside the root column.
            composer.endNode()

            val spacing = 12.dp
            // The scroll state is remembered on the composer, so the scroll position survives
            // recomposition. The width is filled before the horizontal padding is applied, which
            // keeps the body aligned with the header.
            val scrollModifier = ScrollModifiers.verticalScroll(
                C.B_2.b(Modifier).fillMaxWidth(1.0f),
                ScrollModifiers.rememberScrollState(composer),
                true,
            ).padding(horizontal = horizontalPadding)
            // Bottom padding keeps 12dp between the last body item and the footer.
            val bodyModifier = scrollModifier.padding(bottom = spacing)
            val bodyPolicy = C.z_2.a(C.l_2.g(spacing), startAlignment, composer, 6)
            val bodyKeyHash = Y.b_2.q(composer)
            val bodyLocals = composer.currentCompositionLocalMap
            val bodyMaterialized = composer.materializeModifier(bodyModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Y.b_2.x(composer, setMeasurePolicy, bodyPolicy)
            Y.b_2.x(composer, setLocals, bodyLocals)
            if (composer.inserting || composer.rememberedValue() != bodyKeyHash) {
                composer.updateRememberedValue(bodyKeyHash)
                composer.apply(bodyKeyHash, setKeyHash)
            }
            Y.b_2.x(composer, setModifier, bodyMaterialized)

            // The profile row is nested inside the body, because the body node stays open until
            // the endNode after the input.
            val profilePolicy = C.r0_2.a(C.l_2.g(spacing), centerVertically, composer, 54)
            val profileKeyHash = Y.b_2.q(composer)
            val profileLocals = composer.currentCompositionLocalMap
            val profileMaterialized = composer.materializeModifier(Modifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Y.b_2.x(composer, setMeasurePolicy, profilePolicy)
            Y.b_2.x(composer, setLocals, profileLocals)
            if (composer.inserting || composer.rememberedValue() != profileKeyHash) {
                composer.updateRememberedValue(profileKeyHash)
                composer.apply(profileKeyHash, setKeyHash)
            }
            Y.b_2.x(composer, setModifier, profileMaterialized)
            // The avatar is sized 40 and given subtitle and actionLabel. The text beside it shows
            // inputState, not the editable nameState value.
            AppComponents.AvatarOrb(40, 384, 8, composer, subtitle, actionLabel, false)
            composer.startReplaceGroup(371009914)
            val nameFontFamily: FontFamily = composer.consume(AppTheme.LocalFontFamily)
            val nameStyle = TextStyle(
                fontSize = 17.sp,
                fontWeight = FontWeight(600),
                fontFamily = nameFontFamily,
                letterSpacing = 0.em,
            )
            composer.endReplaceGroup()
            val nameColor = theme.textPrimary
            U.b2_2.b(inputState, null, nameColor, 0L, null, null, 0L, null, null, 0L, 0, false, 1, 0, nameStyle, composer, 0, 3072, 57338)
            // Closes the profile row; the extra content and the input that follow are still
            // children of the body.
            composer.endNode()

            // The optional content gets its own replace group, so the slot layout after it stays
            // the same whether content is null or not.
            composer.startReplaceGroup(-908809741)
            val content = this.content
            if (content != null) {
                content(C.B_2.a, composer, 6)
            }
            composer.endReplaceGroup()

            val nameState = this.nameState
            // Reading nameState.value during composition makes this card recompose whenever the
            // typed text changes.
            val value = nameState.value
            composer.startReplaceGroup(-908808152)
            val nameChanged = composer.changed(nameState)
            var valueAction = composer.rememberedValue()
            val hint = this.hint
            // Composer.Empty marks a slot that has not been filled yet, so the handler is always
            // created on first composition. After that it is rebuilt only if a different nameState
            // instance is passed in.
            if (nameChanged || valueAction === Composer.Empty) {
                valueAction = StateBinding(nameState, hint, 22)
                composer.updateRememberedValue(valueAction)
            }
            val onValueChange = valueAction as (String) -> Unit
            composer.endReplaceGroup()
            val checkedState = this.checkedState
            val checked = checkedState.value
            composer.startReplaceGroup(-908806717)
            val onCheckedChange: ((Boolean) -> Unit)?
            if (showSubtitle) {
                composer.startReplaceGroup(-908806108)
                val checkedChanged = composer.changed(checkedState)
                var checkedAction = composer.rememberedValue()
                if (checkedChanged || checkedAction === Composer.Empty) {
                    checkedAction = StateUpdater(checkedState, 9)
                    composer.updateRememberedValue(checkedAction)
                }
                onCheckedChange = checkedAction as (Boolean) -> Unit
                composer.endReplaceGroup()
            } else {
                onCheckedChange = null
            }
            composer.endReplaceGroup()
            // The input receives the current text and checked value together with the two handlers
            // built above.
            VibeInputs.VibeInput(value, onValueChange, checked, onCheckedChange, composer, 0)
            // Closes the body column that was opened before the profile row.
            composer.endNode()

            // The footer is a sibling of the scrolling body inside the root column, so it does not
            // scroll with the body. It fills the width and adds 10dp of vertical padding.
            val footerModifier = Modifier.fillMaxWidth(1.0f).padding(horizontal = horizontalPadding, vertical = 10.dp)
            val footerPolicy = C.z_2.a(C.l_2.g(gap), startAlignment, composer, 6)
            val footerKeyHash = Y.b_2.q(composer)
            val footerLocals = composer.currentCompositionLocalMap
            val footerMaterialized = composer.materializeModifier(footerModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Y.b_2.x(composer, setMeasurePolicy, footerPolicy)
            Y.b_2.x(composer, setLocals, footerLocals)
            if (composer.inserting || composer.rememberedValue() != footerKeyHash) {
                composer.updateRememberedValue(footerKeyHash)
                composer.apply(footerKeyHash, setKeyHash)
            }
            Y.b_2.x(composer, setModifier, footerMaterialized)
            composer.startReplaceGroup(-908798992)
            val loading = this.loading
            // The note is shown only when loading is not null, in a 13sp, weight 500 style with
            // the theme's muted text color.
            if (loading != null) {
                composer.startReplaceGroup(371009914)
                val noteFontFamily: FontFamily = composer.consume(AppTheme.LocalFontFamily)
                val noteStyle = TextStyle(
                    fontSize = 13.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = noteFontFamily,
                    letterSpacing = 0.em,
                )
                composer.endReplaceGroup()
                U.b2_2.b(loading, null, theme.textMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, noteStyle, composer, 0, 0, 65530)
            }
            composer.endReplaceGroup()
            val caption = this.caption
            // While caption is true the button shows a fixed localized string instead of
            // placeholder.
            val buttonLabel = if (caption) LocalizedStrings.getLocalizedString("\u2026") else placeholder
            // The test tag lets UI tests find the submit button.
            val buttonModifier = Modifier.fillMaxWidth(1.0f).testTag("fam.vibe.place")
            composer.startReplaceGroup(-908793037)
            val onSubmit = this.onSubmit
            val tag = this.tag
            // All five changed() calls run on every composition because `or` does not
            // short-circuit, which keeps each one reading its own slot in order. hint is captured
            // but not compared, so a new hint instance alone keeps the old handler.
            val submitChanged = composer.changed(caption) or composer.changed(onSubmit) or composer.changed(tag) or
                composer.changed(nameState) or composer.changed(checkedState)
            var submitAction = composer.rememberedValue()
            if (submitChanged || submitAction === Composer.Empty) {
                submitAction = SubmitVibeAction(caption, onSubmit, tag, hint, nameState, checkedState)
                composer.updateRememberedValue(submitAction)
            }
            composer.endReplaceGroup()
            AppComponents.PrimaryButton(buttonLabel, false, buttonModifier, submitAction as () -> Unit, composer, 384, 2)
            // The first endNode closes the footer and the second closes the root column, matching
            // their startReusableNode calls.
            composer.endNode()
            composer.endNode()
        }
    }
}
