/*
 * Sorts direct-chat messages into recent transcript lines and recent snippets, measured against a
 * given clock with 30 seconds of slack. It also builds the join payload and pulls message objects
 * out of a response. A message with no parsable timestamp always counts as fresh. For example,
 * with nowMs 100000, a message created at 70000 is kept and one at 69999 is dropped.
 */
package one.sozv.chatkit.call

import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

internal object SozvAgentCallHistory {
	class Fresh(val lines: List<JSONObject>, val snippets: List<JSONObject>)

	private val PATTERNS = listOf("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss",)

	const val EVENT_JOIN = "direct_chat_join"
	const val EVENT_HISTORY = "direct_chat_history"
	const val EVENT_MESSAGE = "direct_chat_message"
	const val LIMIT = 20
	const val SLACK_MS = 30_000L

	fun fresh(messages: List<JSONObject>, nowMs: Long): Fresh {
		val lines = mutableListOf<JSONObject>()
		val snippets = mutableListOf<JSONObject>()
		for (message in messages) {
			if (isFreshLine(message, nowMs)) {
				lines.add(message)
			}
			if (isFreshSnippet(message, nowMs)) {
				snippets.add(message)
			}
		}
		return Fresh(lines, snippets)
	}

	fun isFreshLine(message: JSONObject, nowMs: Long): Boolean {
		// A missing or unparsable created_at keeps the line.
		val createdMs = dateMs(message.opt("created_at")) ?: return true
		return createdMs >= nowMs - SLACK_MS
	}

	fun isFreshSnippet(message: JSONObject, nowMs: Long): Boolean {
		val keys = listOf("updated_at", "edited_at", "created_at")
		// The newest of the three stamps decides, so an old message that was edited recently still
		// counts as a fresh snippet.
		val dates = keys.mapNotNull { dateMs(message.opt(it)) }
		val freshestMs = dates.maxOrNull() ?: return true
		return freshestMs >= nowMs - SLACK_MS
	}

	fun joinPayload(args: SozvTenantCallArgs): JSONObject = JSONObject().apply {
		put("roomToken", args.roomToken)
		put("participantToken", args.participantToken)
		put("limit", LIMIT)
	}

	/**
	 * A null object or a missing array gives an empty list, and entries that are not objects are
	 * skipped.
	 */
	fun messages(json: JSONObject?): List<JSONObject> = json?.optJSONArray("messages")?.let { arr ->
			(0 until arr.length()).mapNotNull { arr.optJSONObject(it) }
		} ?: emptyList()

	// Tries each pattern strictly in UTC; null when no pattern matches.
	fun dateMs(value: Any?): Long? {
		// Non-string values become empty and return null.
		val s = (value as? String)
			.orEmpty()
			.trim()
		if (s.isEmpty()) {
			return null
		}
		for (pattern in PATTERNS) {
			runCatching {
				// Each attempt builds its own non-lenient formatter, since SimpleDateFormat
				// instances are not thread-safe. Patterns without a zone are read as UTC.
				val f =
					SimpleDateFormat(pattern, Locale.US)
				f.timeZone = TimeZone.getTimeZone("UTC")
				f.isLenient = false
				f.parse(s)?.time
			}.getOrNull()
				?.let {
					return it
				}
		}
		return null
	}

}
