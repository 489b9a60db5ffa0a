package one.messaging.chatkit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils

/** The agent's identity mark, sized to drop into a title bar or any layout slot.
 *
 *  Draws the procedural mascot ([SozvAgentMascotDrawable]) tinted with the agent's accent,
 *  or the agent's avatar image when one is available.
 */
public class SozvAgentMascotView : View {

    /**
     * Property initializers run before the constructor bodies, so the drawable already exists when
     * setUp() assigns its callback.
     */
    private val mascot = SozvAgentMascotDrawable(context, SozvAgentMascotMetrics.DEFAULT_ACCENT, 0)

    /** Mark size in dp, square. Defaults to [DEFAULT_SIZE_DP]. Negative values clamp to zero. */
    public var sizeDp: Float = DEFAULT_SIZE_DP
        set(value) {
            if (value == field) return
            field = if (value < 0f) 0f else value
            requestLayout()
        }

    /** The hosted avatar URL this view shows, trimmed; a blank URL becomes null.
     *  Setting a URL uses a cached image when there is one, otherwise starts the avatar's load.
     */
    public var avatarUrl: String? = null
        set(value) {
            val trimmed = value?.trim()?.takeIf { it.isNotEmpty() }
            if (trimmed == field) return
            field = trimmed
            // A cache hit shows the image immediately, with no load.
            avatarBitmap = trimmed?.let { SozvAgentAvatarLoader.cached(it) }
            if (trimmed != null && avatarBitmap == null) {
                SozvAgentAvatarLoader.load(context, trimmed) { bitmap ->
                    // Ignore a completion for an avatar this view has since moved on from.
                    if (avatarUrl == trimmed) {
                        avatarBitmap = bitmap
                        invalidate()
                    }
                }
            }
            // This also runs while a load is pending, so a previous avatar is cleared at once and
            // the procedural mark shows until the load completes.
            invalidate()
        }

    /** True when this view shows an avatar image (host-supplied or loaded) rather than the procedural mark. */
    val showsAvatar: Boolean get() = (hostBitmap ?: avatarBitmap) != null

    /** The brand accent as a color int. */
    public var accentColor: Int
        get() = mascot.accent
        set(value) { mascot.accent = value }

    /** Override the brand accent at runtime (hex string). Falls back to the default accent on parse failure. */
    public fun setAccentColor(accent: String?) {
        mascot.accent = parseColor(accent) ?: SozvAgentMascotMetrics.DEFAULT_ACCENT
    }

    /** Override the mark's base shape. Values other than 1 fall back to 0. */
    public var shape: Int
        get() = mascot.shape
        set(value) { mascot.shape = if (value == 1) 1 else 0 }

    public constructor(context: Context) : super(context) { setUp() }

    public constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { setUp() }

    /** Builds a configured mark, ready to lay out. */
    public class Builder(private val context: Context) {
        private var sizeDp: Float = DEFAULT_SIZE_DP
        private var accent: Int = SozvAgentMascotMetrics.DEFAULT_ACCENT
        private var shape: Int = 0
        private var avatarUrl: String? = null
        private var avatarBitmap: Bitmap? = null

        /** Mark size in dp. */
        public fun sizeDp(value: Float): Builder = apply { sizeDp = value }

        /** Brand accent as a color int. */
        public fun accentColor(value: Int): Builder = apply { accent = value }

        /** Brand accent as a hex string (e.g. `"#6C5CE7"`). Unparseable input falls back to the default accent. */
        public fun accentColor(hex: String?): Builder = apply {
            accent = parseColor(hex) ?: SozvAgentMascotMetrics.DEFAULT_ACCENT
        }

        /** Base mark shape; anything but 1 becomes 0. */
        public fun shape(value: Int): Builder = apply { shape = value }

        /** Copies the agent's accent and hosted avatar URL. */
        public fun agent(agent: SozvChatAgent?): Builder = apply {
            // A null agent or a null accent reverts to the default accent.
            accent = agent?.accentColor ?: SozvAgentMascotMetrics.DEFAULT_ACCENT
            avatarUrl = agent?.avatarUrl
        }

        /** A hosted avatar URL, fetched by the mark's own loader. */
        public fun avatarUrl(url: String?): Builder = apply { avatarUrl = url }
        /** A caller-supplied avatar image. */
        public fun avatarBitmap(bitmap: Bitmap?): Builder = apply { avatarBitmap = bitmap }

        /** Construct the configured mark. */
        public fun build(): SozvAgentMascotView {
            val view = SozvAgentMascotView(context)
            view.sizeDp = sizeDp
            view.accentColor = accent
            view.shape = shape
            // Both values are applied, but a non-null host bitmap is drawn in preference to the
            // URL's image.
            view.avatarUrl = avatarUrl
            view.setAvatarBitmap(avatarBitmap)
            return view
        }
    }

