package app.onboarding

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.family.ui.ResultHandler
import app.home.AppStateHolders
import app.home.DispatchTask
import app.home.UiActionRunner
import app.home.nameAskSlot
import app.home.nameFieldSlot
import app.lira.customCharacterCard
import app.lira.voiceStepContent
import app.ui.ChainHost
import app.ui.LocalizedStrings
import app.ui.QuizHelpers
import app.ui.TourScreens
import app.ui2.AppComponents
import app.ui2.LocalAppTheme
import app.ui2.createTextStyle
import it.dalnetor.app.DalnetorAccount

/** The pages of the first-start onboarding, in their order. */
enum class OnbPage { Welcome, Companion, Name, Voice, Selfie, Map, Contour, Account }

/**
 * The onboarding that the root shows over the app while [OnboardingStore] is not done, and again
 * while a page asks for the onboarding route ([EntryRouteTarget]): the welcome, the companion
 * (persona, character, its name), the user's name, the voice and its speed, the selfie, the
 * life-map quiz, the contour and the account (sign in or later; OnboardingScreen). Each page draws the first-commit screen content; finishing saves
 * the state as done and lands on Home, and on the first start the tour follows.
 */
object Onboarding {
    /** The page shown; it goes back to the welcome once the onboarding is finished. */
    @JvmField
    val page = mutableStateOf(OnbPage.Welcome)

    /** Whether the user chose to answer by voice on the welcome page. */
    @JvmField
    val voiceMode = mutableStateOf(false)

    /** The index of the life-map question shown, over [questions]. */
    @JvmField
    val question = mutableStateOf(0)

    /** Opens the life map again (the step card's wheel): the quiz page over the app. */
    @JvmStatic
    fun openMap() {
        page.value = OnbPage.Map
        question.value = 0
        AppStateHolders.setPageState(EntryRouteTarget(null))
    }

    /** The questions of the map, sphere by sphere, for its depth and the answers given so far. */
    @JvmStatic
    fun questions(bank: QuizBank, map: LifeMapAnswers): List<Pair<Question, Sphere2>> =
        bank.spheres.sortedBy { it.order }.filter { it.id !in map.closed }.flatMap { sphere ->
            LifeMapAnalysis.questionsFor(bank, sphere.id, map.depth, map.answers).map { it to sphere }
        }

    /**
     * The contour of a finished map: the three spheres of the highest priority (lowest score,
     * closed, the two foundations), each from its score to the one it aims at in 28 days.
     */
    @JvmStatic
    fun contourOf(bank: QuizBank, map: LifeMapAnswers): Contour {
        val scores = LifeMapAnalysis.buildScores(bank, map)
        val picked = scores.sortedByDescending { LifeMapAnalysis.computePriority(map.closed.toSet(), it) }.take(3)
        return LifeMapAnalysis.buildSnapshot(picked)
    }

    /**
     * Ends the onboarding: it is saved as done and the app lands on Home. On the first start the
     * tour follows (UiActionRunner 20); when it was opened again, its page is closed.
     */
    @JvmStatic
    fun finish() {
        val reopened = AppStateHolders.pageState.value is EntryRouteTarget
        val action = {
            OnboardingStore.update { it.copy(done = true) }
            page.value = OnbPage.Welcome
            question.value = 0
        }
        if (reopened) {
            action()
            AppStateHolders.setPageState(null)
        } else {
            UiActionRunner(20, action).invoke()
        }
    }

    private fun go(to: OnbPage) {
        page.value = to
    }

    /** What the root draws over the app: the onboarding while it is due, else the tour. */
    @Composable
    @JvmStatic
    fun Overlay() {
        val state = OnboardingStore.current()
        if (state.done && AppStateHolders.pageState.value !is EntryRouteTarget) {
            TourScreens.showTourOverlay()
            return
        }
        Box(
            Modifier.fillMaxSize().background(LocalAppTheme.current.background)
                .pointerInput(Unit) { detectTapGestures { } }
                .testTag("onboarding"),
        ) {
            when (page.value) {
                OnbPage.Welcome -> Welcome()
                OnbPage.Account -> OnboardingScreen.Content({ go(OnbPage.Contour) }, { finish() })
                OnbPage.Companion -> Companion()
                OnbPage.Name -> Name()
                OnbPage.Voice -> Voice()
                OnbPage.Selfie -> ChainHost({ go(OnbPage.Voice) }, true) { go(OnbPage.Map) }
                OnbPage.Map -> MapQuiz()
                OnbPage.Contour -> ContourPage()
            }
        }
    }

