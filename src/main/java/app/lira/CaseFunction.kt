/*
 * Maps a case number to a one-argument function. Each case casts its argument to the type it
 * expects and returns a value or Unit. The cases cover chat sending and refresh, onboarding text
 * saves, localized labels, JSON parsing into onboarding models, Compose semantics and transitions,
 * reminder settings and small string formatting. Cases 12 and 20 build CaseFunction(13) and
 * CaseFunction(21) and use them as typed lambdas, so those two numbers must keep their meaning. An
 * argument of the wrong type makes the cast throw ClassCastException.
 */
package app.lira

import app.ui.optNullableString
import app.ui.jsonObjectToMap
import app.ui.LocalizedStrings
import android.content.Context
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import app.onboarding.BankOption
import app.onboarding.TtsDisposer as EffectDisposer
import app.onboarding.MapThread
import app.onboarding.OnboardingStore
import app.onboarding.Persona
import app.onboarding.StepFollowupScheduler
import app.onboarding.Sphere2
import app.onboarding.SphereResult
import app.onboarding.DayStepDef
import androidx.compose.animation.slideInVertically
import app.onboarding.Slice as StatRow
import one.messaging.chatkit.SozvSnippetListView
import org.json.JSONObject
import java.util.Date

/**
 * One-argument function bodies selected by [caseIndex].
 * Cases 13 and 21 also serve as helpers for cases 12 and 20.
 */
