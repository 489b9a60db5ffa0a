/*
 * Works as a no-argument callback that, when the sheet flag is set, marks creation busy, clears
 * the last error, builds a JSON request from the form states and passes it to runAsync. The busy,
 * result and error states go to a ResultStateUpdater. showSheet is fixed when the object is built,
 * so an instance built with false does nothing when called.
 */
package app.invite

import androidx.compose.runtime.MutableState
import org.json.JSONArray
import org.json.JSONObject

class CreateRoomAction(
    val showSheet: Boolean,
    val createBusy: MutableState<Boolean>,
    val createError: MutableState<String?>,
    val name: MutableState<String>,
    val pickVib: MutableState<Boolean>,
    val pickedVibe: MutableState<String>,
    val peopleMode: MutableState<Boolean>,
    val peopleSel: MutableState<Set<String>>,
    val intentLens: MutableState<Boolean>,
    val liftEnabled: MutableState<Boolean>,
    val liftTap: MutableState<Boolean>,
    val files: MutableState<List<KitPick>>,
    val createResult: MutableState<Any>,
) : () -> Unit {
    override fun invoke() {
        if (showSheet) {
            createBusy.value = true
            createError.value = null

            // Surrounding spaces are trimmed off the name.
            val forName: String = name.value.trim()
            // Holds either nothing or just the one picked vibe.
            val video: Collection<String> = if (pickVib.value) listOf(pickedVibe.value) else emptyList()
            // The set's iteration order becomes the order of the times array.
            val times: Collection<String> = if (peopleMode.value) peopleSel.value.toList() else emptyList()
            val vibes = files.value
            // The casts hand over the same state objects, so the updater's writes land in the
            // states this form reads.
            @Suppress("UNCHECKED_CAST") val onResult = ResultStateUpdater(0, createBusy as MutableState<Any?>, createResult as MutableState<Any?>, createError as MutableState<Any?>)

            val body = JSONObject().apply {
                put("for_name", forName)
                put("video", JSONArray(video))
                put("pressure", liftEnabled.value)
                put("shopping", liftTap.value)
                put("big", true)
                put(
                    "vibes",
                    JSONArray(vibes.map {
                        JSONObject().apply {
                            put("vibe_id", it.vibeId)
                            put("source", it.source)
                        }
                    })
                )
                // The pills object is added only when at least one person is selected.
                if (times.isNotEmpty()) {
                    put("pills", JSONObject().apply {
                        put("times", JSONArray(times))
                        put("notify", intentLens.value)
                    })
                }
            }
            runAsync(
                ActionTask(1, body),
                onResult,
            )
        }
    }
}