    /** The welcome: the companion greets; voice or text leads on, "skip" ends the onboarding as it is. */
    @Composable
    private fun Welcome() {
        val palette = LocalAppTheme.current
        val context = LocalContext.current
        val state = OnboardingStore.current()
        val accountName = remember { mutableStateOf<String?>(null) }
        val busy = remember { mutableStateOf(false) }
        val onHaveAccount = {
            busy.value = true
            // Signs in, then restores the profile (ResultHandler 20 and 21): a restored onboarding
            // is done; otherwise its message shows here.
            @Suppress("UNCHECKED_CAST")
            DalnetorAccount.whenSignedIn(context, ResultHandler(busy as androidx.compose.runtime.MutableState<Any?>, accountName as androidx.compose.runtime.MutableState<Any?>, 20))
        }
        OnbScaffold(
            null,
        ) {
            Column(Modifier.fillMaxWidth().testTag("onb-welcome"), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(14.dp)) {
                PersonaAvatar(state.persona, 140.dp)
                OnbTitle(LocalizedStrings.getLocalizedString("intro.hello", "name" to state.displayName))
                Text(LocalizedStrings.getLocalizedString("intro.body"), color = palette.muted, textAlign = TextAlign.Center, style = createTextStyle(AppComponents.leadType))
                accountName.value?.let { Text(it, color = palette.muted, textAlign = TextAlign.Center, style = createTextStyle(AppComponents.caption)) }
            }
            // The buttons scroll with the greeting: pinned under it, they would cover its heading on a short screen.
            OnboardingIntroContent({ voice -> voiceMode.value = voice; go(OnbPage.Companion) }, { finish() }, accountName, onHaveAccount, busy).invoke(this)
        }
    }

