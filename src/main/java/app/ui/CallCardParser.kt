/*
 * Turns a call-card JSON object into a CallErrand, and separately derives a weight-adjusted
 * Typeface from the system configuration. The public CallCardParser entry hands off to a private
 * extension that reads top-level fields and the nested card, live, question and result objects.
 * Missing nested objects are replaced with empty ones, so every lookup falls back to its default.
 * The JSON extensions delegate to RideStatus and are reused throughout the parse.
 */
package app.ui

import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build
import app.call.CallAttempt
import app.call.CallErrand
import app.call.CallLine
import app.call.DateUtils2
import app.call.RideStatus
import org.json.JSONArray
import org.json.JSONObject

object CallCardParser {
    /** The call card of [json]; null without a non-blank `id`. */
    @JvmStatic
    fun parseCallCard(json: JSONObject): CallErrand? = json.parseCallCard()
}

/** The string at [key]; null when it is missing, JSON null, blank or "null". */
internal fun JSONObject.getNonBlankString(key: String): String? = RideStatus.getNonBlankString(this, key)

/** The objects of the array, skipping other entries; null gives an empty list. */
internal fun JSONArray?.parseObjects(): List<JSONObject> = RideStatus.parseObjects(this)

/** The non-blank strings of the array; null gives an empty list. */
internal fun JSONArray?.parseStrings(): List<String> = RideStatus.parseStrings(this)

/**
 * Разбор JSON-карточки звонка в [CallErrand]. Без непустого `id` возвращает null.
 */
