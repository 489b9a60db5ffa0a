/*
 * Serves two screens through one callable, with the behaviour chosen by which constructor set
 * kind. Kind 0 validates a goal form held in Compose states and posts the new goal for a team.
 * Kind 1 handles a quiz answer: a blank answer starts voice input, and any other answer is
 * submitted through QuizHelpers. Fields are nullable and filled only by the matching constructor,
 * and invoke force-unwraps the ones its branch needs. The shared fields change meaning by kind:
 * submitting holds a busy Boolean for kind 0 but the typed answer String for kind 1.
 */
package app.family

import android.content.pm.PackageManager
import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.core.content.ContextCompat
import app.onboarding.OnbState
import app.onboarding.OptionResult
import app.onboarding.Question
import app.onboarding.QuizBank
import app.onboarding.SpeechController
import app.onboarding.SpeechPlayer
import app.onboarding.Sphere2
import app.goals.GoalRequestCallback
import app.ui.LocalizedStrings
import app.ui.QuizHelpers
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TeamScreenAction : () -> Any? {
    var kind: Int = 0
    var submitting: MutableState<*>? = null
    var callback: (() -> Any?)? = null
    var targetState: MutableIntState? = null
    var titleState: MutableState<*>? = null
    var sphereState: MutableState<*>? = null
    var measureValueState: MutableState<*>? = null
    var valueState: MutableState<*>? = null
    var stepsSet: SnapshotStateList<*>? = null
    var membersSet: SnapshotStateList<*>? = null
    var teamId: String? = null
    var sphere: Sphere2? = null
    var errorState: MutableState<String?>? = null
    var countState: MutableIntState? = null
    var periodState: MutableState<*>? = null

    private var context: Context? = null
    private var host: ActivityResultLauncher<String>? = null
    private var listener: SoftwareKeyboardController? = null
    private var question: Question? = null
    private var quizMap: OnbState? = null
    private var bank: QuizBank? = null

    /**
     * For kind 1, the state fields are only carriers: they are passed to submitAnswer cast as
     * MutableState of String, OptionResult?, Int? and Boolean, whatever their field names suggest.
     */
    constructor(
        submittingState: MutableState<String>,
        context: Context,
        host: ActivityResultLauncher<String>,
        listener: SoftwareKeyboardController,
        question: Question,
        sphere2: Sphere2,
        quizMap: OnbState,
        targetState: MutableIntState,
        titleState: MutableState<*>,
        sphereState: MutableState<*>,
        measureState: MutableState<*>,
        valueState: MutableState<*>,
        bank: QuizBank
    ) {
        kind = 1
        submitting = submittingState
        this.context = context
        this.host = host
        this.listener = listener
        this.question = question
        this.sphere = sphere2
        this.quizMap = quizMap
        this.targetState = targetState
        this.titleState = titleState
        this.sphereState = sphereState
        this.measureValueState = measureState
        this.valueState = valueState
        this.bank = bank
    }

    /**
     * For kind 0, the form states must hold Strings (title, sphere, measure, value, period), since
     * invoke casts them unchecked.
     */
    constructor(
        stepsSet: SnapshotStateList<*>,
        membersSet: SnapshotStateList<*>,
        teamId: String,
        submitting: MutableState<Boolean>,
        titleState: MutableState<*>,
        sphereState: MutableState<*>,
        measureValueState: MutableState<*>,
        valueState: MutableState<*>,
        errorState: MutableState<String?>,
        targetState: MutableIntState,
        countState: MutableIntState,
        periodState: MutableState<*>,
        callback: () -> Any?
    ) {
        kind = 0
        this.stepsSet = stepsSet
        this.membersSet = membersSet
        this.teamId = teamId
        this.submitting = submitting
        this.titleState = titleState
        this.sphereState = sphereState
        this.measureValueState = measureValueState
        this.valueState = valueState
        this.errorState = errorState
        this.targetState = targetState
        this.countState = countState
        this.periodState = periodState
        this.callback = callback
    }

    override fun invoke(): Any? {
        val a = Unit
        if (kind == 0) {
            val stepsSet = this.stepsSet!!
            val membersSet = this.membersSet!!
            val teamId = this.teamId!!
            @Suppress("UNCHECKED_CAST")
            val submitting = this.submitting as MutableState<Boolean>
            val errorState = this.errorState!!
            val periodState = this.periodState!!
            val callback = this.callback!!
            // While a submission is in flight, the call does nothing; together with setting the
            // flag before the request, this stops a second tap from posting the goal twice.
            if (!submitting.value) {
                val title = titleState!!.value as String
                // A blank title is ignored silently, with no error message set.
                if (!title.isBlank()) {
                    val body = JSONObject()
                    body.put("title", title.trim())
                    body.put("sphere", sphereState!!.value as String)
                    val measure = measureValueState!!.value as String
                    body.put("measure", measure)
                    when (measure) {
                        "sum" -> {
                            // The amount must parse to a positive number: "abc" becomes 0.0 and,
                            // like "-5", fails with an error message, while "1500" sends a target
                            // of 1500.0 with the fixed unit symbol.
                            val d1 = (valueState!!.value as String).toDoubleOrNull()
                            val doubleValue: Double = d1 ?: 0.0
                            if (doubleValue <= 0.0) {
                                errorState.value = LocalizedStrings.getLocalizedString("\u0423\u043a\u0430\u0436\u0438\u0442\u0435 \u0441\u0443\u043c\u043c\u0443.")
                                return a
                            }
                            body.put("target", doubleValue)
                            body.put("unit", "\u20bd")
                            // Due date is the chosen number of months from now
                            val instance = Calendar.getInstance()
                            // The due date is targetState months from today.
                            // Calendar clamps the day, so the 31st plus one month lands on the
                            // last day of a shorter month.
                            instance.add(Calendar.MONTH, targetState!!.intValue)
                            val time = instance.time
                            // The US locale keeps the digits ASCII, so the due date is always
                            // yyyy-MM-dd, for example 2 months after the 31st of a month gives the
                            // clamped last day of the target month.
                            val s2 = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(time)
                            body.put("due_on", s2)
                        }
                        "count" -> {
                            // Count goals send the counter and the period with no range check, so
                            // a target of 0 is posted as is.
                            body.put("target", countState!!.intValue)
                            body.put("period", periodState.value as String)
                        }
                        "steps" -> {
                            // A steps goal needs at least one step; otherwise an error is shown
                            // and nothing is posted.
                            if (stepsSet.isEmpty()) {
                                errorState.value = LocalizedStrings.getLocalizedString("\u0414\u043e\u0431\u0430\u0432\u044c\u0442\u0435 \u0445\u043e\u0442\u044f \u0431\u044b \u043e\u0434\u0438\u043d \u0448\u0430\u0433.")
                                return a
                            }
                            body.put("steps", JSONArray(stepsSet.toList()))
                        }
                        else -> {
                            // Any other measure value sends only a period, with no target.
                            body.put("period", periodState.value as String)
                        }
                    }
                    // The members key is sent only when at least one member is selected.
                    if (membersSet.isNotEmpty()) {
                        body.put("members", JSONArray(membersSet.toList()))
                    }
                    submitting.value = true
                    // The goal is posted to the team's /goals path with the two keys "goals" and
                    // "home". The callback, busy flag and error state are handed to
                    // GoalRequestCallback for the response.
                    FamilyUtils.runRequest(
                        teamId,
                        "POST",
                        "/goals",
                        body,
                        arrayOf("goals", "home"),
                        GoalRequestCallback(callback, submitting, errorState)
                    )
                }
            }
            return a
        }
        // Every kind other than 0 reaches this path, and it throws if the kind 1 constructor was
        // not used.
        val context = this.context!!
        val host = this.host!!
        val listener = this.listener!!
        val question = this.question!!
        val sphere = this.sphere!!
        val quizMap = this.quizMap!!
        val bank = this.bank!!
        val submitting = this.submitting!!
        // Here submitting holds the current answer text; a blank or whitespace-only answer
        // switches to voice input instead of submitting.
        if ((submitting.value as String).isBlank()) {
            // Empty input: start voice input, asking for the microphone permission first if needed
            SpeechPlayer.stop()
            // Without the permission, only the permission request is launched, and
            // listening does not start in this call.
            if (ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                SpeechController.start(context)
            } else {
                host.launch("android.permission.RECORD_AUDIO")
            }
        } else {
            // The raw, untrimmed text is submitted together with every carrier state and the bank.
            val value = submitting.value as String
            @Suppress("UNCHECKED_CAST")
            QuizHelpers.submitAnswer(listener, question, sphere, quizMap, targetState!!, submitting as MutableState<String>, titleState as MutableState<String>, sphereState as MutableState<OptionResult?>, measureValueState as MutableState<Int?>, valueState as MutableState<Boolean>, bank, value)
        }
        return a
    }
}
