package app.onboarding

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.core.content.ContextCompat
import app.ui.QuizHelpers
import app.ui2.ColorPalette
import app.ui2.Dimens
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.outlined.PhotoLibrary
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import app.ui2.createTextStyle

/*
 * The small onboarding pieces that the first-commit screens call and that no file holds: the
 * title, the text fields, the voice cards and handlers, and the talk question's header, body and
 * footer. Each is the plainest form its callers imply.
 */

/** An onboarding screen's title. */
@Composable
fun OnbTitle(text: String) {
    Text(
        text,
        color = LocalAppTheme.current.ink,
        style = TextStyle(fontSize = 26.sp, fontWeight = FontWeight(800), fontFamily = LocalFontFamily.current, letterSpacing = (-0.02).em),
    )
}

/** A one-line text field with [placeholder] shown while [value] is empty. */
@Composable
fun placeholderTextField(value: String, onValueChange: (String) -> Unit, placeholder: String, modifier: Modifier, onDone: (() -> Unit)? = null) {
    val palette = LocalAppTheme.current
    val style = TextStyle(fontSize = 17.sp, color = palette.ink, fontFamily = LocalFontFamily.current)
    BasicTextField(
        value, onValueChange, modifier, textStyle = style, singleLine = true, cursorBrush = SolidColor(palette.accent),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = { onDone?.invoke() }),
        decorationBox = { field ->
            Box {
                if (value.isEmpty()) Text(placeholder, style = style.copy(color = palette.muted))
                field()
            }
        },
    )
}

/** The name field of the name step: the draft [value] (the saved [name] is its placeholder while set). */
@Composable
fun NameInput(value: String, name: String, onValueChange: (String) -> Unit, onDone: () -> Unit) {
    val palette = LocalAppTheme.current
    placeholderTextField(
        value, onValueChange, name.ifEmpty { LocalizedStrings.getLocalizedString("name.placeholder") },
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(palette.surface).padding(14.dp).testTag("onb-name"),
        onDone,
    )
}

/** Selects the voice [voice] (kind 0) and plays a sample of it at the chosen speed. */
class VoiceSelectHandler(val voice: String, val kind: Int) : () -> Unit {
    override fun invoke() {
        OnboardingStore.update { it.copy(voice = voice) }
        SpeechPlayer.speak(OnboardingStore.current().speed, voice, LocalizedStrings.getLocalizedString("voice.sample"))
    }
}

/** Selects the speech speed [speed] (0 slower, 1 normal, 2 faster) and plays a sample of it. */
class SpeedSelectHandler(val speed: Int, val kind: Int) : () -> Unit {
    override fun invoke() {
        OnboardingStore.update { it.copy(speed = speed) }
        SpeechPlayer.speak(speed, OnboardingStore.current().voice, LocalizedStrings.getLocalizedString("voice.sample"))
    }
}

/** Keeps the custom character's description typed in its field (kind 15). */
class TextChangeHandler(val kind: Int) : (String) -> Unit {
    override fun invoke(text: String) {
        OnboardingStore.update { it.copy(customCharacter = text) }
    }
}

/** The content of one voice's pick card: its name. */
fun voiceCardContent(colors: ColorPalette, state: OnbState, voice: String): @Composable ColumnScope.() -> Unit = {
    Text(
        LocalizedStrings.getLocalizedString("voice.$voice"),
        color = colors.ink,
        style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight(600), fontFamily = LocalFontFamily.current),
    )
}

/** What a spoken or typed answer came to: the option it picked (null when none) and the other spheres it named. */
data class OptionResult(val option: Int?, val spheres: List<String>)

/** The words of a text, lower case, without punctuation. */
fun String.words(): List<String> =
    lowercase().split(Regex("[^\\p{L}\\p{N}-]+")).filter { it.isNotEmpty() }

/** The talk question's header actions: the sphere it is about and "finish the map". */
@Composable
fun RowScope.TalkHeader(sphere: Sphere2, colors: ColorPalette, onFinishEarly: () -> Unit) {
    SegmentBadge(sphere, 26.dp)
    Text(
        LocalizedStrings.getLocalizedString("map.progress", "sphere" to LocalizedStrings.pickLocalizedValue(sphere.name), "n" to sphere.order.toString()),
        Modifier.padding(horizontal = 8.dp),
        color = colors.muted,
        style = createTextStyle(AppComponents.labelMedium),
    )
    Text(
        LocalizedStrings.getLocalizedString("map.finish"),
        Modifier.clip(RoundedCornerShape(8.dp)).clickable(onClick = onFinishEarly).padding(8.dp).testTag("map-finish"),
        color = colors.accent,
        style = createTextStyle(AppComponents.labelMedium),
    )
}

/**
 * The talk question's middle: the question as the companion's bubble, its options to tap, what
 * was heard and how it was understood, and closing the sphere where the question allows it.
 */
