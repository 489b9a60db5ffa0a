/*
 * Renders the name-entry controls as a composable lambda over the given states. When listening is
 * true and the view model already has a name, only a "next" option card appears; otherwise an
 * optional voice hint, a row with the name text field and a mic button, and a "skip" action button
 * follow. The text-change, keyboard-done and mic actions are kept in the composer's remembered
 * slots and rebuilt only when the inputs they are keyed on change. The next card and the skip
 * button both call onNext.
 */
package app.onboarding

import app.ui2.Dimens
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import androidx.compose.foundation.layout.LayoutWeightElement
import app.common.ArrowIcon
import app.common.MicIcon
import app.ui.LocalizedStrings
import app.family2.MicToggleAction
import app.family2.StateUpdater
import app.input.NameSubmitAction
import app.ui2.ButtonStyles
import app.ui2.ColorPalette
import app.ui2.GradientColors
import app.ui2.LocalAppTheme

class VoiceNameContent(
    val viewModel: OnbState,
    val voiceEnabled: Boolean,
    val palette: ColorPalette,
    val onNext: () -> Unit,
    val listening: MutableState<Boolean>,
    val focusRequester: p0.o_2,
    val keyboardController: J0.e1_2,
    val voiceMode: Boolean,
    val text: MutableState<String>,
    val errorMessage: MutableState<String>,
    val voiceResult: MutableState<String>
) : (C.B_2, Composer, Int) -> Unit {

    override fun invoke(scope: C.B_2, composer: Composer, intVal: Int) {
        // The body is skipped only when the composer is skipping and the masked flags equal 16; in
        // every other case it is emitted in full.
        if ((intVal and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // A non-empty name while listening is true collapses the content to a single "next"
            // card; with listening false the full form shows even when a name exists.
            if (listening.value && viewModel.name.length != 0) {
                // Distinct replace-group keys per branch keep the two layouts in separate groups,
                // so switching branch replaces the old content instead of matching slots across
                // branches.
                composer.startReplaceGroup(1325815607)
                OnbComposables.optionCard(LocalizedStrings.getLocalizedString("next"), null, false, false, null, onNext, composer, 0, 30)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-1850404329)
                // This inner group wraps only the optional hint, so turning voiceEnabled on or off
                // does not shift the slots of the row that follows.
                composer.startReplaceGroup(1325782224)
                val modifier = Modifier
                if (voiceEnabled) {
                    val hint = LocalizedStrings.getLocalizedString("name.voiceHint")
                    composer.startReplaceGroup(371009914)
                    // The hint's font family is read from LocalAppTheme through the composer, so
                    // it follows the theme provided above this content.
                    val fontFamily = composer.consume(LocalAppTheme) as X0.j
                    val fontSize = O3.y5_2.d(13.0f, 4294967296L)
                    val fontWeight = FontWeight(500)
                    val letterSpacing = O3.y5_2.d(0.0f, 8589934592L)
                    val hintStyle = TextStyle(0L, fontSize, fontWeight, fontFamily, letterSpacing, 0, 0L, 16777049)
                    composer.endReplaceGroup()
                    U.b2_2.b(
                        hint,
                        androidx.compose.foundation.layout.d_2.c(modifier, 1.0f),
                        palette.background,
                        0L,
                        null,
                        null,
                        0L,
                        null,
                        e1.k(3),
                        0L,
                        0,
                        false,
                        0,
                        0,
                        hintStyle,
                        composer,
                        48,
                        0,
                        65016
                    )
                }
                composer.endReplaceGroup()

                // Row holding the name field and the mic button
                val verticalAlignment = k0.c_2.x
                val rowPolicy = C.r0_2.a(C.l_2.a, verticalAlignment, composer, 48)
                val rowKey = composer.S_2.hashCode()
                val rowLocals = composer.currentCompositionLocalMap
                val rowModifier = k0.a_2.c(composer, modifier)
                // The row node is built by hand: when composer.R is true a node is created from
                // nodeFactory, otherwise the existing one is reused; then the measure policy,
                // composition locals, composite key and modifier are applied in that order.
                val nodeFactory = I0.j.b
                composer.startReusableNode()
                if (composer.R) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                val setMeasurePolicy = I0.j.f
                Y.b_2.x(composer, setMeasurePolicy, rowPolicy)
                val setLocals = I0.j.e
                Y.b_2.x(composer, setLocals, rowLocals)
                val setCompositeKey = I0.j.g
                // The composite key is written only when composer.R is true or the remembered
                // value differs from rowKey, which avoids a redundant update on each pass.
                if (composer.R || composer.rememberedValue() != rowKey) {
                    u.c_2.p(rowKey, composer, rowKey, setCompositeKey)
                }
                val setModifier = I0.j.d
                Y.b_2.x(composer, setModifier, rowModifier)

                val nameValue = text.value
                composer.startReplaceGroup(1479592360)
                // Remembered with no inputs checked, so one StateUpdater is built on the first
                // pass and kept; it stays bound to the text state it was first given.
                var textWatcher = composer.rememberedValue()
                val empty = Composer.Empty
                if (textWatcher == empty) {
                    textWatcher = StateUpdater(text, 24)
                    composer.updateRememberedValue(textWatcher)
                }
                val onNameChange = textWatcher as (String) -> Unit
                composer.endReplaceGroup()
                val placeholder = LocalizedStrings.getLocalizedString("name.placeholder")
                if (!(1.0f > 0.0)) {
                    D.a_2.a("invalid weight; must be greater than zero")
                }
                // Weight 1 with fill true, so the field takes whatever row width its siblings
                // leave.
                val weighted = LayoutWeightElement(1.0f, true)
                // The same controlHeight value and shape go into both the field's modifier chain
                // and the mic button's base.
                val padding = Dimens.controlHeight
                val fieldSized = androidx.compose.foundation.layout.d_2.e(weighted, padding)
                val shape = J.e_2.a
                val textFieldModifier = androidx.compose.foundation.layout.a_2.m(
                    androidx.compose.foundation.a_2.b(O3.s_2.a(fieldSized, shape), palette.surface, r0.H_2.a),
                    16f,
                    12f
                )
                composer.startReplaceGroup(1479600025)
                // Rebuilt only when the keyboardController instance changes; text, errorMessage
                // and listening are not checked, so the first action built keeps those state
                // references.
                val needNewKeyboardActions = composer.changedInstance(keyboardController)
                var keyboardActions = composer.rememberedValue()
                if (needNewKeyboardActions || keyboardActions == empty) {
                    keyboardActions = NameSubmitAction(keyboardController, text, errorMessage, listening)
                    composer.updateRememberedValue(keyboardActions)
                }
                composer.endReplaceGroup()
                val onDone = keyboardActions as () -> Unit
                FlowActions.nameTextField(
                    nameValue,
                    onNameChange,
                    placeholder,
                    textFieldModifier,
                    true,
                    focusRequester,
                    onDone,
                    composer,
                    221232,
                    0
                )
                C.d_2.d(composer, androidx.compose.foundation.layout.d_2.o(modifier, 8f))

                // Mic button with gradient background
                val micBase = O3.s_2.a(androidx.compose.foundation.layout.d_2.k(modifier, padding), shape)
                val micGradient = GradientColors.accent
                val micBackground = androidx.compose.foundation.a_2.a(
                    micBase,
                    r0.y_2(micGradient, 0L, 9187343241974906880L),
                    null,
                    6
                )
                composer.startReplaceGroup(1479606004)
                // Uses or instead of || so both changed calls always run; each one records its
                // argument in the slot table, which short-circuiting would skip on some passes.
                val needNewMicAction = composer.changed(voiceMode) or composer.changedInstance(keyboardController)
                var micAction = composer.rememberedValue()
                if (needNewMicAction || micAction == empty) {
                    micAction = MicToggleAction(voiceMode, keyboardController, voiceResult, text, errorMessage, listening)
                    composer.updateRememberedValue(micAction)
                }
                val onMic = micAction as () -> Unit
                composer.endReplaceGroup()
                val micModifier = androidx.compose.ui.platform.a_2.a(
                    androidx.compose.foundation.a_2.f(micBackground, false, null, onMic, 7),
                    "name-mic"
                )
                // The mic box reuses nodeFactory and the same setters; it is opened before the row
                // node ends, so it becomes a child of the row after the text field.
                val boxPolicy = C.s_2.d(k0.c_2.r, false)
                val boxKey = composer.S_2.hashCode()
                val boxLocals = composer.currentCompositionLocalMap
                val boxModifier = k0.a_2.c(composer, micModifier)
                composer.startReusableNode()
                if (composer.R) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                Y.b_2.x(composer, setMeasurePolicy, boxPolicy)
                Y.b_2.x(composer, setLocals, boxLocals)
                if (composer.R || composer.rememberedValue() != boxKey) {
                    u.c_2.p(boxKey, composer, boxKey, setCompositeKey)
                }
                Y.b_2.x(composer, setModifier, boxModifier)
                // In voice mode the icon is the mic with the "intro.voice" label; otherwise it is
                // the arrow with the "next" label.
                U.P.b(
                    if (voiceMode) MicIcon.get() else ArrowIcon.get(),
                    LocalizedStrings.getLocalizedString(if (voiceMode) "intro.voice" else "next"),
                    null,
                    r0.H_2.e(4278456874L),
                    composer,
                    3072,
                    4
                )
                // The first endNode closes the mic box and the second closes the row, so the skip
                // button below sits outside the row.
                composer.endNode()
                composer.endNode()
                OnbComposables.actionButton(
                    LocalizedStrings.getLocalizedString("skip"),
                    true,
                    onNext,
                    composer,
                    48,
                    0
                )
                // Closes the group opened for this branch.
                composer.endReplaceGroup()
            }
        }
    }
}