    /** The companion: its persona (look and character), a character of one's own, and its name. */
    @Composable
    private fun Companion() {
        val palette = LocalAppTheme.current
        val state = OnboardingStore.current()
        OnbScaffold(
            { go(OnbPage.Welcome) },
            bottomBar = { PrimaryButton(LocalizedStrings.getLocalizedString("next"), modifier = Modifier.testTag("onb-next")) { go(OnbPage.Name) } },
        ) {
            OnbTitle(LocalizedStrings.getLocalizedString("persona.title"))
            for (persona in OnboardingData.getPersonas()) {
                Box(Modifier.testTag("persona-" + persona.id)) {
                    SelectableCard(state.persona == persona.id && state.character != "custom", onClick = {
                        OnboardingStore.update { it.copy(persona = persona.id, character = persona.style) }
                    }) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            PersonaAvatar(persona.id, 44.dp)
                            Spacer(Modifier.width(12.dp))
                            Column {
                                Text(LocalizedStrings.pickLocalizedValue(persona.name), color = palette.ink, style = createTextStyle(AppComponents.titleMedium))
                                Text(LocalizedStrings.pickLocalizedValue(persona.sub), color = palette.muted, style = createTextStyle(AppComponents.caption))
                            }
                        }
                    }
                }
            }
            Box(Modifier.testTag("character-custom")) {
                SelectableCard(state.character == "custom", onClick = { OnboardingStore.update { it.copy(character = "custom") } }, content = customCharacterCard(palette, state))
            }
            AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("companion.name"))
            placeholderTextField(
                state.customName.orEmpty(), { text -> OnboardingStore.update { it.copy(customName = text) } }, state.defaultName,
                Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(palette.surface).padding(14.dp).testTag("companion-name"),
            )
        }
    }

    /** The user's name: the companion asks, the answer is kept as typed (an empty one is skipped). */
    @Composable
    private fun Name() {
        val state = OnboardingStore.current()
        val draft = remember { mutableStateOf(state.name) }
        val said = remember { mutableStateOf(state.name.isNotEmpty()) }
        val note = remember { mutableStateOf<VoiceNote?>(null) }
        OnbScaffold(
            { go(OnbPage.Companion) },
            bottomBar = {
                AnimatedVisibility(!said.value, content = nameFieldSlot(state, draft, note))
                PrimaryButton(LocalizedStrings.getLocalizedString("next"), modifier = Modifier.testTag("onb-next")) {
                    val name = draft.value.trim()
                    if (!said.value && name.isNotEmpty()) {
                        OnboardingStore.update { it.copy(name = name) }
                        said.value = true
                    } else {
                        go(OnbPage.Voice)
                    }
                }
                Box(Modifier.testTag("onb-skip")) { TextActionButton(LocalizedStrings.getLocalizedString("skip"), true) { go(OnbPage.Voice) } }
            },
            content = nameAskSlot(state, said, note),
        )
    }

    /** The companion's voice and how fast it speaks. */
    @Composable
    private fun Voice() {
        val state = OnboardingStore.current()
        OnbScaffold(
            { go(OnbPage.Name) },
            bottomBar = { PrimaryButton(LocalizedStrings.getLocalizedString("next"), modifier = Modifier.testTag("onb-next")) { go(OnbPage.Selfie) } },
            content = voiceStepContent(state, LocalAppTheme.current),
        )
    }

    /** The life-map quiz: one question at a time (QuizHelpers.TalkQuestionScreen), then the contour. */
    @Composable
    private fun MapQuiz() {
        val bank = OnboardingData.helper
        val map = OnboardingStore.current().map ?: LifeMapAnswers()
        val all = if (bank == null) emptyList() else questions(bank, map)
        val index = question.value
        val toContour: () -> Unit = { DispatchTask(10, { go(OnbPage.Contour) }, OnboardingStore.current().map ?: LifeMapAnswers()).invoke() }
        if (bank == null || index >= all.size) {
            androidx.compose.runtime.LaunchedEffect(Unit) { toContour() }
            return
        }
        val (current, sphere) = all[index]
        androidx.compose.runtime.key(current.id) {
            QuizHelpers.TalkQuestionScreen(
                current, sphere, bank, map.answers[current.id],
                onBack = { if (index == 0) go(OnbPage.Selfie) else question.value = index - 1 },
                onFinishEarly = toContour,
                onClose = {
                    OnboardingStore.updateProfile { it.copy(closed = (it.closed + sphere.id).distinct()) }
                    question.value = questions(bank, OnboardingStore.current().map!!).indexOfFirst { it.second.order > sphere.order }.let { if (it < 0) Int.MAX_VALUE else it }
                },
                onSkip = {
                    OnboardingStore.updateProfile { it.copy(skippedIds = (it.skippedIds + current.id).distinct()) }
                    question.value = index + 1
                },
            ) { option, _ ->
                if (option != null) OnboardingStore.updateProfile { it.copy(answers = it.answers + (current.id to option), skippedIds = it.skippedIds - current.id) }
                question.value = index + 1
            }
        }
    }

    /** The contour the map gives: its spheres from now to their aim, saved when the user is done. */
    @Composable
    private fun ContourPage() {
        val palette = LocalAppTheme.current
        val bank = OnboardingData.helper
        val map = OnboardingStore.current().map
        if (bank == null || map == null) {
            androidx.compose.runtime.LaunchedEffect(Unit) { finish() }
            return
        }
        val contour = remember(map) { contourOf(bank, map) }
        val scores = remember(map) { LifeMapAnalysis.buildScores(bank, map) }
        OnbScaffold(
            { go(OnbPage.Map) },
            bottomBar = {
                PrimaryButton(LocalizedStrings.getLocalizedString("done"), modifier = Modifier.testTag("contour-done")) {
                    OnboardingStore.update { it.copy(contour = contour) }
                    go(OnbPage.Account)
                }
            },
        ) {
            OnbTitle(LocalizedStrings.getLocalizedString("map.result.title"))
            ScoreChart(toChartSlices(ArrayList(scores)), LocalizedStrings.getLocalizedString("contour.weeks"), Modifier.fillMaxWidth())
            contour.spheres.forEachIndexed { i, id ->
                val sphere = bank.findSphere(id) ?: return@forEachIndexed
                Row(Modifier.testTag("contour-$id"), verticalAlignment = Alignment.CenterVertically) {
                    SegmentBadge(sphere)
                    Spacer(Modifier.width(10.dp))
                    Text(
                        LocalizedStrings.pickLocalizedValue(sphere.name) + " · " + contour.from[i] + " → " + contour.to[i],
                        color = palette.ink,
                        style = createTextStyle(AppComponents.titleMedium),
                    )
                }
            }
        }
    }
}
