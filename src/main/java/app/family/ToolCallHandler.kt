/*
 * Handles two kinds of call, chosen by variant. Variant 0 forwards a family request that asks for
 * step and home to be refreshed. Every other variant serves a voice tool call by name, editing
 * onboarding state and answering through a reply callback. owner, extra and the three invoke
 * arguments are cast to different types per variant, so a caller passing other shapes gets a
 * ClassCastException. The result is always Unit.
 */
package app.family

import androidx.compose.runtime.MutableState
import app.lira.VoiceSession
import app.onboarding.LifeMapAnalysis
import app.onboarding.OnboardingStore
import org.json.JSONObject

/**
 * Вид 0: запрос семьи с обновлением шагов и главной.
 * Иначе: обработчик tool_call — onboarding-действия.
 */
class ToolCallHandler(
    private val variant: Int,
    private val owner: Any?,
    private val extra: Any?
) : (Any?, Any?, Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?, third: Any?): Any? {
        when (variant) {
            0 -> {
                val tid = owner as String
                val state = extra as MutableState<Any?>
                val m = first as String
                val path = second as String
                val body = third as JSONObject?
                FamilyUtils.runRequest(tid, m, path, body, arrayOf("step", "home"), StringSetter(state, 0))
            }

            else -> {
                val session = owner as VoiceSession
                val then = extra as () -> Unit
                val name = first as String
                val args = second as JSONObject
                val reply = third as (JSONObject, Boolean) -> Unit
                when (name) {
                    "finish_intro" -> {
                        // Replies before arming the session's timeout, with then as its action and
                        // the current time as its start. This is the only reply passed false as
                        // its second argument.
                        reply(JSONObject().apply { put("ok", true) }, false)
                        session.forceStop = false
                        session.timeoutAction = then
                        session.timeoutStart = System.currentTimeMillis()
                    }

                    "set_important" -> {
                        // A missing "areas" clears the important areas. Keys not in categoryIds are
                        // dropped.
                        val arr = args.optJSONArray("areas")
                        // For example, three keys of which one is not in categoryIds save a
                        // two-element list, and the reply is sent after the save.
                        val areas = if (arr == null) {
                            emptyList()
                        } else {
                            (0 until arr.length()).map { idx -> arr.getString(idx) }
                                .filter { k -> LifeMapAnalysis.categoryIds.containsKey(k) }
                                .toList()
                        }

                        val cur = OnboardingStore.current()
                        OnboardingStore.save(cur.copy(important = areas))
                        reply(JSONObject().apply { put("ok", true) }, true)
                    }

                    "set_name" -> {
                        val s = args.optString("name", "")
                        val clean = s.trim().take(60)
                        // Trims the name and caps it at 60 characters, then skips saving an empty
                        // result or the literal text null, yet still replies ok.
                        if (clean.isNotEmpty() && clean != "null") {
                            val cur = OnboardingStore.current()
                            OnboardingStore.save(cur.copy(name = clean))
                        }
                        reply(JSONObject().apply { put("ok", true) }, true)
                    }

                    else -> reply(JSONObject().apply { put("ok", false); put("error", "unknown_tool") }, true)
                }
            }
        }
        return Unit
    }
}