private fun JSONObject.parseCallCard(): CallErrand? {
    // A card without a non-blank id yields null before any other field is read; every other field
    // has a fallback.
    val id = getNonBlankString("id") ?: return null
    val card = optJSONObject("card") ?: JSONObject()
    val callee = card.optJSONObject("callee") ?: JSONObject()
    // The title falls back to a localized default and is reused below as calleeName when the
    // callee has no name.
    val titleStr = card.getNonBlankString("title") ?: LocalizedStrings.getLocalizedString("Звонок")
    val estimate = card.optJSONObject("estimate") ?: JSONObject()
    val live = optJSONObject("live") ?: JSONObject()
    val ask = optJSONObject("question")
    val result = optJSONObject("result") ?: JSONObject()
    val appt = result.optJSONObject("appointment")
    // Joins whichever of specialist and doctor are present, e.g. only specialist "therapist" gives
    // "therapist", and both give "therapist · <doctor>". With neither, the empty string later
    // becomes null; otherwise its first letter is capitalized.
    val apptSection = listOf(
        appt?.getNonBlankString("specialist"),
        appt?.getNonBlankString("doctor"),
    ).filterNotNull().joinToString(" · ")
    val calEv = result.optJSONObject("calendar_event")
    val maySayArr = card.optJSONArray("may_say")
    // Read with opt rather than a typed getter because error may be an object or a string; a JSON
    // null matches neither cast and gives a null error.
    val err = opt("error")

    // Numeric and boolean fields read through typed getters inside try fall back on a missing or
    // mistyped value: maxCalls to null when absent or not positive, attempt numbers to 1, seconds
    // to 0 and flags to false. Transcript lines are filtered for text before mapIndexed, so index
    // counts kept lines only, e.g. three lines whose second is blank get indices 0 and 1.
    // clarificationText is set only when next_step.needed is true.
    return CallErrand(
        id = id,
        status = getNonBlankString("status") ?: "PROPOSED",
        planHash = getNonBlankString("plan_hash").orEmpty(),
        title = titleStr,
        goal = card.getNonBlankString("goal"),
        calleeName = callee.getNonBlankString("name") ?: titleStr,
        calleePhone = callee.getNonBlankString("phone"),
        calleeTimezone = card.getNonBlankString("timezone") ?: callee.getNonBlankString("timezone"),
        steps = card.optJSONArray("steps").parseObjects().mapNotNull { it.getNonBlankString("text") },
        // Элемент — объект с label/key либо простая строка (строки, похожие на JSON, отбрасываются).
        maySay = maySayArr?.let {
            (0 until it.length()).mapNotNull { i ->
                val entry = it.optJSONObject(i)
                // An object entry with neither label nor key falls through to optString, whose
                // JSON text starts with "{" and is dropped.
                val label = entry?.getNonBlankString("label") ?: entry?.getNonBlankString("key")
                label ?: it.optString(i)!!.takeIf { s -> s.isNotBlank() && !s.startsWith("{") }
            }
        } ?: emptyList(),
        mustNotSay = card.optJSONArray("must_not_say").parseStrings(),
        opening = card.getNonBlankString("opening"),
        maxCalls = card.optJSONObject("limits")?.let {
            (try { it.getInt("max_calls") } catch (e: Exception) { 0 }).takeIf { n -> n > 0 }
        },
        estimate = estimate.getNonBlankString("text") ?: estimate.getNonBlankString("display"),
        expiresAt = DateUtils2.parseIsoMillis(getNonBlankString("expires_at")),
        liveState = live.getNonBlankString("state"),
        nextAt = DateUtils2.parseIsoMillis(live.getNonBlankString("next_at")),
        liveNote = live.getNonBlankString("note"),
        questionId = ask?.getNonBlankString("id"),
        questionText = ask?.getNonBlankString("text"),
        outcome = result.getNonBlankString("outcome"),
        summary = result.getNonBlankString("summary"),
        appointmentSection = apptSection.takeIf { it.isNotBlank() }?.replaceFirstChar { it.uppercase() },
        appointmentStart = DateUtils2.parseIsoMillis(appt?.getNonBlankString("start")),
        calendarEventTitle = calEv?.getNonBlankString("title"),
        calendarEventStart = calEv?.getNonBlankString("start"),
        lines = optJSONArray("lines").parseObjects()
            .filter { !it.getNonBlankString("text").isNullOrBlank() }
            .mapIndexed { i, line ->
                CallLine(
                    index = i,
                    attemptNo = try { line.getInt("attempt_no") } catch (e: Exception) { 1 },
                    lira = line.getNonBlankString("speaker") == "lira",
                    text = line.getNonBlankString("text") ?: "",
                    t = line.optDouble("t", 0.0),
                )
            },
        attempts = result.optJSONArray("attempts").parseObjects().map { a ->
            CallAttempt(
                no = try { a.getInt("attempt_no") } catch (e: Exception) { 1 },
                outcome = a.getNonBlankString("outcome"),
                seconds = try { a.getInt("seconds") } catch (e: Exception) { 0 },
                recording = try { a.getBoolean("recording") } catch (e: Exception) { false },
                startedAt = DateUtils2.parseIsoMillis(a.getNonBlankString("started_at")),
            )
        },
        costText = optJSONObject("cost")?.getNonBlankString("text"),
        // error приходит объектом {message, code} либо строкой.
        error = (err as? JSONObject)?.let { it.getNonBlankString("message") ?: it.getNonBlankString("code") }
            ?: (err as? String)?.takeIf { it.isNotBlank() },
        resultTranscript = result.getNonBlankString("callee_said"),
        clarificationText = result.optJSONObject("next_step")
            ?.takeIf { try { it.getBoolean("needed") } catch (e: Exception) { false } }
            ?.getNonBlankString("text"),
        dismissed = try { getBoolean("dismissed") } catch (e: Exception) { false },
    )
}

/**
 * Применяет системную поправку насыщенности шрифта (API 31+). Если поправки нет — null.
 */
fun adjustFontWeight(configuration: Configuration, typeface: Typeface?): Typeface? {
    // Int.MAX_VALUE is the platform's undefined-adjustment value and 0 means no change; either of
    // these, a null typeface or an API level below 31 gives null.
    if (Build.VERSION.SDK_INT >= 31 && configuration.fontWeightAdjustment != Int.MAX_VALUE
        && configuration.fontWeightAdjustment != 0 && typeface != null
    ) {
        val weight = typeface.weight
        // The adjustment is added to the current weight and clamped to 1..1000, e.g. weight 400
        // with adjustment 300 gives 700, and 900 with 300 gives 1000; italic is kept.
        return Typeface.create(
            typeface,
            (configuration.fontWeightAdjustment + weight).coerceIn(1, 1000),
            typeface.isItalic,
        )
    }
    return null
}
