/*
 * Compose screens for the onboarding voice flow, plus two standalone helpers. IntroScreen opens a
 * live chat session and keeps a stop action and a finish dispatcher bound to that session. It
 * hands both to the shared TalkScaffold, with a character card as the avatar. OnboardingStepScreen
 * uses the same scaffold, but the caller supplies the session and step data, and the header and
 * body hold step widgets. The AccountCircle icon is built on first read and cached in a private
 * file-level field, and isPunctuation classifies a code point by its Unicode category.
 */
package app.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import app.call.CharacterCardContent
import app.family.ui.ActionDispatcher
import app.lira.VoiceSession
import app.onboarding.AnswerOptions
import app.onboarding.OnboardingProgress
import app.onboarding.OnboardingQuestion
import app.onboarding.OnboardingStore
import app.onboarding.VoiceStopAction
import app.ui2.LocalAppTheme

object IntroScreens {

  // ───────── интро онбординга ─────────
  @Composable
  fun IntroScreen(
    onBack: (() -> Unit)?,
    fallback: () -> Unit,
    next: () -> Unit,
  ) {
    val theme = LocalAppTheme.current
    // The session comes from AuthChatScreens under the "intro" key; fallback is passed to it and
    // again to the dispatcher below.
    val session = AuthChatScreens.rememberLiveChat("intro", fallback)
    // Keyed on session, so a new session yields a new stop action bound to it and to next, while
    // recompositions with the same session keep the same instance.
    val stopAction = remember(session) { VoiceStopAction(session, next) }
    // SideEffect runs the stop action after every successful composition, so it runs again on each
    // recomposition, not just once.
    SideEffect(stopAction)
    // Read straight from the store during composition, so the card shows whatever name is current
    // when this function recomposes.
    val name = OnboardingStore.current().name
    val onFinish = remember(session) { ActionDispatcher(session, next, fallback) }
    // The empty lambda fills the header slot, so the intro has no header, unlike the step screen.
    AuthChatScreens.TalkScaffold(
      session,
      onBack,
      onFinish,
      {},
      avatar = {
        CharacterCardContent(
          personaName = name,
          emotion = EmotionColors.For(theme.mood),
          breathing = theme.breathing,
          modifier = Modifier.fillMaxSize(),
        )
      },
    )
  }

  // ───────── шаг онбординга ─────────
  @Composable
  fun OnboardingStepScreen(
    session: VoiceSession?,
    question: OnboardingQuestion?,
    progress: OnboardingProgress?,
    options: AnswerOptions?,
    selected: Int?,
    onBack: () -> Unit,
    onFinishEarly: () -> Unit,
    onClose: () -> Unit,
    onSkip: () -> Unit,
    onPick: (Int) -> Unit,
  ) {
    val theme = LocalAppTheme.current
    // Same scaffold as the intro, but the header shows step progress and 96.dp is passed
    // positionally in a slot the intro leaves at its default. Every nullable argument is forwarded
    // unchanged to StepHeader or StepBody.
    AuthChatScreens.TalkScaffold(
      session,
      onBack,
      onFinishEarly,
      { StepHeader(progress, theme) },
      96.dp,
      avatar = { StepBody(question, theme, onClose, onSkip, options, progress, selected, onPick) },
    )
  }
}

/** Иконка `AccountCircle` (outlined). */
val AccountCircle: ImageVector
  get() {
    // Built once on first read, then returned from the _accountCircle cache on every later read.
    _accountCircle?.let { return it }
    return materialIcon(name = "Outlined.AccountCircle") {
      materialPath {
        moveTo(12f, 2f); curveTo(6.48f, 2f, 2f, 6.48f, 2f, 12f)
        reflectiveCurveToRelative(4.48f, 10f, 10f, 10f)
        reflectiveCurveToRelative(10f, -4.48f, 10f, -10f)
        reflectiveCurveTo(17.52f, 2f, 12f, 2f); close()
        moveTo(7.35f, 18.5f)
        curveTo(8.66f, 17.56f, 10.26f, 17f, 12f, 17f)
        reflectiveCurveToRelative(3.34f, 0.56f, 4.65f, 1.5f)
        curveTo(15.34f, 19.44f, 13.74f, 20f, 12f, 20f)
        reflectiveCurveTo(8.66f, 19.44f, 7.35f, 18.5f); close()
        moveTo(18.14f, 17.12f); lineTo(18.14f, 17.12f)
        curveTo(16.45f, 15.8f, 14.32f, 15f, 12f, 15f)
        reflectiveCurveToRelative(-4.45f, 0.8f, -6.14f, 2.12f)
        lineToRelative(0f, 0f)
        curveTo(4.7f, 15.73f, 4f, 13.95f, 4f, 12f)
        curveToRelative(0f, -4.42f, 3.58f, -8f, 8f, -8f)
        reflectiveCurveToRelative(8f, 3.58f, 8f, 8f)
        curveTo(20f, 13.95f, 19.3f, 15.73f, 18.14f, 17.12f); close()
      }
      materialPath {
        moveTo(12f, 6f); curveToRelative(-1.93f, 0f, -3.5f, 1.57f, -3.5f, 3.5f)
        reflectiveCurveTo(10.07f, 13f, 12f, 13f)
        reflectiveCurveToRelative(3.5f, -1.57f, 3.5f, -3.5f)
        reflectiveCurveTo(13.93f, 6f, 12f, 6f); close()
        moveTo(12f, 11f); curveToRelative(-0.83f, 0f, -1.5f, -0.67f, -1.5f, -1.5f)
        reflectiveCurveTo(11.17f, 8f, 12f, 8f)
        reflectiveCurveToRelative(1.5f, 0.67f, 1.5f, 1.5f)
        reflectiveCurveTo(12.83f, 11f, 12f, 11f); close()
      }
    }.also { _accountCircle = it }
  }

/**
 * Holds the built AccountCircle icon; null until the getter first runs.
 */
private var _accountCircle: ImageVector? = null

/** true, если символ относится к любой категории пунктуации. */
fun isPunctuation(codePoint: Int): Boolean {
  // Character.getType returns an Int while the category constants are Byte, hence toInt on each.
  // Example: '-' is DASH_PUNCTUATION and gives true, while '$' is CURRENCY_SYMBOL and '+' is
  // MATH_SYMBOL, so both give false.
  val type = Character.getType(codePoint)
  return type == Character.CONNECTOR_PUNCTUATION.toInt() ||
    type == Character.DASH_PUNCTUATION.toInt() ||
    type == Character.END_PUNCTUATION.toInt() ||
    type == Character.FINAL_QUOTE_PUNCTUATION.toInt() ||
    type == Character.INITIAL_QUOTE_PUNCTUATION.toInt() ||
    type == Character.OTHER_PUNCTUATION.toInt() ||
    type == Character.START_PUNCTUATION.toInt()
}