    private fun setUp() {
        // The view is the drawable's callback, so the mascot's own invalidations reach this view.
        mascot.callback = this
        // The mark is decorative, so accessibility services skip it.
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val painted = hostBitmap ?: avatarBitmap
        if (painted == null) {
            mascot.draw(canvas)
            return
        }

        val contentW = (width - paddingLeft - paddingRight).toFloat()
        val contentH = (height - paddingTop - paddingBottom).toFloat()
        val side = minOf(contentW, contentH)
        // A zero content area would leave nothing to draw and a degenerate shader.
        if (side <= 0f) return
        // Corner radius and border width come from the mark's metrics.
        val metrics = SozvAgentMascotMetrics(side, mascot.shape, resources.displayMetrics.density)
        val left = paddingLeft + (contentW - side) / 2f
        val top = paddingTop + (contentH - side) / 2f
        avatarRect.set(left, top, left + side, top + side)

        // Center-crop.
        val scale = maxOf(side / painted.width, side / painted.height)
        avatarMatrix.setScale(scale, scale)
        avatarMatrix.postTranslate(
            left + (side - painted.width * scale) / 2f,
            top + (side - painted.height * scale) / 2f,
        )
        // The shader is rebuilt on every draw, so it always uses the current bitmap and matrix.
        avatarPaint.shader = BitmapShader(painted, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
            setLocalMatrix(avatarMatrix)
        }
        val cornerRadius = metrics.cornerRadius
        canvas.drawRoundRect(avatarRect, cornerRadius, cornerRadius, avatarPaint)
        // An alpha of 89 out of 255 is about 35% opacity of the accent.
        avatarBorder.color = ColorUtils.setAlphaComponent(mascot.accent, 89)
        avatarBorder.strokeWidth = metrics.borderWidth
        // Inset by half the stroke so the border stays inside the avatar.
        val inset = metrics.borderWidth / 2f
        avatarRect.inset(inset, inset)
        // A stroke wider than twice the corner radius would make this negative, so it is clamped
        // to zero below.
        val innerRadius = cornerRadius - inset
        canvas.drawRoundRect(
            avatarRect,
            if (innerRadius < 0f) 0f else innerRadius,
            if (innerRadius < 0f) 0f else innerRadius,
            avatarBorder,
        )
    }
    private val avatarPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val avatarBorder = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val avatarMatrix = Matrix()
    private val avatarRect = RectF()
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Adding 0.5 rounds to the nearest pixel. For example, 34 dp at density 2.625 is 89.25,
        // which gives 89 px.
        val px = (sizeDp * resources.displayMetrics.density + 0.5f).toInt()
        // resolveSize lets an exact or at-most parent spec override the requested size.
        setMeasuredDimension(
            resolveSize(px, widthMeasureSpec),
            resolveSize(px, heightMeasureSpec),
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The procedural mark fills the padded content box.
        mascot.setBounds(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom)
    }

    /**
     * Apply an agent's brand identity: its accent and its hosted avatar URL.
     * A null [agent] reverts to the default accent and the procedural fallback.
     */
    public fun setAgent(agent: SozvChatAgent?) {
        mascot.accent = agent?.accentColor ?: SozvAgentMascotMetrics.DEFAULT_ACCENT
        avatarUrl = agent?.avatarUrl
    }

    /** Supply the avatar image directly. It takes precedence over a loaded avatar;
     *  a null [bitmap] reverts to the loaded avatar or the procedural fallback.
     */
    public fun setAvatarBitmap(bitmap: Bitmap?) {
        // Setting the same bitmap instance again skips the redraw.
        if (bitmap === hostBitmap) return
        hostBitmap = bitmap
        invalidate()
    }

    /** Host-supplied photo. Takes precedence over [avatarBitmap] (the remote-loaded one). */
    private var hostBitmap: Bitmap? = null

    /** Avatar image loaded for [avatarUrl]. */
    private var avatarBitmap: Bitmap? = null

    /**
     * Without this, invalidations from the mascot drawable would be ignored, so accent or shape
     * changes would not redraw.
     */
    override fun verifyDrawable(who: Drawable): Boolean =
        who === mascot || super.verifyDrawable(who)

    public companion object {
        /** The avatar load callback: shows [bitmap] when the view still wants [url]. */
        @JvmStatic
        public fun onBitmapLoaded(view: SozvAgentMascotView, url: String, bitmap: Bitmap): Any {
            if (view.avatarUrl == url) {
                view.avatarBitmap = bitmap
                view.invalidate()
            }
            return Unit
        }

        /** Default mark size in dp. */
        public const val DEFAULT_SIZE_DP: Float = 34f

        /** Parses a hex color, with or without a leading `#`; returns null on failure. */
        internal fun parseColor(hex: String?): Int? {
            val trimmed = hex?.trim()?.takeIf { it.isNotEmpty() } ?: return null
            return try {
                // The leading # is always present, so "6C5CE7" parses like "#6C5CE7" and color
                // names are rejected.
                Color.parseColor(if (trimmed.startsWith("#")) trimmed else "#$trimmed")
            } catch (e: IllegalArgumentException) {
                null
            }
        }
    }
}
