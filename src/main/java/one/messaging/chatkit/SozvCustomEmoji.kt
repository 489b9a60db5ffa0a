/*
 * Turns `:id:` codes in a TextView's text into inline image spans loaded from bundled webp assets,
 * and keeps their animations running. decorate finds codes whose id is in ids and asks drawable
 * for a glyph of the right size. drawable tries the animated webp on API 28+ and falls back to the
 * static one. decorate then sets the spans and hands the animated glyphs to bindAnimation. Asset
 * bytes are read once per file name into a shared synchronized cache. Animation callbacks are held
 * per view in a weak map. emojiOnlyIds separately detects text made of only one to three codes.
 */
package one.messaging.chatkit

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.Log
import android.widget.TextView
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.util.HashMap
import java.util.WeakHashMap
import kotlin.math.roundToInt

// Custom `:name:` glyphs served from assets/sozv-emoji/.
internal object SozvCustomEmoji {
    private const val TAG = "SozvCustomEmoji"
    private const val ASSET_DIR = "sozv-emoji"

    /** Known emoji ids; each is written in text as its `:id:` code. */
    val ids: List<String> = listOf("wall")
    /**
     * Derived from ids, so adding an id also adds its code; isCode checks against this list after
     * trimming, so " :wall: " matches.
     */
    val codes: List<String> = ids.map { code(it) }

    private val codeRegex = Regex(":([a-z0-9_]+):")
    /**
     * Matches a whole string of one or more codes separated only by whitespace; the id pattern
     * also accepts unknown ids, so callers still check the result against ids.
     */
    private val onlyCodesRegex = Regex("^(?:\\s*:[a-z0-9_]+:)+\\s*$")

    fun isCode(value: String): Boolean = codes.contains(value.trim())
    fun code(id: String): String = ":$id:"

    /**
     * Keyed by asset file name; entries are never removed, and a missing asset is not stored, so
     * it is looked up again on every call.
     */
    private val assetBytes = HashMap<String, ByteArray>()

    /** Drawable callbacks registered per view. */
    private val callbacks = WeakHashMap<TextView, MutableList<Drawable.Callback>>()

    /** Scale of a `:name:` inline relative to the surrounding text size. */
    const val INLINE_SCALE = 1.35f

    /** Replaces every known `:name:` in [view]'s text with an inline animated/static glyph. */
    fun decorate(view: TextView) {
        val text = view.text ?: return
        // Cheap exit before running the regex, since every code contains a colon.
        if (!text.contains(':')) return
        val matches = codeRegex.findAll(text).filter {
            ids.contains(it.groupValues[1])
        }.toList()
        if (matches.isEmpty()) return
        // Glyph edge in pixels; for example, a 40 px text size gives 54 px.
        val size = (view.textSize * INLINE_SCALE).roundToInt()
        val builder = SpannableStringBuilder(text)
        val animated = mutableListOf<Drawable?>()
        for (match in matches) {
            val drawable = drawable(view.context, match.groupValues[1], size) ?: continue
            // The match range is inclusive, hence last + 1 for the exclusive span end;
            // ALIGN_CENTER exists only from API 29, so older versions align to the baseline.
            builder.setSpan(
                ImageSpan(
                    drawable,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ImageSpan.ALIGN_CENTER else ImageSpan.ALIGN_BASELINE,
                ),
                match.range.first,
                match.range.last + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && drawable is AnimatedImageDrawable) {
                animated.add(drawable)
            }
        }
        // If every drawable failed to load, no span was added and the view's text is left
        // untouched.
        if (builder.getSpans(0, builder.length, ImageSpan::class.java).isEmpty()) return
        view.setText(builder, TextView.BufferType.SPANNABLE)
        bindAnimation(view, animated)
    }

