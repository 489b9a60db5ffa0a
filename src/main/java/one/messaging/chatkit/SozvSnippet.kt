/*
 * Models a chat snippet card and turns loosely typed JSON into it. The card can be a ride, route,
 * place, quote, shift, receipt or generic card. The companion's parse functions are lenient: they
 * read optional fields through the helpers str, num, bool, objects and strings, accept alternate
 * key names and fall back to defaults, and return null only when a snippet has no title or the
 * input cannot be read. Builder is a second way to assemble the same immutable value in code,
 * trimming and dropping blank inputs as it goes. The static subtitle helpers strip text that
 * repeats the status or the route, and displaySubtitle uses them.
 */
package one.messaging.chatkit

import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import kotlin.math.floor

/**
 * An immutable snippet whose list fields default to empty and whose optional parts default to
 * null. displaySubtitle strips the status prefix first, then drops the route parts from what is
 * left.
 */
data class SozvSnippet(
    val type: Type,
    val rawType: String,
    val id: String,
    val title: String,
    val subtitle: String? = null,
    val address: String? = null,
    val about: String? = null,
    val status: Status? = null,
    val source: Source? = null,
    val photos: List<String> = emptyList(),
    val price: String? = null,
    val tags: List<String> = emptyList(),
    val rows: List<Row> = emptyList(),
    val route: Route? = null,
    val lines: List<Line> = emptyList(),
    val total: Line? = null,
    val actions: List<Action> = emptyList(),
    val routeApps: List<RouteApp> = emptyList(),
    val driver: Driver? = null,
    val time: String? = null,
    val payment: Payment? = null,
    val map: MapPoint? = null,
    val more: More? = null,
    val order: String? = null,
    val live: Boolean = false,
    val pin: Boolean? = null,
    val placeKind: String? = null,
    val attribution: String? = null,
) {
    /** The subtitle without a leading status text and without parts naming a route endpoint. */
    val displaySubtitle: String?
        get() = subtitleDroppingRoute(subtitleDroppingStatus(subtitle, status?.text), route)
    /** Prefers an explicit order, else the first action payload carrying `order_id`. */
    val orderNumber: String?
        get() = order ?: actions.firstNotNullOfOrNull { action ->
            action.payload
                ?.takeIf { it.has("order_id") && !it.isNull("order_id") }
                ?.opt("order_id")
                ?.takeIf { it is String || it is Number }
                ?.toString()
                ?.trim()
                ?.takeIf { it.isNotEmpty() }
        }

    /**
     * A missing pin counts as not pinned; only an explicit true pins.
     */
    val isPinned: Boolean
        get() = pin == true
    /**
     * Returns a copy and leaves this instance unchanged; passing null clears the flag rather than
     * keeping the old one.
     */
    fun withPin(pinned: Boolean?): SozvSnippet = copy(pin = pinned)

    data class Line(val label: String, val value: String)

    data class Row(
        val icon: String?,
        val title: String,
        val subtitle: String?,
        val value: String?,
    )

    data class Point(
        val label: String,
        val lat: Double?,
        val lon: Double?,
    ) {
        val hasCoordinates: Boolean
            get() = lat != null && lon != null
    }

    data class Route(
        val from: Point?,
        val to: Point,
        val eta: String?,
        /** Path points as (lat, lon) pairs. */
        val path: List<Pair<Double, Double>>? = null,
    )

    data class Status(val text: String, val tone: Tone)

    data class Source(val label: String, val own: Boolean)

    data class RouteApp(
        val id: String,
        val title: String,
        val subtitle: String?,
        val urlTemplate: String?,
        val own: Boolean,
    )

    data class Payment(
        val label: String,
        val status: String?,
        val statusTone: Tone = Tone.MUTED,
    )

    /**
     * When only a numeric rating is given, ratingText defaults to formatRating of it, so 5.0
     * becomes "5" and 4.7 stays "4.7".
     */
    data class Driver(
        val name: String,
        val photo: String?,
        val rating: Double?,
        val phone: String?,
        val ratingText: String? = rating?.let { SozvSnippet.formatRating(it) },
    )

    /** Map seed from a snippet. */
    data class MapPoint(val lat: Double, val lon: Double, val zoom: Int?)

    data class More(
        val title: String,
        val count: Int,
        val items: List<SozvSnippet>,
    )

    /** Accent tone (from `status.tone`). unknown tones fall back to muted. */
    enum class Tone(val wire: String) {
        // Each wire string is the lowercase token matched by of.
        OK("ok"), WARN("warn"), BAD("bad"), MUTED("muted");

        companion object {
            /**
             * Trims and lowercases before matching, so " OK " maps to OK, while "red" or null maps
             * to MUTED.
             */
            fun of(wire: String?): Tone = wire?.trim()?.lowercase(Locale.ROOT)
                ?.let { key -> entries.firstOrNull { it.wire == key } } ?: MUTED
        }
    }

    /**
     * A snippet button. Buttons without a style: [parse] marks the first primary and the
     * rest secondary.
     */
    data class Action(
        val id: String,
        val title: String,
        val style: Style,
        val icon: String?,
        val payload: JSONObject?,
    )

    enum class Style(val wire: String) {
        PRIMARY("primary"), SECONDARY("secondary"), DANGER("danger");

        companion object {
            /**
             * Same matching as Tone.of, but any unknown or missing style becomes SECONDARY, never
             * PRIMARY.
             */
            fun of(wire: String?): Style =
                wire?.trim()?.lowercase(Locale.ROOT)?.let { key -> entries.firstOrNull { it.wire == key } }
                    ?: SECONDARY
        }
    }

    /**
     * Snippet variant. Unknown types use [CARD].
     */
    enum class Type(val wire: String) {
        RIDE("ride"),
        ROUTE("route"),
        PLACE("place"),
        QUOTE("quote"),
        SHIFT("shift"),
        RECEIPT("receipt"),
        CARD("card");

        companion object {
            /**
             * Unknown types such as "poll" become CARD; parse keeps the original text separately
             * in rawType.
             */
            @JvmStatic
            fun of(wire: String?): Type =
                wire?.trim()?.lowercase(Locale.ROOT)?.let { value -> entries.firstOrNull { it.wire == value } }
                    ?: CARD
        }
    }

    /**
     * A mutable assembler for snippets built in code. Most setters pass text through clean, so
     * blank or whitespace-only input leaves the field null, and add methods silently skip items
     * whose required text is blank. Each call to build copies the lists, so the builder can keep
     * being used afterwards without changing snippets it already produced.
     */
    class Builder(
        private val type: Type,
        private val id: String,
        private val title: String,
    ) {
        private var subtitle: String? = null
        private var address: String? = null
        private var about: String? = null
        private var status: Status? = null
        private var source: Source? = null
        private var price: String? = null
        private var time: String? = null
        private var payment: Payment? = null
        private var route: Route? = null
        private var map: MapPoint? = null
        private var driver: Driver? = null
        private var total: Line? = null
        private var order: String? = null
        private var live = false
        private var pin: Boolean? = null
        private var placeKind: String? = null
        private var attribution: String? = null
        private val photos = ArrayList<String>()
        private val tags = ArrayList<String>()
        private val rows = ArrayList<Row>()
        private val lines = ArrayList<Line>()
        private val actions = ArrayList<Action>()
        private val routeApps = ArrayList<RouteApp>()
        private var moreTitle: String? = null
        private var moreCount = 0
        private val moreItems = ArrayList<SozvSnippet>()

        /**
         * Calling a setter with blank text clears any earlier value instead of keeping it.
         */
        fun subtitle(value: String?) = apply { subtitle = clean(value) }

        fun address(value: String?) = apply { address = clean(value) }

        fun about(value: String?) = apply { about = clean(value) }

        /**
         * A blank text clears the status even if a tone is given, because a Status always needs
         * text.
         */
        fun status(text: String?, tone: Tone) = apply { status = clean(text)?.let { Status(it, tone) } }

        fun source(label: String?, own: Boolean) = apply { source = clean(label)?.let { Source(it, own) } }

        fun price(value: String?) = apply { price = clean(value) }

        fun time(value: String?) = apply { time = clean(value) }

        /**
         * This overload uses Payment's default MUTED tone for the status.
         */
        fun payment(label: String?, status: String?) = apply {
            payment = clean(label)?.let { Payment(it, clean(status)) }
        }

        fun payment(label: String?, status: String?, tone: Tone) = apply {
            payment = clean(label)?.let { Payment(it, clean(status), tone) }
        }

        fun order(value: String?) = apply { order = clean(value) }

        fun attribution(value: String?) = apply { attribution = clean(value) }

        fun live(value: Boolean) = apply { live = value }

        fun pin(value: Boolean?) = apply { pin = value }

        fun placeKind(value: String?) = apply { placeKind = clean(value)?.lowercase(Locale.ROOT) }

        /**
         * A blank name sets driver to null, which removes a driver set by an earlier call; the
         * rating is stored as given, with no range check.
         */
        fun driver(name: String, photo: String?, rating: Double?, phone: String?) = apply {
            driver = clean(name)?.let { normalizedName ->
                Driver(normalizedName, clean(photo), rating, clean(phone))
            }
        }

        /**
         * Only the label is required; the value is trimmed but kept even when empty.
         */
        fun total(label: String, value: String) = apply {
            total = clean(label)?.let { Line(it, value.trim()) }
        }

        fun route(from: Point?, to: Point, eta: String?) = apply {
            route = Route(from, to, clean(eta))
        }

        /**
         * Zoom is clamped to 3..19, so 25 becomes 19 and 1 becomes 3; null zoom stays null.
         * Coordinates are not range-checked here, unlike in parse.
         */
        fun map(lat: Double, lon: Double, zoom: Int?) = apply {
            map = MapPoint(lat, lon, zoom?.let { minOf(19, maxOf(3, it)) })
        }

        /**
         * A null or blank title still turns the more section on, with an empty title, because
         * orEmpty makes moreTitle non-null.
         */
        fun more(title: String?, count: Int) = apply {
            moreTitle = clean(title).orEmpty()
            moreCount = count
        }

        /**
         * Only http and https URLs are kept; anything else is ignored rather than rejected.
         */
        fun addPhoto(url: String) = apply {
            clean(url)?.takeIf { it.startsWith("https://") || it.startsWith("http://") }?.let(photos::add)
        }

        fun addTag(value: String) = apply { clean(value)?.let(tags::add) }

        fun addRow(icon: String?, title: String, subtitle: String?, value: String?) = apply {
            clean(title)?.let { rows.add(Row(clean(icon), it, clean(subtitle), clean(value))) }
        }

        fun addLine(label: String, value: String) = apply {
            clean(label)?.let { lines.add(Line(it, value.trim())) }
        }

        /**
         * Both id and title must be non-blank; the payload object is stored by reference.
         */
        fun addAction(id: String, title: String, style: Style, icon: String?, payload: JSONObject?) =
            apply { clean(id)?.let { actionId -> clean(title)?.let { actionTitle -> actions.add(Action(actionId, actionTitle, style, clean(icon), payload)) } } }

        /**
         * Title falls back to the id when blank, so a route app always has a label.
         */
        fun addRouteApp(id: String, title: String, subtitle: String?, urlTemplate: String?, own: Boolean) = apply {
            clean(id)?.let { appId ->
                routeApps.add(RouteApp(appId, clean(title) ?: appId, clean(subtitle), clean(urlTemplate), own))
            }
        }

        /**
         * Adding an item turns on the more section. Its own more is stripped, so nesting never
         * goes past one level, matching what parse allows.
         */
        fun addMoreItem(item: SozvSnippet) = apply {
            if (moreTitle == null) moreTitle = ""
            moreItems.add(item.copy(more = null))
        }

        /**
         * The more count is the larger of the declared count and the items added. For example,
         * more("x", 2) with three items gives 3. Without more or addMoreItem calls, the more field
         * stays null. rawType is always the enum's wire form.
         */
        fun build(): SozvSnippet = SozvSnippet(
            type = type,
            rawType = type.wire,
            id = id.trim(),
            title = title.trim().ifEmpty { type.wire },
            subtitle = subtitle,
            address = address,
            about = about,
            status = status,
            source = source,
            photos = photos.toList(),
            price = price,
            tags = tags.toList(),
            rows = rows.toList(),
            route = route,
            lines = lines.toList(),
            total = total,
            actions = actions.toList(),
            routeApps = routeApps.toList(),
            driver = driver,
            time = time,
            payment = payment,
            map = map,
            more = moreTitle?.let { More(it, maxOf(moreCount, moreItems.size), moreItems.toList()) },
            order = order,
            live = live,
            pin = pin,
            placeKind = placeKind,
            attribution = attribution,
        )

        /**
         * Trims and maps blank to null; every optional text setter relies on this.
         */
        private fun clean(value: String?): String? = value?.trim()?.takeIf { it.isNotEmpty() }
    }

    /**
     * Parsing entry points and the lenient JSON helpers they share.
     */
    companion object {
        /** Known place kinds. */
        @JvmField
        val PLACE_KINDS = listOf(
            "coffee", "food", "bar", "bakery", "icecream", "fastfood", "carwash", "fuel",
            "charge", "tyres", "store", "parking", "hotel", "other",
        )

        /** Null for non-snippets or invalid input; invalid snippet media is filtered out. */
        @JvmStatic
        fun parse(json: String): SozvSnippet? =
            runCatching { parse(JSONObject(json)) }.getOrNull()

        /**
         * A place point may be either `{"label": "...", "lat": ..., "lon": ...}` (explicit
         * coordinates) or a bare string label. A string point carries no coordinates.
         */
        private fun point(obj: JSONObject, key: String): Point? {
            // A nested object is tried first. If it lacks a label, str returns null for an object
            // value too, so the point is null and a missing "to" then drops the whole route.
            obj.optJSONObject(key)?.let { nested -> point(nested)?.let { return it } }
            return str(obj, key)?.let { label -> Point(label, null, null) }
        }

        /**
         * Coordinates are optional, each with alias keys, but the label is required. Coordinates
         * are not range-checked here.
         */
        private fun point(obj: JSONObject): Point? {
            val lat = num(obj, "lat") ?: num(obj, "latitude")
            val lon = num(obj, "lon") ?: num(obj, "lng") ?: num(obj, "longitude")
            val label = str(obj, "label") ?: return null
            return Point(label, lat, lon)
        }

        /** Null for non-snippets or invalid input; invalid snippet media is filtered out. */
        @JvmStatic
        fun parse(obj: JSONObject?): SozvSnippet? = parse(obj, 0)

        /**
         * depth limits recursion: only the top level reads "more", and its items are parsed at
         * depth 1, so their own more sections are ignored.
         */
        private fun parse(obj: JSONObject?, depth: Int): SozvSnippet? {
            // Accept either the bare snippet object or a `{kind:"snippet", ...}` wrapper.
            val card = obj ?: return null
            // The nested "snippet" object is used only when kind is exactly "snippet"; otherwise
            // the object itself is read as the snippet.
            val data = card.optJSONObject("snippet")
                ?.takeIf { str(card, "kind") == "snippet" } ?: card
            val title = str(data, "title") ?: return null
            val type = str(data, "type") ?: "card"
            // "fields" is read only when "lines" yields no usable line, so the two are never
            // merged.
            val lines = objects(data, "lines").mapNotNull(::line).ifEmpty {
                objects(data, "fields").mapNotNull(::line)
            }
            // Buttons carry no style; the first one is primary.
            val actions = objects(data, "actions").mapNotNull { action(it, null) }.ifEmpty {
                // Reached only when "actions" gives nothing. An explicit style on a button still
                // wins over this position-based fallback.
                objects(data, "buttons").mapIndexedNotNull { index, button ->
                    action(button, if (index == 0) Style.PRIMARY else Style.SECONDARY)
                }
            }
            // Each field is optional and read independently, so a bad value in one field leaves it
            // null or empty without failing the whole snippet.
            return SozvSnippet(
                type = Type.of(type),
                rawType = type,
                id = str(data, "id").orEmpty(),
                title = title,
                subtitle = str(data, "subtitle"),
                address = str(data, "address"),
                about = str(data, "about"),
                status = data.optJSONObject("status")?.let { item ->
                    str(item, "text")?.let { Status(it, Tone.of(str(item, "tone"))) }
                } ?: str(data, "status")?.let { Status(it, Tone.MUTED) },
                source = data.optJSONObject("source")?.let { item ->
                    str(item, "label")?.let {
                        // A missing or non-boolean "own" makes getBoolean throw, and that is
                        // caught as false.
                        Source(it, try { item.getBoolean("own") } catch (e: Exception) { false })
                    }
                } ?: str(data, "source")?.let { Source(it, false) },
                photos = strings(data, "photos").filter { it.startsWith("https://") || it.startsWith("http://") },
                price = str(data, "price"),
                tags = strings(data, "tags"),
                rows = objects(data, "rows").mapNotNull { item ->
                    val label = str(item, "title") ?: return@mapNotNull null
                    Row(
                        icon = str(item, "icon"),
                        title = label,
                        subtitle = str(item, "subtitle"),
                        value = str(item, "value"),
                    )
                },
                // A route without its end point is dropped.
                route = data.optJSONObject("route")?.let { item ->
                    val to = point(item, "to") ?: return@let null
                    // Path keeps only valid two-element coordinate pairs, caps them at the first
                    // 128 valid ones and becomes null when fewer than two remain, since one point
                    // draws no line.
                    Route(
                        point(item, "from"), to, str(item, "eta"),
                        (item.optJSONArray("path")?.length() ?: 0).let { count ->
                            (0 until count).mapNotNull { index ->
                                val pair = item.optJSONArray("path")?.opt(index) as? JSONArray
                                // Elements that are not arrays, or arrays of another length, are
                                // skipped rather than failing the route.
                                if (pair == null || pair.length() != 2) return@mapNotNull null
                                val lat = try { pair.getDouble(0) } catch (e: Exception) { Double.NaN }
                                val lon = try { pair.getDouble(1) } catch (e: Exception) { Double.NaN }
                                // Unreadable values became NaN above, so one check rejects both
                                // bad types and out-of-range values; for example, [95, 10] is
                                // dropped because latitude must be within ±90.
                                if (lat.isNaN() || lon.isNaN() || lat !in -90.0..90.0 || lon !in -180.0..180.0) null else Pair(lat, lon)
                            }
                        }
                            .take(128)
                            .takeIf { it.size >= 2 },
                    )
                },
                lines = lines,
                total = data.optJSONObject("total")?.let(::line),
                actions = actions,
                routeApps = objects(data, "route_apps").mapNotNull { item ->
                    // `name` is accepted in place of `title`.
                    val id = str(item, "id") ?: return@mapNotNull null
                    RouteApp(
                        id = id,
                        title = str(item, "title") ?: str(item, "name") ?: id,
                        subtitle = str(item, "subtitle"),
                        urlTemplate = str(item, "url_template"),
                        own = try { item.getBoolean("own") } catch (e: Exception) { false },
                    )
                },
                driver = data.optJSONObject("driver")?.let { item ->
                    val name = str(item, "name") ?: return@let null
                    // The raw rating text is kept for display. A string like "4,8" is parsed to
                    // 4.8 after swapping the comma, while ratingText stays "4,8".
                    val ratingText = str(item, "rating")
                    val photo = str(item, "photo")?.takeIf { it.startsWith("https://") || it.startsWith("http://") }
                    Driver(
                        name = name,
                        photo = photo,
                        rating = num(item, "rating") ?: ratingText?.replace(',', '.')?.toDoubleOrNull(),
                        phone = str(item, "phone"),
                        ratingText = ratingText,
                    )
                } ?: str(data, "driver")?.let { Driver(it, null, null, null) },
                time = str(data, "when"),
                payment = data.optJSONObject("payment")?.let { item ->
                    val label = str(item, "label") ?: return@let null
                    // A status object supplies text and tone; otherwise a plain status string is
                    // used with MUTED. A payment object without a label falls back to nothing,
                    // because the string fallback only reads non-object values.
                    item.optJSONObject("status")?.let { status ->
                        Payment(label, str(status, "text"), Tone.of(str(status, "tone")))
                    } ?: Payment(label, str(item, "status"), Tone.MUTED)
                } ?: str(data, "payment")?.let { Payment(it, null, Tone.MUTED) },
                map = data.optJSONObject("map")?.let { item ->
                    val lat = num(item, "lat") ?: num(item, "latitude") ?: return@let null
                    val lon = num(item, "lon") ?: num(item, "lng") ?: num(item, "longitude") ?: return@let null
                    // Out-of-range coordinates discard the whole map seed rather than clamping it.
                    if (lat !in -90.0..90.0 || lon !in -180.0..180.0) return@let null
                    // Zoom is truncated to an integer and clamped like in Builder.map: 2.7 becomes
                    // 2, then 3.
                    val zoom = num(item, "zoom")?.toInt()?.let { minOf(19, maxOf(3, it)) }
                    MapPoint(lat, lon, zoom)
                },
                more = if (depth <= 0) data.optJSONObject("more")?.let { item ->
                    val items = objects(item, "items").mapNotNull { parse(it, depth + 1) }
                    // A positive declared count wins even over fewer items; for example, count 10
                    // with 3 items stays 10. A missing or zero count uses the item count, and no
                    // items with no count gives no more section.
                    val count = num(item, "count")?.toInt()?.takeIf { it > 0 } ?: items.size
                    if (items.isEmpty() && count == 0) null else More(str(item, "title").orEmpty(), count, items)
                } else null,
                order = str(data, "order"),
                live = bool(data, "live") ?: false,
                pin = bool(data, "pin"),
                placeKind = str(data, "kind")?.lowercase(Locale.ROOT),
                attribution = str(data, "attribution"),
            )
        }

        /**
         * Requires an id and either title or label, in that order of preference.
         */
        private fun action(obj: JSONObject, fallback: Style?): Action? {
            val id = str(obj, "id") ?: return null
            val title = str(obj, "title") ?: str(obj, "label") ?: return null
            // The elvis applies only to the else branch. An explicit style key always goes through
            // Style.of, so even a null or unknown style gives SECONDARY, not the positional
            // fallback.
            val style = if (obj.has("style")) Style.of(str(obj, "style")) else fallback
                ?: Style.SECONDARY
            return Action(id, title, style, str(obj, "icon"), obj.optJSONObject("payload"))
        }

        /** Accepts JSON booleans, numbers or boolean-like strings; other shapes give null. */
        private fun bool(obj: JSONObject, key: String): Boolean? {
            // Number values are truncated first, so 0.5 reads as false and 2 as true; an empty
            // string counts as false, and an unrecognized word such as "maybe" gives null.
            if (!obj.has(key) || obj.isNull(key)) return null
            return when (val value = obj.opt(key)) {
                is Boolean -> value
                is Number -> value.toInt() != 0
                is String -> when (value.trim().lowercase(Locale.ROOT)) {
                    "1", "true", "yes" -> true
                    "0", "", "false" -> false
                    else -> null
                }
                else -> null
            }
        }

        /**
         * Only the label is required; a missing value becomes an empty string.
         */
        private fun line(obj: JSONObject): Line? {
            val label = str(obj, "label") ?: return null
            return Line(label, str(obj, "value").orEmpty())
        }

        /** Accepts JSON numbers or numeric strings. */
        private fun num(obj: JSONObject, key: String): Double? {
            // Numeric strings are trimmed before parsing, so " 12.5 " works, and a blank string
            // gives null.
            if (!obj.has(key) || obj.isNull(key)) return null
            val value = when (val candidate = obj.opt(key)) {
                is Number -> candidate.toDouble()
                is String -> candidate.trim().toDoubleOrNull()
                else -> null
            }
            // NaN and infinities are rejected, so callers only ever see finite numbers.
            return value?.takeIf { it.isFinite() }
        }

        /**
         * Non-object elements are skipped, so a mixed array yields only its objects, in order.
         */
        private fun objects(obj: JSONObject, key: String): List<JSONObject> {
            val array = obj.optJSONArray(key) ?: return emptyList()
            return (0 until array.length()).mapNotNull { array.optJSONObject(it) }
        }

        private fun str(obj: JSONObject, key: String): String? {
            // Numbers and booleans become text, such as "42" or "true"; objects and arrays give
            // null, and the result is trimmed with blank mapped to null.
            if (!obj.has(key) || obj.isNull(key)) return null
            val raw = when (val value = obj.opt(key)) {
                is String -> value
                is Number, is Boolean -> value.toString()
                else -> return null
            }
            return raw.trim().takeIf { it.isNotEmpty() }
        }

        private fun strings(obj: JSONObject, key: String): List<String> {
            val array = obj.optJSONArray(key) ?: return emptyList()
            return (0 until array.length()).mapNotNull { index ->
                // A JSON null element is not "null" text.
                if (JSONObject.NULL == array.opt(index)) return@mapNotNull null
                // Unlike str, booleans are skipped here and only strings and numbers are kept.
                when (val value = array.opt(index)) {
                    is String -> value
                    is Number -> value.toString()
                    else -> null
                }?.trim()?.takeIf { it.isNotEmpty() }
            }
        }

        /** Avoids rendering `5.0` for whole-number ratings. */
        internal fun formatRating(value: Double): String =
            if (value == floor(value) && !value.isInfinite()) value.toLong().toString() else value.toString()

        /**
         * Reads the snippet from message metadata, applying its `pinned` flag.
         * Without a valid snippet, returns null.
         */
        @JvmStatic
        fun fromMessageMetadata(metadata: JSONObject?): SozvSnippet? {
            // The pinned flag is read from the metadata, outside the snippet object.
            val meta = metadata ?: return null
            val snippet = parse(meta.optJSONObject("snippet")) ?: return null
            // Only a readable pinned value overrides the snippet's own pin; a missing or
            // unrecognized one keeps it.
            val pinned = bool(meta, "pinned")
            return if (pinned != null) snippet.withPin(pinned) else snippet
        }

        @JvmStatic
        fun parseList(array: JSONArray?): List<SozvSnippet> {
            // Elements that are not objects or fail to parse are dropped, and the rest keep their
            // order.
            if (array == null) return emptyList()
            return (0 until array.length()).mapNotNull { parse(array.optJSONObject(it)) }
        }

        /**
         * Drops subtitle parts that contain a route endpoint label (case-insensitive).
         */
        @JvmStatic
        fun subtitleDroppingRoute(sub: String?, route: Route?): String? {
            // Without a route, the subtitle is returned unchanged.
            val subtitle = sub ?: return null
            val route = route ?: return subtitle
            // A missing start point is skipped, and blank labels are removed so an empty label
            // does not match every part.
            val endpoints = listOfNotNull(route.from?.label, route.to.label)
                .map { it.trim().lowercase(Locale.ROOT) }
                .filter { it.isNotEmpty() }
            // Splits on the middle-dot, bullet and bar separators, trims spaces and commas, then
            // drops parts containing an arrow or an endpoint label. For example, "Airport · 25 min
            // · 12 km" with destination "Airport" becomes "25 min · 12 km". The kept parts are
            // rejoined with " · ".
            val separators = subtitle.split(*charArrayOf('·', '•', '|'))
                .map { part -> part.trim { it.isWhitespace() || it == ',' } }
                .filter { part ->
                    part.isNotEmpty() &&
                        "→" !in part &&
                        "->" !in part &&
                        endpoints.none { part.lowercase(Locale.ROOT).contains(it) }
                }
                .joinToString(" · ")
            // If every part was dropped, the result is null rather than an empty string.
            return separators.takeIf { it.isNotEmpty() }
        }

        /**
         * Drops a leading status text from the subtitle, matched character by character
         * ignoring whitespace and case.
         */
        @JvmStatic
        fun subtitleDroppingStatus(sub: String?, statusText: String?): String? {
            // Whitespace is removed from the status for matching, so "On the way" becomes
            // "ontheway".
            val subtitle = sub ?: return null
            val status = statusText?.lowercase(Locale.ROOT)
                ?.filterNot { it.isWhitespace() }
                .orEmpty()
            // A null or all-whitespace status leaves the subtitle as is.
            if (status.isEmpty()) return subtitle
            var sIdx = 0
            var tIdx = 0
            // Walks the subtitle, skipping its whitespace and matching each remaining character in
            // lowercase against the next status character. Any mismatch returns the original
            // subtitle.
            while (sIdx < subtitle.length && tIdx < status.length) {
                val ch = subtitle[sIdx]
                if (ch.isWhitespace()) {
                    sIdx += 1
                    continue
                }
                if (ch.lowercaseChar() != status[tIdx]) return subtitle
                sIdx += 1
                tIdx += 1
            }
            // The prefix counts only if the whole status matched and is not followed directly by a
            // letter or digit. "On the wayside" is kept whole, while "On the way · 5 min" passes
            // this check.
            if (tIdx < status.length || (sIdx < subtitle.length && subtitle[sIdx].isLetterOrDigit())) return subtitle
            // Skips whitespace and the listed separator characters after the status, so " · "
            // before "5 min" is removed.
            while (sIdx < subtitle.length && (subtitle[sIdx].isWhitespace() || subtitle[sIdx] in "·•:—-,")) sIdx += 1
            // A subtitle that was only the status becomes null instead of an empty string.
            return subtitle.substring(sIdx).trim().ifEmpty { null }
        }
    }
}
