package app.ui

import android.content.Context
import androidx.compose.ui.graphics.vector.ImageVector
import components.ComponentFactories
import onboarding.ChainStatus
import app.onboarding.Entry

@JvmField var icon: ImageVector? = null

fun chainComponent(baseUrl: String, key: String): B4.c_2<*> {
    val version = V4.a_2(baseUrl, key)
    val builder = B4.c_2.b(V4.a_2::class.java)
    builder.e = 1
    builder.f = B4.a_2(0, version)
    return builder.b()
}

fun chainComponentForContext(baseUrl: String, extractor: h3.e_2): B4.c_2<*> {
    val builder = B4.c_2.b(V4.a_2::class.java)
    builder.e = 1
    builder.a(B4.o_2.a(Context::class.java))
    builder.f = ComponentFactories(5, baseUrl, extractor)
    return builder.b()
}

fun parseChain(node: R6.c_2): Entry {
    val id: String = node.s("id", "")
    val sphereId: String = node.s("sphere", "")
    val endpoint: String = node.s("title", "")
    // "t" and "at" are read only when present, otherwise null.
    val appId = if (node.a.containsKey("t")) node.q("t") else null
    val rawSnippet = node.s("r", "")
    // An empty "r" gives no status. A name that is not a ChainStatus constant also gives null
    // instead of the exception valueOf throws.
    val chainStatus: ChainStatus? = if (rawSnippet!!.isEmpty()) {
        null
    } else {
        runCatching { ChainStatus.valueOf(rawSnippet) }.getOrNull()
    }
    val notes = node.s("note", "")
    // An empty note is stored as null rather than "".
    val filter = if (notes!!.isEmpty()) null else notes
    val patterns = if (node.a.containsKey("at")) node.q("at") else null
    // A missing or unreadable "skip" defaults to false, while "sent" below defaults to true.
    val watchRegardless = try {
        node.b("skip")
    } catch (e: Exception) {
        false
    }
    val isMuted = try {
        node.b("sent")
    } catch (e: Exception) {
        true
    }
    return Entry(
        id,
        sphereId,
        endpoint,
        appId,
        chainStatus,
        filter,
        patterns,
        watchRegardless,
        isMuted
    )
}
