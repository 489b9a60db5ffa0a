package app.family.ui

import Y.Y_2
import app.onboarding.OnboardingBridge
import app.onboarding.OnboardingHub
import app.onboarding.VoiceNote
import app.tour.TourAction
import app.ui.LocalizedStrings
import app.ui.NoteUi
import app.ui.TextUnits
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.Dimens
import app.ui2.Locals

/**
 * kind 0 draws the prompt screen, and any other kind draws the three-item menu. Only the secondary
 * constructors set kind.
 */
class BuilderContent2 private constructor(val kind: Int, val viewModel: BuilderViewModel, val state: ColorPalette, val items: Y_2<Any?>, val selection: Y_2<Any?>) : (Any?, Any?, Any?) -> Any? {
    /**
     * The parameter order selects the kind. Palette first gives 0, and view model first gives 1,
     * so swapping arguments changes which screen is drawn.
     */
    constructor(ui: ColorPalette, viewModel: BuilderViewModel, items: Y_2<Any?>, selection: Y_2<Any?>) : this(0, viewModel, ui, items, selection)
    constructor(viewModel: BuilderViewModel, ui: ColorPalette, items: Y_2<Any?>, selection: Y_2<Any?>) : this(1, viewModel, ui, items, selection)

    override fun invoke(arg1: Any?, arg2: Any?, arg3: Any?): Any? {
        return when (kind) {
            0 -> {
                val scope = arg1 as C.B_2
                val composer = arg2 as Y.q_2
                val changed = (arg3 as Number).toInt()
                // Skip when nothing changed and the composer allows skipping
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    OnboardingBridge.Observe(OnboardingHub.instance().state, composer, 0)
                    val title = LocalizedStrings.getLocalizedString("Что собрать?")
                    composer.Z(371009914)
                    val fontFamily = composer.j(Locals.LocalFontFamily) as X0.j
                    val fontSize = TextUnits.pack(24.0f, 4294967296L)
                    val fontWeight = X0.w_2(800)
                    val letterSpacing = TextUnits.pack(-0.02f, 0x200000000L)
                    val textStyle = T0.N_2(0L, fontSize, fontWeight, fontFamily, letterSpacing, 0, 0L, 16777049)
                    composer.p(false)
                    U.b2_2.b(title, null, state.ink, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, textStyle, composer, 0, 0, 65530)
                    BuilderScreens.HintText(LocalizedStrings.getLocalizedString("Расскажите своими словами, как будто другу. Можно голосом — кнопка микрофона."), 0L, false, composer, 0, 6)
                    composer.Z(-397971585)
                    // Each row of items must be a VoiceNote, and each row gets one item.
                    for (row in items.value as List<*>) {
                        NoteUi.voiceNoteItem(row as VoiceNote, false, null, composer, 0, 6)
                    }
                    composer.p(false)
                    val str = viewModel.prompt
                    val promptModifier = androidx.compose.ui.platform.a_2.a(androidx.compose.foundation.layout.d_2.c(k0.o_2.a, 1.0f), "builder-prompt")
                    val fieldModifier = k0.a_2.a(promptModifier, TourAction(2))
                    val fieldShape = J.e_2.a(Dimens.radius)
                    composer.Z(-397969195)
                    val viewModelChanged = composer.h(viewModel)
                    var remembered = composer.N()
                    val empty = Y.l_2.a
                    // A new ViewModelCallback is built only when composer.h reports a different
                    // viewModel or nothing is stored yet. Otherwise the stored one is reused, so
                    // the field keeps one stable callback.
                    if (viewModelChanged || remembered == empty) {
                        remembered = ViewModelCallback(viewModel, 2)
                        composer.j0(remembered)
                    }
                    val onValueChange2 = remembered as (String) -> Unit
                    composer.p(false)
                    U.I0_2.a(str, onValueChange2, fieldModifier, false, null, null, PromptComposables.introComposable, g0.i_2.d(1762908046, BuilderContent2Lambda(selection, state, 0), composer), null, null, null, null, null, false, 8, 3, fieldShape, null, composer, 817889280, 905969664, 5504376)
                    composer.Z(-397951883)
                    val viewModelChanged2 = composer.h(viewModel)
                    var rememberedBuild = composer.N()
                    // This follows the same rule as the prompt callback, with mode 3 in place of
                    // 2.
                    if (viewModelChanged2 || rememberedBuild == empty) {
                        rememberedBuild = ViewModelCallback(viewModel, 3)
                        composer.j0(rememberedBuild)
                    }
                    val onBuild = rememberedBuild as (String) -> Unit
                    composer.p(false)
                    // The suggestion labels share the build callback, so picking one goes through
                    // the same path as typing.
                    AdviceViews.renderPanel(0, composer, onBuild, listOf(LocalizedStrings.getLocalizedString("Делить счёт в кафе"), LocalizedStrings.getLocalizedString("Трекер привычки"), LocalizedStrings.getLocalizedString("Куда идём — опрос"), LocalizedStrings.getLocalizedString("Сколько дней до отпуска"), LocalizedStrings.getLocalizedString("Что поесть из холодильника")))
                    // The drafts section is drawn only when selectedTags is non-empty. Nothing is
                    // drawn for an empty list.
                    if ((viewModel.selectedTags.value as List<*>).isNotEmpty()) {
                        AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("Черновики"), composer, 0)
                        AppComponents.SectionCard(null, 0, g0.i_2.d(612883611, BuilderContent(viewModel, state, 1), composer), composer, 432, 1)
                    }
                }
                Unit
            }
            else -> {
                val scope = arg1 as C.B_2
                val composer = arg2 as Y.q_2
                val changed = (arg3 as Number).toInt()
                // Skip when nothing changed and the composer allows skipping
                if ((changed and 0x11) == 16 && composer.C()) {
                    composer.T()
                } else {
                    val modifier = k0.o_2.a
                    val brainModifier = androidx.compose.ui.platform.a_2.a(modifier, "builder-menu-brain")
                    val brain = g0.i_2.d(1052552842, ClosedFooterAction(viewModel, state, 0), composer)
                    composer.Z(2033322124)
                    var remembered = composer.N()
                    val empty = Y.l_2.a
                    // These actions are stored with no key check, so they keep the items and
                    // selection states from the first composition even if new ones are passed
                    // later.
                    if (remembered == empty) {
                        remembered = StateUpdateAction(items, selection, 1)
                        composer.j0(remembered)
                    }
                    val intent = remembered as () -> Any?
                    composer.p(false)
                    U.o_2.b(brain, intent, brainModifier, g0.i_2.d(-1097682355, HomeContentLambda(state, 1), composer), false, null, null, composer, 3510, 496)
                    val bricksModifier = androidx.compose.ui.platform.a_2.a(modifier, "builder-menu-bricks")
                    val bricks = g0.i_2.d(-1492839935, HomeContentLambda(state, 2), composer)
                    composer.Z(2033330637)
                    var remembered2 = composer.N()
                    if (remembered2 == empty) {
                        remembered2 = StateUpdateAction(items, selection, 2)
                        composer.j0(remembered2)
                    }
                    val intent2 = remembered2 as () -> Any?
                    composer.p(false)
                    U.o_2.b(bricks, intent2, bricksModifier, g0.i_2.d(-1989594876, HomeContentLambda(state, 3), composer), false, null, null, composer, 3510, 496)
                    val canGenerate = viewModel.canGenerate
                    val applyModifier = androidx.compose.ui.platform.a_2.a(modifier, "builder-menu-apply")
                    val apply = g0.i_2.d(1761835522, ClosedFooterAction(viewModel, state, 1), composer)
                    composer.Z(2033342540)
                    var remembered3 = composer.N()
                    if (remembered3 == empty) {
                        remembered3 = StateUpdateAction(items, selection, 3)
                        composer.j0(remembered3)
                    }
                    val intent3 = remembered3 as () -> Any?
                    composer.p(false)
                    // Only this item receives viewModel.canGenerate in the position where the
                    // other two pass false.
                    U.o_2.b(apply, intent3, applyModifier, g0.i_2.d(1265080581, ClosedFooterAction(viewModel, state, 2), composer), canGenerate, null, null, composer, 3510, 464)
                }
                Unit
            }
        }
    }
}