class CaseFunction(val caseIndex: Int) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?): Any? = when (caseIndex) {
        0 -> {
            val context = p0 as Context
            SozvSnippetListView(context)
        }
        1 -> {
            val text = p0 as String
            LiraManager.sendMessage(text)
            Unit
        }
        2 -> {
            val prompt = p0 as String
            LiraManager.promptSheetOpen.value = false
            LiraManager.sendMessage(prompt)
            Unit
        }
        3 -> {
            p0 as Result<*>
            // The Result is not inspected, so the chat is refreshed after both success and
            // failure.
            LiraManager.refreshChat(true)
            Unit
        }
        4 -> {
            p0 as DisposableEffectScope
            EffectDisposer(0)
        }
        5 -> {
            val value = p0 as String
            val state = OnboardingStore.current()
            // Names longer than 40 characters are cut, and an empty name is stored as null, not as
            // an empty string.
            val clipped = value.take(40)
            OnboardingStore.save(state.copy(customName = if (clipped.isEmpty()) null else clipped))
            Unit
        }
        6 -> {
            val result = p0 as SphereResult
            LocalizedStrings.pickLocalizedValue(result.sphere.name) + " " + result.scoreLabel()
        }
        7 -> {
            val pair = p0 as Pair<*, *>
            // The first element picks the map.thread key, and the second is cut to an integer, so
            // a second value of 2.7 adds " 2".
            LocalizedStrings.getLocalizedString("map.thread." + (pair.first as String)) + " " + (pair.second as Number).toInt()
        }
        8 -> {
            val result = p0 as SphereResult
            LocalizedStrings.pickLocalizedValue(result.sphere.name)
        }
        9 -> {
            val result = p0 as SphereResult
            LocalizedStrings.pickLocalizedValue(result.sphere.name)
        }
        10 -> {
            val thread = p0 as MapThread
            // Cases 10 and 11 both return a copy stamped with the current wall-clock time in
            // milliseconds.
            thread.copy(updatedAt = System.currentTimeMillis())
        }
        11 -> {
            val thread = p0 as MapThread
            thread.copy(updatedAt = System.currentTimeMillis())
        }
        12 -> {
            p0 as AnimatedContentTransitionScope<*>
            // Case 13 starts the slide at a third of the full height, rounded toward zero, so 300
            // px gives 100 and 100 px gives 33.
            val enter = slideInVertically(initialOffsetY = CaseFunction(13) as (Int) -> Int) + fadeIn()
            val exit = fadeOut()
            ContentTransform(enter, exit)
        }
        13 -> (p0 as Int) / 3
        14 -> {
            val value = p0 as String
            val state = OnboardingStore.current()
            // The text is capped at 500 characters; cases 14 and 15 write the same field in the
            // same way.
            OnboardingStore.save(state.copy(customCharacter = value.take(500)))
            Unit
        }
        15 -> {
            val value = p0 as String
            val state = OnboardingStore.current()
            OnboardingStore.save(state.copy(customCharacter = value.take(500)))
            Unit
        }
        16 -> {
            // A null value is shown as an em dash after the label.
            val row = p0 as StatRow
            "${row.label} ${row.value ?: "\u2014"}"
        }
        17 -> {
            val json = p0 as JSONObject
            val id = json.getString("id")
            val style = json.getString("style")
            val name = jsonObjectToMap(json, "name")
            val sub = jsonObjectToMap(json, "sub")
            val anim = json.optNullableString("anim")
            Persona(id, style, name, sub, anim)
        }
        18 -> {
            val json = p0 as JSONObject
            val icon = json.optJSONObject("icon")
            val id = json.getString("id")
            val order = json.getInt("order")
            val name = jsonObjectToMap(json, "name")
            val desc = jsonObjectToMap(json, "desc")
            val wheel = json.getString("wheel")
            // Icon colours fall back to the wheel value when there is no icon object
            val sc = icon?.optString("sc", "") ?: json.getString("wheel")
            // When an icon object exists but lacks sc or sc2, that colour becomes an empty string,
            // not the wheel value.
            val sc2 = icon?.optString("sc2", "") ?: json.getString("wheel")
            // A missing or non-boolean base_foundation is read as false, and the rest of the parse
            // goes on.
            val baseFoundation = try {
                json.getBoolean("base_foundation")
            } catch (e: Exception) {
                false
            }
            Sphere2(id, order, name, desc, wheel, sc, sc2, baseFoundation)
        }
        19 -> {
            val json = p0 as JSONObject
            val id = json.getString("id")
            val sphere = json.getString("sphere")
            val weak = json.optNullableString("weak")
            val title = jsonObjectToMap(json, "title")
            // Detail and vibe are converted only when they are JSON objects; otherwise they stay
            // null.
            val detail = if (json.optJSONObject("detail") != null) jsonObjectToMap(json, "detail") else null
            val vibe = if (json.optJSONObject("vibe") != null) jsonObjectToMap(json, "vibe") else null
            DayStepDef(id, sphere, weak, title, detail, vibe)
        }
        20 -> {
            val json = p0 as JSONObject
            val keys = json.keys()
            // Only the language keys hold texts
            val languages = keys.asSequence().filter(CaseFunction(21) as (String) -> Boolean)
            // A LinkedHashMap keeps the languages in the order the key iterator returned them.
            val texts = LinkedHashMap<String, String>()
            for (key in languages) {
                texts[key] = json.optString(key, "")
            }
            // Weight is null when w is absent or JSON null, and NaN when it is present but not a
            // number.
            val weight = if (!json.isNull("w")) json.optDouble("w", Double.NaN) else null
            val branch = json.optNullableString("branch")
            BankOption(texts, weight, branch)
        }
        21 -> {
            // Only ru, en and ka pass; null and every other code give false.
            val code = p0 as String?
            listOf("ru", "en", "ka").contains(code)
        }
        22 -> {
            // Cases 22 to 24 each set a localized accessibility description on one selfie control.
            val receiver = p0 as SemanticsPropertyReceiver
            receiver.contentDescription = LocalizedStrings.getLocalizedString("selfie.gallery")
            Unit
        }
        23 -> {
            val receiver = p0 as SemanticsPropertyReceiver
            receiver.contentDescription = LocalizedStrings.getLocalizedString("selfie.shoot")
            Unit
        }
        24 -> {
            val receiver = p0 as SemanticsPropertyReceiver
            receiver.contentDescription = LocalizedStrings.getLocalizedString("selfie.flip")
            Unit
        }
        25 -> {
            val triple = p0 as Triple<*, *, *>
            val name = triple.first as String
            val time = (triple.third as Number).toLong()
            // Date.toString shows the time in the default time zone, joined to the name with @.
            name + "@" + Date(time)
        }
        26 -> {
            val enabled = p0 as Boolean
            // The remind flag is written before the update is enqueued and the alarms are
            // rescheduled. Because apply updates the in-memory preferences at once, the calls that
            // follow can read the new value.
            StepFollowupScheduler.preferences().edit().putBoolean("remind", enabled).apply()
            StepFollowupScheduler.enqueueUpdate()
            StepFollowupScheduler.scheduleAlarms(StepFollowupScheduler.appContext)
            Unit
        }
        27 -> {
            val b = p0 as Byte
            // Each byte becomes two lowercase hex digits, and negative bytes wrap, so 10 gives 0a
            // and -1 gives ff.
            String.format("%02x", b)
        }
        28 -> {
            p0 as DisposableEffectScope
            EffectDisposer(1)
        }
        else -> {
            // Any other case number wraps the text in guillemets, so hi becomes «hi».
            val text = p0 as String
            "\u00ab$text\u00bb"
        }
    }
}
