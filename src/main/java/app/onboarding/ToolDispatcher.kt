/*
 * Runs named tool calls with JSON arguments and answers each through a reply callback that takes a
 * result object and a boolean. Calls that change the question are checked against the shown and
 * pending question ids first. answer writes the chosen option into the shared states and applies
 * the step. close_sphere and skip hand off to VibeWebSupport step methods. finish_map ends the
 * voice session and then runs onFinishMap.
 */
package app.onboarding

import androidx.compose.runtime.MutableState
import app.ui.VibeWebSupport
import app.voice.MapVoiceController
import androidx.compose.runtime.snapshots.SnapshotStateList
import org.json.JSONObject

internal class ToolDispatcher(
    val mapController: MapVoiceController,
    val bank: QuizBank,
    val current: Question,
    val sphere: Sphere2,
    val pending: MutableState<String?>,
    val sel: MutableState<Int?>,
    val txt: MutableState<String>,
    val needs: MutableState<Boolean>,
    val understood: MutableState<QuizDtos.Understanding?>,
    val onFinishMap: () -> Unit,
    val skip: () -> Unit,
    val flag: SnapshotStateList<String>,
    val skipFlag: SnapshotStateList<String>,
    val sphereId: String,
) : Function3<String, JSONObject, Function2<JSONObject, Boolean, Unit>, Unit> {
    override fun invoke(name: String, args: JSONObject, reply: Function2<JSONObject, Boolean, Unit>) {
        val questionId = current.id
        val qid = args.optString("question_id", "")
        val ok = JSONObject().apply { put("ok", true) }
        // err always replies with ok=false, the error code and true as the flag. Successful
        // replies below pass false.
        fun err(code: String) {
            reply(JSONObject().apply {
                put("ok", false); put("error", code)
            }, true)
        }
        // Tools that change the current question only apply to the question being shown.
        val mutating = setOf("answer", "close_sphere", "skip")
        // Both conditions must hold: the argument must name the shown question, and pending must
        // still point to it. Otherwise the caller gets not_current together with the pending id.
        if (name in mutating && (qid != questionId || pending.value != questionId)) {
            reply(JSONObject().apply {
                put("ok", false); put("error", "not_current"); put("current", pending.value ?: "")
            }, true)
            return
        }
        when (name) {
            "answer" -> {
                // A missing or non-integer option becomes -1, and the range check below rejects it
                // as bad_option.
                val idx = try { args.getInt("option") } catch (e: Exception) { -1 }
                // A JSON null own_text counts as no text instead of being read through optString.
                val t = if (args.isNull("own_text")) "" else args.optString("own_text", "")
                if (idx !in current.options.indices) {
                    err("bad_option"); return
                }
                sel.value = idx; txt.value = t; needs.value = t.isNotEmpty()
                reply(ok, false)
                VibeWebSupport.applyStepResult(
                    bank, current, txt, sel, needs, understood, pending, skip, flag, skipFlag, sphereId,
                )
            }
            "close_sphere" -> {
                reply(ok, false)
                VibeWebSupport.enterStep(
                    sphere, bank, skip, pending, skipFlag, flag, sphereId, sel, txt, needs,
                )
            }
            "skip" -> {
                reply(ok, false)
                VibeWebSupport.enterPrompt(current, skip, pending, skipFlag, flag, bank, sphereId, sel, txt, needs)
            }
            "finish_map" -> {
                reply(ok, false)
                mapController.endSession()
                onFinishMap()
            }
            else -> err("unknown_tool")
        }
    }
}
