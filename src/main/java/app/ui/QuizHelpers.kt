/*
 * Shows a quiz question that is read aloud and answered by voice, turns the recognized text into
 * an option choice, and adds blocking and factory helpers for Play services tasks plus a lazily
 * built icon. TalkQuestionScreen speaks the question once. When recognition goes from listening to
 * not listening, it passes the recognized text to submitAnswer. submitAnswer records the elapsed
 * seconds and stores the trimmed text. It then picks an option by keyword overlap or else by
 * weighted stems, gathers the other spheres the text mentions, writes all of this into the
 * screen's state holders, and speaks a confirmation built by buildResultText. Both await overloads
 * finish through getResult, which turns a completed Task into its value or an exception.
 */
package app.ui

import android.os.Looper
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.onboarding.AppLanguage
import app.onboarding.OnbState
import app.onboarding.OptionResult
import app.onboarding.Question
import app.onboarding.QuizBank
import app.onboarding.ScreenScaffold
import app.onboarding.SpeechController
import app.onboarding.SpeechPlayer
import app.onboarding.Sphere2
import app.onboarding.TalkContent
import app.onboarding.TalkFooter
import app.onboarding.TalkHeader
import app.onboarding.VoiceCache
import app.onboarding.words
import app.onboarding.OnboardingStore
import app.ui2.LocalAppTheme
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.math.abs
import kotlin.math.max

object QuizHelpers {

    /**
     * Holds the icon built by bedtimeIcon. It is null until the first call and reused after that.
     */
    var bedtime: ImageVector? = null