@Composable
fun ColumnScope.TalkFooter(
    question: Question, onClose: () -> Unit, bank: QuizBank, sphere: Sphere2, colors: ColorPalette, state: OnbState,
    transcript: MutableState<String>, seconds: MutableIntState, pending: MutableState<OptionResult?>,
    listening: MutableState<Boolean>, selected: MutableState<Int?>,
) {
    Column(
        Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = Dimens.screenPadding),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        ChatBubble(LocalizedStrings.pickLocalizedValue(question.text))
        question.options.forEachIndexed { index, option ->
            Box(Modifier.testTag("map-option-$index")) {
                SelectableCard(selected.value == index, onClick = { selected.value = index }) {
                    Text(
                        LocalizedStrings.pickLocalizedValue(option.text),
                        color = colors.ink,
                        style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight(400), fontFamily = LocalFontFamily.current),
                    )
                }
            }
        }
        if (transcript.value.isNotEmpty()) ChatBubble(transcript.value, true)
        val understood = pending.value
        if (understood != null) ChatBubble(QuizHelpers.buildResultText(bank, question, understood))
        if (question.canCloseSphere) {
            Box(Modifier.testTag("map-close")) {
                TextActionButton(question.closeOption?.let { LocalizedStrings.pickLocalizedValue(it) } ?: LocalizedStrings.getLocalizedString("map.close"), false, onClose)
            }
        }
    }
}

/**
 * The talk question's controls: the answer typed or spoken (the mic asks for the microphone,
 * then listens), skip, and "next" once an option is picked, which hands the option and the other
 * spheres heard to [onAnswer].
 */
@Composable
fun TalkContent(
    onAnswer: (Int?, List<String>) -> Unit, initialSelected: Int?, colors: ColorPalette, onSkip: () -> Unit,
    pending: MutableState<OptionResult?>, listening: MutableState<Boolean>, selected: MutableState<Int?>,
    transcript: MutableState<String>, seconds: MutableIntState, keyboard: SoftwareKeyboardController?,
    question: Question, sphere: Sphere2, state: OnbState, bank: QuizBank, context: Context,
    permissionLauncher: ActivityResultLauncher<String>, partial: MutableState<String>,
) {
    Column(Modifier.fillMaxWidth().padding(Dimens.screenPadding), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        val typed = remember(question.id) { mutableStateOf("") }
        Row(verticalAlignment = Alignment.CenterVertically) {
            placeholderTextField(
                typed.value, { typed.value = it }, LocalizedStrings.getLocalizedString("talk.type"),
                Modifier.weight(1f).clip(RoundedCornerShape(12.dp)).background(colors.surface).padding(14.dp).testTag("map-answer"),
            ) {
                QuizHelpers.submitAnswer(keyboard, question, sphere, state, seconds, partial, transcript, pending, selected, listening, bank, typed.value)
                typed.value = ""
            }
            val onMic = {
                if (SpeechController.isListening()) {
                    SpeechController.stopListening()
                } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    listening.value = true
                    SpeechController.start(context)
                } else {
                    permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                }
            }
            Icon(
                if (SpeechController.isListening()) Icons.Filled.Close else Icons.Filled.Mic,
                LocalizedStrings.getLocalizedString(if (SpeechController.isListening()) "talk.stop" else "talk.repeat"),
                tint = colors.accent,
                modifier = Modifier.padding(start = 8.dp).size(44.dp).clip(CircleShape).background(colors.surface2).clickable(onClick = onMic).padding(10.dp).testTag("map-mic"),
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f).testTag("map-skip")) {
                TextActionButton(LocalizedStrings.getLocalizedString("skip"), true, onSkip)
            }
            PrimaryButton(
                LocalizedStrings.getLocalizedString("next"), enabled = selected.value != null, modifier = Modifier.weight(1f).testTag("map-next"),
            ) { onAnswer(selected.value, pending.value?.spheres.orEmpty()) }
        }
    }
}

/** The selfie step's icons: pick from the gallery, shoot again, and the built camera-switch icon once made. */
val galleryIcon: ImageVector get() = Icons.Outlined.PhotoLibrary
val retakeIcon: ImageVector get() = Icons.Filled.Refresh
var cameraSwitchIconCache: ImageVector? = null

/**
 * The photo taken or picked, in the selfie circle, moved and zoomed by the user's fingers
 * ([AvatarGestureModifier]); a double tap puts it back ([onReset]).
 */
@Composable
fun AvatarAdjuster(bitmap: Bitmap, frame: AvatarFrame, size: Float, onTransform: (AvatarFrame) -> Unit, onReset: () -> Unit) {
    val frameState = remember { mutableStateOf(frame) }
    frameState.value = frame
    val callback = remember { mutableStateOf<(AvatarFrame) -> Unit>(onTransform) }
    callback.value = onTransform
    val image = remember(bitmap) { bitmap.asImageBitmap() }
    Image(
        image, LocalizedStrings.getLocalizedString("selfie.adjust"),
        Modifier.fillMaxSize()
            // The Java gesture handler stands for the suspend block pointerInput runs.
            .pointerInput(bitmap, size, AvatarGestureModifier(frameState, callback, bitmap, size) as suspend PointerInputScope.() -> Unit)
            .pointerInput(Unit) { detectTapGestures(onDoubleTap = { onReset() }) }
            .graphicsLayer(scaleX = frame.zoom, scaleY = frame.zoom, translationX = frame.dx, translationY = frame.dy)
            .testTag("selfie-photo"),
        contentScale = ContentScale.Crop,
    )
}
