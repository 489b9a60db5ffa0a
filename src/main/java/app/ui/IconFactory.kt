package app.ui

import A0.a_2
import app.home.WidgetAction
import app.home.WidgetSpec
import org.json.JSONArray
import org.json.JSONObject
import r0.N_2
import x0.D_2
import x0.b_2
import x0.d_2
import x0.e_2
import x0.g_2
import x0.h_2
import x0.k
import x0.l_2
import x0.o_2
import x0.q_2
import x0.t_2
import x0.u_2
import x0.z_2

// Vector icons built once and cached, plus the parser for widget descriptions.
object IconFactory {

    var shieldIcon: e_2? = null

    fun getShield(): e_2 {
        // The icon is built on the first call, and later calls return the same instance.
        shieldIcon?.let { return it }
        val builder = d_2("Filled.Shield", false)
        val fill = N_2(r0.q_2.b)
        // Outline nodes of the shield, from the top tip round to the close
        val nodes = arrayListOf(
            l_2(12.0f, 1.0f),
            k(3.0f, 5.0f),
            t_2(6.0f),
            o_2(0.0f, 5.55f, 3.84f, 10.74f, 9.0f, 12.0f),
            o_2(5.16f, -1.26f, 9.0f, -6.45f, 9.0f, -12.0f),
            u_2(5.0f),
            q_2(-9.0f, -4.0f),
            h_2.b,
        )
        d_2.a(builder, nodes, 0, fill)
        return builder.b().also { shieldIcon = it }
    }

    var wineBarIcon: e_2? = null

    fun getWineBar(): e_2 {
        wineBarIcon?.let { return it }
        val builder = d_2("Outlined.WineBar", false)
        val fill = N_2(r0.q_2.b)
        val path = a_2.v(6.0f, 3.0f, 0.0f, 6.0f)
        path.g(0.0f, 2.97f, 2.16f, 5.43f, 5.0f, 5.91f)
        path.q(19.0f)
        path.h(8.0f)
        path.r(2.0f)
        path.i(8.0f)
        path.r(-2.0f)
        path.i(-3.0f)
        path.r(-4.09f)
        path.g(2.84f, -0.48f, 5.0f, -2.94f, 5.0f, -5.91f)
        path.q(3.0f)
        path.h(6.0f)
        path.e()
        path.l(12.0f, 13.0f)
        path.g(-1.86f, 0.0f, -3.41f, -1.28f, -3.86f, -3.0f)
        path.i(7.72f)
        path.f(15.41f, 11.72f, 13.86f, 13.0f, 12.0f, 13.0f)
        path.e()
        path.l(16.0f, 8.0f)
        path.h(8.0f)
        path.k(0.0f, -3.0f)
        path.i(8.0f)
        path.j(16.0f, 8.0f)
        path.e()
        d_2.a(builder, path.b, 0, fill)
        return builder.b().also { wineBarIcon = it }
    }

    /**
     * A template outside WidgetSpec.supportedKinds yields null, so no widget is built from it.
     */
    fun parseWidget(obj: JSONObject): WidgetSpec? {
        val template = obj.optString("template", "")
        if (template !in WidgetSpec.supportedKinds) return null
        val data: JSONObject = obj.optJSONObject("data") ?: JSONObject()
        val emptyTable = emptyList<List<String>>()
        // At most three non-empty rows of up to two cells each
        val lines = data.optJSONArray("lines")?.let { arr ->
            val rows = MutableList(arr.length()) { i ->
                val row = arr.opt(i) as? JSONArray
                // Cells past the second are dropped, and a row that is not an array becomes empty;
                // empty rows are filtered out before the limit of three applies.
                row?.let { (0 until it.length().coerceAtMost(2)).map { j -> it.optString(j) } }
                    ?: emptyList()
            }
            rows.filter { it.isNotEmpty() }.take(3)
        } ?: emptyTable
        // Only the last 60 valid samples are kept
        val points: List<Double> = data.optJSONArray("points")?.let { arr ->
            val all = MutableList(arr.length()) { i -> arr.optDouble(i) }
                .filterNot { it.isNaN() }
            // optDouble gives NaN for entries that are not numbers, so those are removed before
            // trimming. Of 100 valid samples, the last 60 are kept.
            all.takeLast(60)
        } ?: emptyList()
        // An action without a non-empty label is dropped, which is why getString("label") below
        // always finds a value.
        val action = obj.optJSONObject("action")?.takeIf { it.optString("label", "").length > 0 }
        val title = data.optString("title", "").ifEmpty { null }
        val value = data.opt("value")
            ?.takeIf { it != JSONObject.NULL }
            ?.let {
                if (it is Number) {
                    val d = it.toDouble()
                    // Whole numbers below 1e12 in magnitude fit a Long exactly and print without
                    // decimals: 42.0 gives "42". Other numbers get one decimal: 3.14159 gives
                    // "3.1", formatted in the default locale.
                    if (d == kotlin.math.round(d) && kotlin.math.abs(d) < 1e12) d.toLong().toString()
                    else "%.1f".format(d)
                } else it.toString().ifEmpty { null }
            }
        val unit = data.optString("unit", "").ifEmpty { null }
        val label = data.optString("label", "").ifEmpty { null }
        // A missing key and a non-numeric value both give null rather than NaN.
        val progress = if (data.has("progress")) data.optDouble("progress", Double.NaN).takeUnless { it.isNaN() } else null
        val image = data.optString("image", "")
        // The literal string "null" counts as no image.
        val hasImage = image.isNotEmpty() && image != "null"
        return WidgetSpec(
            template = template, title = title, value = value, unit = unit, label = label,
            progress = progress, lines = lines, points = points, hasImage = hasImage,
            action = action?.let {
                WidgetAction(
                    label = it.getString("label"),
                    id = it.optString("id", "").ifEmpty { null },
                    run = it.optString("run", "").ifEmpty { null },
                )
            },
        )
    }

    // Mirrors each child of the group: paths become path components,
    // subgroups become group components filled recursively.
    fun addGroupNodes(group: b_2, data: z_2) {
        // Each child is inserted at its own index, so the component order matches the source
        // order.
        for (i in data.o.indices) {
            val node = data.o[i]
            if (node is D_2) {
                group.e(
                    i,
                    g_2().apply {
                        c = node.n
                        e = true
                        c()
                        h.f(node.o)
                        c()
                        c()
                        b = node.p
                        c()
                        c()
                        c()
                        c()
                        c()
                        c()
                        c()
                        c()
                        f = true
                        c()
                        d = 1.0f
                        f = true
                        c()
                        f = true
                        c()
                    }
                )
            } else if (node is z_2) {
                val child = b_2().apply {
                    k = ""
                    c()
                    n = true
                    c()
                    l = 1.0f
                    n = true
                    c()
                    m = 1.0f
                    n = true
                    c()
                    n = true
                    c()
                    n = true
                    c()
                    n = true
                    c()
                    n = true
                    c()
                    f = node.n
                    g = true
                    c()
                }
                // The subgroup is filled recursively before it is inserted into its parent.
                addGroupNodes(child, node)
                group.e(i, child)
            }
        }
    }
}
