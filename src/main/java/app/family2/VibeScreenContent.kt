/*
 * Draws the vibe-sharing screen body as a three-argument function object: a header, then one of
 * two layouts chosen by whether vibeState holds a MyVibe. With no vibe, it shows a hint and the
 * user's vibes as loading text, an empty card or a list section, depending on eventsState. With a
 * vibe, it shows that vibe, a note field, family-only controls, a viewers section, a send button
 * and a button for another vibe. Callbacks are kept in composer slots and rebuilt only when the
 * slot is empty or, for the send action, when a captured input changes.
 */
package app.family2

import C.B_2
import U.b2_2
import Y.q_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.connect.MyVibe
import app.family.ui.ContentLambda2
import app.family.ui.ResultHandler
import app.family.ui.ThemedContent
import app.onboarding.OnboardingComposables
import app.ui.FamilyVibeComponents
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import g0.i_2

/**
 * The state fields are the same instances passed to the callbacks built in invoke, so invoke and
 * those callbacks share them.
 */
class VibeScreenContent(val isFamily: Boolean, val isAdult: Boolean, val onPrimaryClick: () -> Unit, val isCustomReason: Boolean, val sessionId: String, val onSkip: () -> Unit, val theme: ColorPalette, val vibeState: MutableState<Any?>, val noteState: MutableState<Any?>, val memberState: MutableState<Any?>, val selectionState: MutableState<Any?>, val consentState: MutableState<Any?>, val stepIndex: Int, val listState: MutableState<Any?>, val eventsState: MutableState<Any?>) : (B_2, q_2, Int) -> Unit {
    /**
     * For changed = 16 the mask gives 16, and composer.C() decides whether to skip; for changed =
     * 17 it gives 17, and the content is always drawn.
     */
    override fun invoke(scope: B_2, composer: q_2, changed: Int) {
        // Nothing changed and the composer may skip this content.
        if ((changed and 0x11) == 16 && composer.C()) {
            composer.T()
        } else {
            // Title: family and adult gives «Add to family», family alone gives «Suggest to
            // family», and anything else gives «Add to team».
            ComposeWidgets.HeaderBar(if (isFamily) if (isAdult) LocalizedStrings.getLocalizedString("Добавить в семью") else LocalizedStrings.getLocalizedString("Предложить семье") else LocalizedStrings.getLocalizedString("Добавить в команду"), null, onPrimaryClick, null, composer, 48, 8)
            // A null vibe selects the picking layout; a value of any other type fails this cast.
            val myVibe = vibeState.value as MyVibe?
            if (myVibe == null) {
                composer.Z(-2029432053)
                // The hint follows the title's three cases, checked as family-and-adult, then
                // family, then team.
                ComposeWidgets.HintCard(if (isFamily && isAdult) LocalizedStrings.getLocalizedString("Вайб включится, когда «за» все взрослые. Если вы единственный взрослый — сразу.") else if (isFamily) LocalizedStrings.getLocalizedString("Предложить можно любой свой вайб. Включат его взрослые — напиши, зачем он семье.") else LocalizedStrings.getLocalizedString("Поделитесь вайбом с командой."), composer, 0)
                AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("ваши вайбы"), composer, 0)
                // Null events means still loading. Any other value is cast to List and throws if
                // it is not one; an empty list gets a card instead of a list section.
                if (eventsState.value == null) {
                    composer.Z(-2029133988)
                    val loadingText = LocalizedStrings.getLocalizedString("Загружаю…")
                    composer.Z(371009914)
                    val fontFamily = composer.j(LocalFontFamily) as FontFamily
                    // Loading text uses the font family from LocalFontFamily at 15 sp and weight
                    // 500, drawn in the muted theme colour.
                    val style = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(500), fontFamily = fontFamily, letterSpacing = 0.em)
                    composer.p(false)
                    b2_2.b(loadingText, null, theme.muted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, style, composer, 0, 0, 65530)
                    composer.p(false)
                } else if ((eventsState.value as List<*>).isEmpty()) {
                    composer.Z(1181473475)
                    AppComponents.Card(null, 0.0f, i_2.d(-577585851, ThemedContent(theme, 13), composer), composer, 384, 3)
                    composer.p(false)
                } else {
                    composer.Z(1181479987)
                    AppComponents.SectionCard(null, i_2.d(-1892960947, SettingsMenuContent(eventsState, vibeState, noteState, memberState, selectionState, consentState, theme), composer), composer, 48, 1)
                    composer.p(false)
                }
                AppComponents.SectionCard(null, i_2.d(-951321938, ThemedContent(theme, 12), composer), composer, 48, 1)
                // Pairs with Z(-2029432053), which opened this layout.
                composer.p(false)
            } else {
                composer.Z(-2031154754)
                AppComponents.Card(null, 0.0f, i_2.d(-1345711953, ContentLambda2(11, myVibe, theme), composer), composer, 384, 3)
                AppComponents.UppercaseLabel(if (isCustomReason) LocalizedStrings.getLocalizedString("зачем — своими словами") else LocalizedStrings.getLocalizedString("зачем (необязательно)"), composer, 0)
                // The note must be a non-null String here; null or another type throws at this
                // cast.
                val str = noteState.value as String
                val placeholder = LocalizedStrings.getLocalizedString("чтобы посуду мыли по очереди")
                composer.Z(1181419240)
                var didChange = composer.N()
                // The note callback is made only when its slot is empty, so the first instance is
                // reused on every later run.
                if (didChange === Composer.Empty) {
                    didChange = StateUpdater(noteState, 3)
                    composer.j0(didChange)
                }
                composer.p(false)
                ComposeWidgets.TextInput(str, placeholder, "famb.vibe.note", true, null, didChange as (String) -> Unit, composer, 200064, 16)
                composer.Z(1181419967)
                // The Z call just before and the p(false) after this if run either way, so the
                // calls stay paired for family and team alike.
                if (isFamily) {
                    // Member is cast to a non-null String and consent to a non-null Boolean; other
                    // values throw.
                    val composeState = memberState.value as String
                    composer.Z(1181421180)
                    var b = composer.N()
                    if (b === Composer.Empty) {
                        b = ResultHandler(memberState, selectionState, 18)
                        composer.j0(b)
                    }
                    composer.p(false)
                    val progress = consentState.value as Boolean
                    composer.Z(1181422571)
                    var a = composer.N()
                    if (a === Composer.Empty) {
                        a = StateUpdater(consentState, 4)
                        composer.j0(a)
                    }
                    composer.p(false)
                    FamilyVibeComponents.categorySection(composeState, b as (String) -> Unit, progress, a as (Boolean) -> Unit, composer, 3120)
                }
                composer.p(false)
                AppComponents.SectionCard(null, i_2.d(1049917271, ViewersSection(stepIndex, isFamily), composer), composer, 48, 1)
                // Send text: family and adult gives «Suggest to family», otherwise a custom reason
                // gives «Suggest», otherwise «Turn on». For example, a team with a custom reason
                // shows «Suggest».
                val sendText = if (isFamily && isAdult) LocalizedStrings.getLocalizedString("Предложить семье") else if (isCustomReason) LocalizedStrings.getLocalizedString("Предложить") else LocalizedStrings.getLocalizedString("Включить")
                val sendModifier: Modifier = Modifier.testTag("famb.vibe.send")
                composer.Z(1181439400)
                // This uses or, not ||, so every check runs on each pass even after one reports a
                // change. The state holders are not checked, so only these six inputs force a new
                // ValidateAndSubmitAction.
                val inputsChanged = composer.g(isCustomReason) or composer.f(sessionId) or composer.h(myVibe) or composer.g(isFamily) or composer.f(onSkip) or composer.f(onPrimaryClick)
                var action = composer.N()
                if (inputsChanged || action === Composer.Empty) {
                    action = ValidateAndSubmitAction(isCustomReason, noteState, listState, sessionId, myVibe, isFamily, selectionState, memberState, consentState, onSkip, onPrimaryClick)
                    composer.j0(action)
                }
                composer.p(false)
                AppComponents.PrimaryButton(sendText, false, sendModifier, action as () -> Unit, composer, 384, 2)
                val otherVibeText = LocalizedStrings.getLocalizedString("Другой вайб")
                composer.Z(1181457996)
                var otherVibeAction = composer.N()
                if (otherVibeAction === Composer.Empty) {
                    // Built once; it works on vibeState, the holder whose null value selects the
                    // picking layout.
                    otherVibeAction = StateSetterAction(vibeState, 11)
                    composer.j0(otherVibeAction)
                }
                composer.p(false)
                OnboardingComposables.actionButton(otherVibeText, null, null, otherVibeAction as () -> Unit, composer, 3072, 6)
                // Pairs with Z(-2031154754), which opened this layout.
                composer.p(false)
            }
        }
    }
}