    @Composable
    fun TalkQuestionScreen(
        question: Question,
        sphere: Sphere2,
        bank: QuizBank,
        initialSelected: Int?,
        onBack: () -> Unit,
        onFinishEarly: () -> Unit,
        onClose: () -> Unit,
        onSkip: () -> Unit,
        onAnswer: (Int?, List<String>) -> Unit
    ) {
        val colors = LocalAppTheme.current
        val context = LocalContext.current
        val state = OnboardingStore.current()
        val keyboard = LocalSoftwareKeyboardController.current
        // Holds the final recognized text. It is passed to submitAnswer in the parameter named
        // error, so the trimmed answer is written there.
        val transcript = remember { mutableStateOf("") }
        // Elapsed answer time in whole seconds, written by submitAnswer from
        // SpeechController.startTime.
        val seconds = remember { mutableIntStateOf(0) }
        // The last scored result, or null until an answer has been scored.
        val pending = remember { mutableStateOf<OptionResult?>(null) }
        val listening = remember { mutableStateOf(false) }
        // Seeded from initialSelected only once. remember has no key, so a later initialSelected
        // does not reset it.
        val selected = remember { mutableStateOf(initialSelected) }
        // The live recognized text. submitAnswer reads it as the raw answer and then clears it.
        val partial = remember { mutableStateOf("") }
        // Records that a listening session really happened, so the false value on first
        // composition does not submit anything.
        val wasListening = remember { mutableStateOf(false) }

        // Recognition starts only after microphone permission is granted. A denial does nothing.
        val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) SpeechController.start(context)
        }

        // Keyed on Unit, so the question is spoken once each time the screen enters composition,
        // not on every recomposition.
        LaunchedEffect(Unit) {
            SpeechPlayer.speak(state.speed, state.voice, LocalizedStrings.pickLocalizedValue(question.text))
        }
        // Stops recognition when the screen leaves composition, so listening does not outlast
        // navigation.
        DisposableEffect(Unit) {
            onDispose { SpeechController.stopListening() }
        }

        val isListening = SpeechController.isListening()
        // submit what was heard once listening stops
        LaunchedEffect(isListening) {
            // The effect reruns on every change of isListening. For example, the sequence false,
            // true, false does nothing at first, then sets the flag, then clears it and submits
            // partial.value.
            if (isListening) {
                wasListening.value = true
            } else if (wasListening.value) {
                wasListening.value = false
                submitAnswer(
                    keyboard, question, sphere, state, seconds, partial, transcript,
                    pending, selected, listening, bank, partial.value
                )
            }
        }

        // Keyed on onBack, so the lambda stays the same across recompositions. Recognition is
        // stopped before navigating away.
        val handleBack = remember(onBack) {
            {
                SpeechController.stopListening()
                onBack()
            }
        }

        ScreenScaffold(
            handleBack,
            { TalkHeader(sphere, colors, onFinishEarly) },
            {
                TalkContent(
                    onAnswer, initialSelected, colors, onSkip, pending, listening, selected, transcript,
                    seconds, keyboard, question, sphere, state, bank, context, permissionLauncher, partial
                )
            },
            {
                TalkFooter(
                    question, onClose, bank, sphere, colors, state, transcript, seconds,
                    pending, listening, selected
                )
            }
        )
    }

    /**
     * Builds the spoken confirmation. With an option it gives the echo of the option text, then
     * the optional list of other spheres, then the "talk.right" phrase. Without an option it gives
     * the unsure phrase plus the spheres. Sphere ids the bank cannot find are dropped.
     */
    fun buildResultText(
        bank: QuizBank, question: Question, result: OptionResult
    ): String {
        val names = result.spheres.mapNotNull { id ->
            bank.findSphere(id)?.name?.let { LocalizedStrings.pickLocalizedValue(it) }
        }
        // Starts with a space so it can be appended directly. It is empty when no sphere names
        // were found.
        val spheresPart = if (names.isEmpty()) "" else " " + LocalizedStrings.getLocalizedString("talk.also", "spheres" to names.joinToString(", "))
        // An index outside the option list is treated the same as no option.
        val option = result.option?.let { idx -> question.options.getOrNull(idx) }
        return if (option != null) {
            LocalizedStrings.getLocalizedString("talk.echo", "answer" to LocalizedStrings.pickLocalizedValue(option.text)) + spheresPart + " " + LocalizedStrings.getLocalizedString("talk.right")
        } else {
            LocalizedStrings.getLocalizedString("talk.unsure") + spheresPart
        }
    }

    fun submitAnswer(
        keyboard: SoftwareKeyboardController?,
        question: Question,
        sphere: Sphere2,
        st: OnbState,
        timer: MutableIntState,
        partial: MutableState<String>,
        error: MutableState<String>,
        pending: MutableState<OptionResult?>,
        selected: MutableState<Int?>,
        listening: MutableState<Boolean>,
        bank: QuizBank,
        raw: String
    ) {
        val finalText = raw.trim()
        // Blank or whitespace-only input returns here and changes no state.
        if (finalText.isEmpty()) return

        // finalize timer snapshot
        val start = SpeechController.startTime
        // Rounds to the nearest second, so 2600 ms gives 3. With no recorded start time, it stores
        // 0.
        val seconds = if (start != null)
            Math.round((System.currentTimeMillis() - start) / 1000.0).toInt() else 0
        timer.intValue = seconds

        // finalize UI
        error.value = finalText.take(1000)
        partial.value = ""
        keyboard?.hide()

        // Local keyword scoring
        val text = error.value
        val catName = sphere.id
        // Null when no cache is loaded. That disables both the stem fallback and the detection of
        // other spheres.
        val data = VoiceCache.lazyLimit.value as VoiceCache?
        val srcWords = text.words()
        // Padded with spaces so that multi-word stems can be found at word starts, including the
        // first word.
        val textSeq = " " + srcWords.joinToString(" ") + " "

        var phraseIdx: Int? = null
        var phraseRatio = 0.0
        // For each option, counts the share of its words of three or more characters whose first
        // five characters equal those of some spoken word. For example, "sleep badly" against "i
        // sleep bad" matches only "sleep", giving 0.5. The strict comparison keeps the earliest
        // option on ties.
        question.options.forEachIndexed { idx, opt ->
            val keywords = LocalizedStrings.pickLocalizedValue(opt.text)
                .words()
                .map { it }
                .filter { it.length >= 3 }
            // Options with no usable words are skipped, which avoids dividing by zero.
            if (keywords.isEmpty()) return@forEachIndexed
            val matched = keywords.count { kw -> srcWords.any { it.take(5) == kw.take(5) } }
            val ratio = matched.toDouble() / keywords.size
            if (ratio > phraseRatio) {
                phraseRatio = ratio
                phraseIdx = idx
            }
        }
        var pickFromPhrases: Int? = phraseIdx
        // Below half the keywords the phrase match is dropped. Exactly 0.5 is kept.
        if (phraseRatio < 0.5) pickFromPhrases = null

        // Fall back to weighted stems; a negation among the two previous words flips the weight
        var pickFromTokens: Int? = null
        // Runs only when the phrase pass chose nothing and a cache is loaded.
        if (pickFromPhrases == null && data != null) {
            val raw = data.weightedStems
            val lang = AppLanguage.currentLanguage()
            // Falls back to the "ru" stems when the current language has none.
            val phrasesRaw = raw[lang] ?: raw["ru"] ?: emptyList<Pair<String, Double>>()
            val negList = data.negations[lang] ?: emptyList<String>()
            val negStems = negList.map { it }.toSet()
            var textLocal = textSeq
            val weightDistances = mutableListOf<Double>()
            // Multi-word and hyphenated stems are handled first. Each one found adds its weight
            // and is blanked out of textLocal, so the single-word pass does not count its words
            // again.
            phrasesRaw.forEach { (stem, weight) ->
                if (stem.contains(" ") || stem.contains("-")) {
                    val p = " $stem"
                    if (textLocal.contains(p)) {
                        weightDistances.add(weight.toDouble())
                        textLocal = textLocal.replace(stem, " ")
                    }
                }
            }
            val tokens = textLocal.words()
            tokens.forEachIndexed { idx, word ->
                val match = phrasesRaw.firstOrNull { !it.first.contains(" ") && word.startsWith(it.first) }
                if (match != null) {
                    val weight = match.second
                    val isNeg = (max(0, idx - 2) until idx).any { negStems.contains(tokens[it]) }
                    // A weight of 7 right after a negation counts as 3.
                    val d = if (isNeg) 10 - weight.toDouble() else weight.toDouble()
                    weightDistances.add(d)
                }
            }
            if (weightDistances.isNotEmpty()) {
                // Picks the option whose weight is closest to the mean of the collected weights.
                // Options without a weight are skipped, and ties go to the earliest option. For
                // example, weights 8 and 4 give a mean of 6, so options weighted 2, 5 and 9 have
                // distances 4, 1 and 3, and index 1 wins.
                val mean = weightDistances.average()
                val best = question.options.mapIndexedNotNull { idx, opt ->
                    opt.weight?.let { idx to abs(it - mean) }
                }.minByOrNull { it.second }?.first
                pickFromTokens = best
            }
        }

        // The phrase result takes priority. Null here means no option was chosen.
        val finalSel = pickFromPhrases ?: pickFromTokens

        val newSph = mutableListOf<String>()
        val woodMap = data?.sphereStems ?: emptyMap()
        // Collects every sphere other than the current one whose stems start any spoken word,
        // falling back to the "ru" stems.
        woodMap.forEach { (woodSphere, phrasesAny) ->
            if (woodSphere == catName) return@forEach
            val woodList = phrasesAny[AppLanguage.currentLanguage()]
                ?: phrasesAny["ru"] ?: emptyList<String>()
            val lower = woodList.map { it }
            val any = srcWords.any { w -> lower.any { l -> w.startsWith(l) } }
            if (any) newSph.add(woodSphere)
        }

        // Publishes the result, clears the listening flag, and then speaks the confirmation.
        val resultLocal = OptionResult(finalSel, newSph.toList())
        pending.value = resultLocal
        selected.value = finalSel
        listening.value = false
        SpeechPlayer.speak(st.speed, st.voice, buildResultText(bank, question, resultLocal))
    }

    // Blocking helpers for Play services tasks
    @Throws(InterruptedException::class, ExecutionException::class)
    fun <T> await(task: Task<T>): T {
        // Rejects the main thread, because latch.await would block the UI.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw IllegalStateException("Must not be called on the main application thread")
        }
        Preconditions.checkNotGoogleApiHandlerThread()
        Preconditions.checkNotNull(task, "Task must not be null")
        // A task that is already complete is read directly, without attaching listeners.
        if (task.isComplete) {
            return getResult(task)
        }
        val latch = CountDownLatch(1)
        // A direct executor runs each listener on the thread that completes the task, so the
        // countdown needs no other free thread.
        val executor = Executor { it.run() }
        // Success, failure and cancellation each release the latch, so every outcome ends the
        // wait.
        task.addOnSuccessListener(executor) { latch.countDown() }
        task.addOnFailureListener(executor) { latch.countDown() }
        task.addOnCanceledListener(executor) { latch.countDown() }
        // Waits with no time limit.
        latch.await()
        return getResult(task)
    }

    @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
    fun <T> await(task: Task<T>, timeout: Long): T {
        // The timeout is always counted in seconds.
        val unit = TimeUnit.SECONDS
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw IllegalStateException("Must not be called on the main application thread")
        }
        Preconditions.checkNotGoogleApiHandlerThread()
        Preconditions.checkNotNull(task, "Task must not be null")
        Preconditions.checkNotNull(unit, "TimeUnit must not be null")
        if (task.isComplete) {
            return getResult(task)
        }
        val latch = CountDownLatch(1)
        val executor = Executor { it.run() }
        task.addOnSuccessListener(executor) { latch.countDown() }
        task.addOnFailureListener(executor) { latch.countDown() }
        task.addOnCanceledListener(executor) { latch.countDown() }
        // await returns false when the time runs out before the task completes.
        if (!latch.await(timeout, unit)) {
            throw TimeoutException("Timed out waiting for Task")
        }
        return getResult(task)
    }

    /**
     * Runs the callable on the given executor and completes the returned task with its value or
     * exception. A Throwable that is not an Exception is wrapped in a RuntimeException, because
     * setException accepts only Exception.
     */
    fun <T> call(executor: Executor, callable: Callable<T>): Task<T> {
        Preconditions.checkNotNull(executor, "Executor must not be null")
        val source = TaskCompletionSource<T>()
        executor.execute {
            try {
                source.setResult(callable.call())
            } catch (e: Exception) {
                source.setException(e)
            } catch (t: Throwable) {
                source.setException(RuntimeException(t))
            }
        }
        return source.task
    }

    /**
     * Returns a task that has already failed with e.
     */
    fun <T> forException(e: Exception): Task<T> {
        val source = TaskCompletionSource<T>()
        source.setException(e)
        return source.task
    }

    /**
     * Returns a task that has already succeeded with value.
     */
    fun <T> forResult(value: T): Task<T> {
        val source = TaskCompletionSource<T>()
        source.setResult(value)
        return source.task
    }

    fun bedtimeIcon(): ImageVector {
        // After the first call this returns the stored vector, and the path below is not rebuilt.
        bedtime?.let { return it }
        return materialIcon(name = "Outlined.Bedtime") {
            materialPath {
                moveTo(9.27f, 4.49f)
                curveToRelative(-1.63f, 7.54f, 3.75f, 12.41f, 7.66f, 13.8f)
                curveTo(15.54f, 19.38f, 13.81f, 20.0f, 12.0f, 20.0f)
                curveToRelative(-4.41f, 0.0f, -8.0f, -3.59f, -8.0f, -8.0f)
                curveTo(4.0f, 8.55f, 6.2f, 5.6f, 9.27f, 4.49f)
                moveTo(11.99f, 2.01f)
                curveTo(6.4f, 2.01f, 2.0f, 6.54f, 2.0f, 12.0f)
                curveToRelative(0.0f, 5.52f, 4.48f, 10.0f, 10.0f, 10.0f)
                curveToRelative(3.71f, 0.0f, 6.93f, -2.02f, 8.66f, -5.02f)
                curveToRelative(-7.51f, -0.25f, -12.09f, -8.43f, -8.32f, -14.97f)
                curveTo(12.22f, 2.01f, 12.11f, 2.01f, 11.99f, 2.01f)
                lineTo(11.99f, 2.01f)
                close()
            }
        }.also { bedtime = it }
    }

    @Throws(ExecutionException::class)
    fun <T> getResult(task: Task<T>): T {
        if (task.isSuccessful) {
            return task.result
        }
        if (task.isCanceled) {
            throw CancellationException("Task is already canceled")
        }
        throw ExecutionException(task.exception)
    }
}