    /** Animated webp on API 28+, falling back to the static image. */
    fun drawable(context: Context, id: String, sizePx: Int): Drawable? {
        if (!ids.contains(id) || sizePx <= 0) return null
        val drawable: Drawable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            animatedDrawable(context, id, sizePx) ?: staticDrawable(context, id)
        } else {
            staticDrawable(context, id)
        }
        // ImageSpan measures the glyph by these bounds, so it is drawn at sizePx even when the
        // decoder produced a smaller image.
        drawable?.setBounds(0, 0, sizePx, sizePx)
        return drawable
    }

    private fun animatedDrawable(context: Context, id: String, sizePx: Int): Drawable? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return null
        val bytes = assetBytes(context, "sozv-$id.webp") ?: return null
        return runCatching {
            val source = ImageDecoder.createSource(ByteBuffer.wrap(bytes).asReadOnlyBuffer())
            val drawable = ImageDecoder.decodeDrawable(source) { decoder, info, _ ->
                // Never decode larger than the source image.
                val natural = maxOf(info.size.width, info.size.height)
                // For example, a 48 px source requested at 54 px decodes at 48, while a request
                // for 30 px decodes at 30.
                val target = if (sizePx > natural) natural else sizePx
                decoder.setTargetSize(target, target)
            }
            if (drawable is AnimatedImageDrawable) {
                drawable.repeatCount = AnimatedImageDrawable.REPEAT_INFINITE
                drawable.start()
            }
            drawable
        }.getOrElse { error ->
            Log.w(TAG, "animated decode failed id=$id", error)
            null
        }
    }

    private fun staticDrawable(context: Context, id: String): Drawable? {
        val bytes = assetBytes(context, "sozv-$id-static.webp") ?: return null
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null
        return BitmapDrawable(context.resources, bitmap)
    }

    /**
     * Synchronized so that reads and writes of the shared cache map do not interleave.
     */
    @Synchronized
    private fun assetBytes(context: Context, name: String): ByteArray? {
        assetBytes[name]?.let { return it }
        val bytes = runCatching {
            context.assets.open("$ASSET_DIR/$name").use { it.readBytes() }
        }.getOrElse { error ->
            android.util.Log.w(TAG, "asset missing $name", error)
            null
        } ?: return null
        assetBytes[name] = bytes
        return bytes
    }

    /** Attaches one Drawable.Callback to all of the given animations and keeps it for the view. */
    private fun bindAnimation(view: TextView, animated: List<Drawable?>) {
        if (animated.isEmpty()) return
        val weak = WeakReference(view)
        val callback = object : Drawable.Callback {
            override fun invalidateDrawable(who: Drawable) {
                weak.get()?.invalidate()
            }

            override fun scheduleDrawable(who: Drawable, what: Runnable, whenMillis: Long) {
                // The drawable schedules by absolute uptime, but postDelayed takes a delay, hence
                // the subtraction.
                weak.get()?.postDelayed(what, whenMillis - SystemClock.uptimeMillis())
            }

            override fun unscheduleDrawable(who: Drawable, what: Runnable) {
                weak.get()?.removeCallbacks(what)
            }
        }
        // A Drawable holds its callback only weakly, so this map keeps the callback alive; the
        // weak key lets the entry go with the view, and a later decorate replaces the previous
        // callback.
        callbacks[view] = mutableListOf(callback)
        for (drawable in animated) {
            drawable?.callback = callback
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && drawable is AnimatedImageDrawable) {
                drawable.start()
            }
        }
    }

    /** Returns the ids when [text] is 1–3 known `:name:` codes and nothing else, else null. */
    fun emojiOnlyIds(text: String): List<String>? {
        if (text.isBlank() || !onlyCodesRegex.matches(text)) return null
        val found = codeRegex.findAll(text).map { it.groupValues[1] }.toList()
        // For example, ":wall: :wall:" gives [wall, wall]; four codes give null, and any unknown
        // id such as ":cat:" makes the whole result null.
        if (found.size !in 1..3) return null
        return found.takeIf { list -> list.all { it in ids } }
    }

    /** Header callback of the animated decode: the natural size, capped at [sizePx]. */
    @JvmStatic
    fun applyTargetSize(sizePx: Int, decoder: ImageDecoder, info: ImageDecoder.ImageInfo, source: ImageDecoder.Source) {
        val natural = maxOf(info.size.width, info.size.height)
        val target = if (sizePx > natural) natural else sizePx
        decoder.setTargetSize(target, target)
    }

    @JvmStatic
    fun isKnownId(match: MatchResult): Boolean = ids.contains(match.groupValues[1])

    @JvmStatic
    fun extractId(match: MatchResult): String = match.groupValues[1]
}
