package app.ui

import app.lira.Attachment
import app.lira.CalendarKey
import app.lira.Cart
import app.lira.LiraChatMessage
import app.lira.OggoLink
import app.lira.PlacesLink
import app.lira.PlanLink
import app.lira.StepDoneLink
import app.lira.VaultLink
import app.lira.VibeBuildLink
import app.lira.VibeOpenLink
import java.math.BigDecimal
import one.messaging.chatkit.SozvSnippet

object MessageParser {

	fun parseMessage(c: R6.c_2): LiraChatMessage? {
		// A message without an id is rejected as a whole.
		if (!c.a.containsKey("id")) return null
		val cardsA = c.o("cards") ?: R6.a_2()
		val cards = cardsA.a
		val id = c.a("id").toString()
		val mine = c.s("role", "") == "user"
		val text = c.getStringOrNull("text").orEmpty()
		val cardList = (0 until cards.size).mapNotNull { i ->
			val o = cardsA.h(i) ?: return@mapNotNull null
			when (o.s("kind", "")) {
				"cart" -> {
					val cid = o.getStringOrNull("id") ?: return@mapNotNull null
					// A cart card without an https open_url is dropped from the list rather than
					// shown.
					val open = o.getStringOrNull("open_url")
						?.takeIf { it.startsWith("https://") } ?: return@mapNotNull null
					val lines = (0 until (o.o("lines") ?: R6.a_2()).a.size)
						.map { (o.o("lines") ?: R6.a_2()).i(it) }
					Cart(
						id = cid,
						title = o.getStringOrNull("title") ?: "Wolt",
						subtitle = o.getStringOrNull("subtitle"),
						lines = lines,
						totalText = o.getStringOrNull("total_text"),
						address = o.getStringOrNull("address"),
						openUrl = open,
						openLabel = o.getStringOrNull("open_label") ?: localized("Открыть в Wolt"),
						note = o.getStringOrNull("note"),
					)
				}
				"calendar_add" -> CalendarParser.parseDraft(o.p("draft"))?.let { CalendarKey(it) }
				"places" -> {
					val list = SozvSnippet.parseList(o.o("snippets"))
					// A places card with no snippets is dropped.
					if (list.isEmpty()) null else PlacesLink(list)
				}
				"plan" -> PlanParser.parsePlan(o)?.let { PlanLink(it) }
				"vibe_open" -> {
					val vid = o.getStringOrNull("id") ?: return@mapNotNull null
					VibeOpenLink(vid, o.getStringOrNull("name") ?: vid)
				}
				"vibe_build" -> VibeBuildLink(o.getStringOrNull("prompt") ?: "")
				"oggo_link" -> {
					val provObj = o.p("provider") ?: return@mapNotNull null
					val prov = ProviderParser.parseProvider(provObj) ?: return@mapNotNull null
					OggoLink(
						provider = prov,
						title = o.getStringOrNull("title") ?: localized("Связать с {0}", prov.name),
						text = o.getStringOrNull("text") ?: ""
					)
				}
				"step_done" -> StepDoneLink(
					day = o.getStringOrNull("day") ?: "",
					title = o.getStringOrNull("title") ?: "",
				)
				"vault_form" -> VaultLink(
					id = o.getStringOrNull("id") ?: "",
					title = o.getStringOrNull("title") ?: "",
				)
				else -> null
			}
		}
		// Attachments come from the same cards array, in a second pass. Kinds not matched in the
		// first pass fall to else and give null there.
		val atts = (0 until cards.size).mapNotNull { i ->
			val o = cardsA.h(i) ?: return@mapNotNull null
			if (o.s("kind", "") != "attachment") return@mapNotNull null
			val aid = o.s("id", "").takeIf { it.isNotBlank() } ?: return@mapNotNull null
			Attachment(
				id = aid,
				type = o.s("type", "file"),
				name = o.s("name", ""),
				mime = o.s("mime", ""),
				size = try { o.d("size") } catch (_: Exception) { 0 },
				null,
			)
		}
		return LiraChatMessage(id, mine, text, cardList, isVoice = (0 until cards.size).any { cardsA.h(it)?.s("kind", "") == "voice" }, attachments = atts)
	}

