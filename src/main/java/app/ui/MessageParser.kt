package app.ui

import app.lira.Attachment
import app.lira.CalendarKey
import app.lira.Cart
import app.lira.LiraChatMessage
import app.lira.OggoLink
import app.lira.Places
import app.lira.Plan
import app.lira.StepDone
import app.lira.VaultForm
import app.lira.VibeBuild
import app.lira.VibeOpen
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.ParagraphIntrinsics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import org.json.JSONArray
import org.json.JSONObject
import java.math.BigDecimal
import one.messaging.chatkit.SozvSnippet

object MessageParser {

	/**
	 * Returns null only when the object lacks "id"; otherwise it always builds a message, even
	 * with no text or cards, reading the same "cards" array three times for typed cards,
	 * attachments and the voice flag.
	 */
	fun parseMessage(c: JSONObject): LiraChatMessage? {
		if (!c.has("id")) return null
		// A missing or non-array "cards" becomes an empty array, so all three passes over it
		// simply yield nothing.
		val cardsA = c.optJSONArray("cards") ?: JSONArray()
		val cards = cardsA.length()
		// get(...).toString() turns a numeric id such as 42 into "42", so ids of any JSON type end
		// up as strings.
		val id = c.get("id").toString()
		// Only the exact role "user" marks the message as the user's own; a missing or different
		// role counts as not mine.
		val mine = c.optString("role", "") == "user"
		val text = c.optStringOrNull("text").orEmpty()
		// Entries that are not objects, have an unknown kind or fail a required field are dropped,
		// so the result can be shorter than the array; the original order is kept.
		val cardList = (0 until cards).mapNotNull { i ->
			val o = cardsA.optJSONObject(i) ?: return@mapNotNull null
			when (o.optString("kind", "")) {
				"cart" -> {
					val cid = o.optStringOrNull("id") ?: return@mapNotNull null
					val open = o.optStringOrNull("open_url")
						?.takeIf { it.startsWith("https://") } ?: return@mapNotNull null
					// A missing "lines" array gives an empty list, and a non-string entry is read
					// with optString instead of being skipped.
					val lines = (0 until (o.optJSONArray("lines") ?: JSONArray()).length())
						.mapTo(ArrayList()) { (o.optJSONArray("lines") ?: JSONArray()).optString(it) }
					Cart(
						id = cid,
						title = o.optStringOrNull("title") ?: "Wolt",
						subtitle = o.optStringOrNull("subtitle"),
						lines = lines,
						totalText = o.optStringOrNull("total_text"),
						address = o.optStringOrNull("address"),
						openUrl = open,
						openLabel = o.optStringOrNull("open_label") ?: LocalizedStrings.getLocalizedString("Открыть в Wolt"),
						note = o.optStringOrNull("note"),
					)
				}
				"calendar_add" -> CalendarParser.parseDraft(o.optJSONObject("draft"))?.let { CalendarKey(it) }
				"places" -> {
					val list = SozvSnippet.parseList(o.optJSONArray("snippets"))
					// A places card with no parsed snippets is dropped rather than shown empty.
					if (list.isEmpty()) null else Places(list)
				}
				"plan" -> PlanParser.parse(o)?.let { Plan(it) }
				"vibe_open" -> {
					val vid = o.optStringOrNull("id") ?: return@mapNotNull null
					// When "name" is absent, the id doubles as the displayed name.
					VibeOpen(vid, o.optStringOrNull("name") ?: vid)
				}
				"vibe_build" -> VibeBuild(o.optStringOrNull("prompt") ?: "")
				"oggo_link" -> {
					// An oggo_link card needs both a provider object and a successful
					// ServiceParser result; its default title uses the provider name.
					val provObj = o.optJSONObject("provider") ?: return@mapNotNull null
					val prov = ServiceParser.parse(provObj) ?: return@mapNotNull null
					OggoLink(
						provider = prov,
						title = o.optStringOrNull("title") ?: LocalizedStrings.getLocalizedString("Связать с {0}", prov.name),
						text = o.optStringOrNull("text") ?: ""
					)
				}
				"step_done" -> StepDone(
					day = o.optStringOrNull("day") ?: "",
					title = o.optStringOrNull("title") ?: "",
				)
				"vault_form" -> VaultForm(
					id = o.optStringOrNull("id") ?: "",
					title = o.optStringOrNull("title") ?: "",
				)
				else -> null
			}
		}
		// Attachment cards are collected in this second pass, so they never appear in cardList,
		// and those with a blank or missing id are skipped.
		val atts = (0 until cards).mapNotNull { i ->
			val o = cardsA.optJSONObject(i) ?: return@mapNotNull null
			if (o.optString("kind", "") != "attachment") return@mapNotNull null
			val aid = o.optString("id", "").takeIf { it.isNotBlank() } ?: return@mapNotNull null
			Attachment(
				aid,
				o.optString("type", "file"),
				o.optString("name", ""),
				o.optString("mime", ""),
				try { o.getInt("size") } catch (_: Exception) { 0 },
				null,
			)
		}
		// The voice flag is true if any card object has the kind "voice"; such cards add nothing
		// to cardList or attachments.
		return LiraChatMessage(id, mine, text, cardList, voice = (0 until cards).any { cardsA.optJSONObject(it)?.optString("kind", "") == "voice" }, attachments = atts)
	}