	val stopIcon: x0.e_2
		get() = _stopIcon ?: x0.d_2("Filled.Stop", false).apply {
			val nodes = arrayListOf(
				x0.l_2(6.0f, 6.0f),
				x0.p_2(12.0f),
				x0.t_2(12.0f),
				x0.j(6.0f),
				x0.h_2.b,
			)
			x0.d_2.a(this, nodes, 0, r0.N_2(r0.q_2.b))
		}.b().also { _stopIcon = it }

	var _stopIcon: x0.e_2? = null

	// Parses the first n chars as a decimal number; long digit runs are split above splitLen.
	fun toBigDecimalCompat(n: Int, ch: CharArray, splitLen: Int): BigDecimal {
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
					if (expPos >= 0) {
						if (expSign) throw NumberFormatException("Multiple signs in exponent")
						expSign = true
					} else {
						if (sign) throw NumberFormatException("Multiple signs in number")
						neg = true
						sign = true
						// The sign is skipped by starting the digits after it. A sign after the
						// exponent marker stays part of the exponent text, which toInt reads.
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
			// After folding in the exponent, the final scale is the fraction digit count minus the
			// exponent. For "1.25e1" that is 2 - 1 = 1, giving 12.5. It must fit an Int for
			// setScale, so anything outside that range is rejected.
			val adj = scl.toLong() - e.toLong()
			if (adj > Int.MAX_VALUE || adj < Int.MIN_VALUE) {
				throw NumberFormatException("Scale out of range: $adj while adjusting scale $scl to exponent $e")
			}
			scl = adj.toInt()
			e
		} else 0
		var result = if (dot >= 0) {
			var r = parseBigDecimalPart(ch, digStart, dot - digStart, exp, splitLen)
			val fpLen = intLen - dot - 1
			// Fraction digits are scaled down by their own count. For "1.25" this is "25" times
			// 10^-2 = 0.25, plus the integer part 1.
			r = r.add(parseBigDecimalPart(ch, dot + 1, fpLen, exp - fpLen, splitLen))
			r
		} else {
			parseBigDecimalPart(ch, digStart, intLen - digStart, exp, splitLen)
		}
		// Setting the scale keeps trailing fraction zeros, so "1.50" ends with scale 2.
		if (scl != 0) result = result.setScale(scl)
		if (neg) result = result.negate()
		return result
	}

	// Digit runs longer than splitLen are parsed in two halves and added back together.
	fun parseBigDecimalPart(ch: CharArray, offset: Int, len: Int, exp: Int, splitLen: Int): BigDecimal {
		if (len > splitLen) {
			val half = len / 2
			// The high half is shifted left by the length of the low half. For "123456" with
			// splitLen 4, "123" is scaled by 3 to give 123000, and "456" is added to it.
			return parseBigDecimalPart(ch, offset, half, exp + len - half, splitLen)
				.add(parseBigDecimalPart(ch, offset + half, len - half, exp, splitLen))
		} else {
			// An empty run, such as "5." or ".5", contributes zero.
			if (len == 0) return BigDecimal.ZERO
			else {
				var d = BigDecimal(ch, offset, len)
				if (exp != 0) d = d.scaleByPowerOfTen(exp)
				return d
			}
		}
	}

	fun createStream(text: String, baselineShift: T0.N_2, speed: Long, paragraphStyle: f1.c_2, locale: X0.i_2, calendar: Int, style: Int): T0.a_2 {
		val empty = emptyList<Nothing>()
		var styledText = b1.c_2(text, baselineShift, empty, empty, locale, paragraphStyle)
		return T0.a_2(styledText, calendar, 1, speed)
	}

}