	/**
	 * Built on first read and cached in _stopIcon, so later reads return the same instance.
	 */
	val stopIcon: ImageVector
		get() = _stopIcon ?: ImageVector.Builder("Filled.Stop", 24.dp, 24.dp, 24f, 24f).apply {
			// Traces a 12-by-12 filled square from (6,6) to (18,18) inside the 24-unit viewport.
			val nodes = arrayListOf(
				PathNode.MoveTo(6.0f, 6.0f),
				PathNode.RelativeHorizontalTo(12.0f),
				PathNode.RelativeVerticalTo(12.0f),
				PathNode.HorizontalTo(6.0f),
				PathNode.Close,
			)
			addPath(nodes, fill = SolidColor(Color.Black))
		}.build().also { _stopIcon = it }

	var _stopIcon: ImageVector? = null

	// Parses the first n chars as a decimal number; long digit runs are split above splitLen.
	fun toBigDecimalCompat(n: Int, ch: CharArray, splitLen: Int): BigDecimal {
		// scl counts characters after the dot and before any exponent marker; for "12.50e1" it is
		// 2, later adjusted by the exponent to 1.
		var scl = 0
		var neg = false
		var sign = false
		var expSign = false
		var expPos = -1
		var dot = -1
		var digStart = 0

		var j = 0
		while (j < n) {
			val c = ch[j]
			when (c) {
				'-' -> {
					// A sign seen after the exponent marker is only checked for repetition,
					// because the exponent text, sign included, is parsed by toInt below.
					if (expPos >= 0) {
						if (expSign) throw NumberFormatException("Multiple signs in exponent")
						expSign = true
					} else {
						if (sign) throw NumberFormatException("Multiple signs in number")
						neg = true
						sign = true
						digStart = j + 1
					}
				}
				'+' -> {
					if (expPos >= 0) {
						if (expSign) throw NumberFormatException("Multiple signs in exponent")
						expSign = true
					} else {
						if (sign) throw NumberFormatException("Multiple signs in number")
						sign = true
						digStart = j + 1
					}
				}
				'.' -> {
					if (dot >= 0) throw NumberFormatException("Multiple decimal points")
					dot = j
				}
				'e', 'E' -> {
					if (expPos >= 0) throw NumberFormatException("Multiple exponent markers")
					expPos = j
				}
				else -> { if (dot >= 0 && expPos < 0) scl++ }
			}
			j++
		}
		val intLen = if (expPos >= 0) expPos else n
		val exp = if (expPos >= 0) {
			val e = String(ch, expPos + 1, n - expPos - 1).toInt()
			// For "12.50e1", adj = 2 - 1 = 1, so the result keeps one fractional digit.
			val adj = scl.toLong() - e.toLong()
			if (adj > Int.MAX_VALUE || adj < Int.MIN_VALUE) {
				throw NumberFormatException("Scale out of range: $adj while adjusting scale $scl to exponent $e")
			}
			scl = adj.toInt()
			e
		} else 0
		// For "12.50e1", the integer digits "12" are scaled by 10^1 to 120, and the fraction
		// digits "50" by 10^(1-2) to 5.0, giving 125.0.
		var result = if (dot >= 0) {
			var r = parseBigDecimalPart(ch, digStart, dot - digStart, exp, splitLen)
			val fpLen = intLen - dot - 1
			r = r.add(parseBigDecimalPart(ch, dot + 1, fpLen, exp - fpLen, splitLen))
			r
		} else {
			parseBigDecimalPart(ch, digStart, intLen - digStart, exp, splitLen)
		}
		// setScale restores the scale counted from the input, so 125.0 keeps its trailing zero.
		if (scl != 0) result = result.setScale(scl)
		// Digits are parsed unsigned and the sign is applied last.
		if (neg) result = result.negate()
		return result
	}

	// Digit runs longer than splitLen are parsed in two halves and added back together.
	fun parseBigDecimalPart(ch: CharArray, offset: Int, len: Int, exp: Int, splitLen: Int): BigDecimal {
		// For "12345" with splitLen 2 and exp 0, this gives "12" scaled by 10^3 plus "345", which
		// splits again into "3" scaled by 10^2 plus "45", totalling 12345.
		if (len > splitLen) {
			val half = len / 2
			return parseBigDecimalPart(ch, offset, half, exp + len - half, splitLen)
				.add(parseBigDecimalPart(ch, offset + half, len - half, exp, splitLen))
		} else {
			// An empty digit run, as in ".5" before the dot, contributes zero.
			if (len == 0) return BigDecimal.ZERO
			else {
				var d = BigDecimal(ch, offset, len)
				if (exp != 0) d = d.scaleByPowerOfTen(exp)
				return d
			}
		}
	}

	/**
	 * Measures text with no span styles or placeholders, then lays it out within speed, with
	 * calendar as the maximum line count and ellipsis on.
	 */
	fun createStream(text: String, baselineShift: TextStyle, speed: Constraints, paragraphStyle: Density, locale: FontFamily.Resolver, calendar: Int, style: Int): Paragraph {
		val empty = emptyList<Nothing>()
		var styledText = ParagraphIntrinsics(text, baselineShift, empty, empty, paragraphStyle, locale)
		return Paragraph(styledText, speed, calendar, true)
	}

}
