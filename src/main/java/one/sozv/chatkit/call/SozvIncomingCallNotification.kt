package one.sozv.chatkit.call

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.TypedValue
import android.widget.RemoteViews

import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.graphics.createBitmap
import androidx.core.graphics.drawable.IconCompat
import androidx.core.graphics.scale

import kotlin.math.max
import kotlin.math.min

import one.messaging.chatkit.R

internal object SozvIncomingCallNotification {

    /** Group key for the incoming-call notification. */
    const val CALL_GROUP = "one.sozv.chatkit.call.incoming"

    private val DEFAULT_ACCENT = Color.parseColor("#4B8BDE")

    /** Presentation inputs for the incoming-call notification. */
    data class Spec(
        val callerName: String,
        /** Extra detail shown after the status; null/blank when unknown. */
        val subtitle: String? = null,
        val isVideo: Boolean = false,
        val locale: String? = null,
        /** Avatar image, cropped to a circle; null replaces it with an initials avatar tinted by [accentColor]. */
        val avatar: Bitmap? = null,
        /** ARGB accent: initials-avatar background and, before Android 12, the notification colour. */
        val accentColor: Int? = null,
        @DrawableRes val smallIcon: Int,
        val contentIntent: PendingIntent,
        /** Full-screen intent; null = heads-up only. */
        val fullScreenIntent: PendingIntent? = contentIntent,
        val answerIntent: PendingIntent,
        val declineIntent: PendingIntent,
        /** Time after which the notification is cancelled; null = no timeout. */
        val timeoutAfterMs: Long? = null,
        /** Repeat the alert until the notification is cancelled or opened; false = alert once. */
        val insistent: Boolean = true,
    )

    /** Builds the incoming-call notification for [spec]. */
    fun build(context: Context, channelId: String, spec: Spec): Notification {
        // The caller's avatar cropped to a circle, else an initials avatar on the accent
        // colour (or the default).
        val iconSize = dp(context, 96f)
        val avatar = spec.avatar?.let { circle(it, iconSize) }
            ?: initialsAvatar(spec.callerName, accent = spec.accentColor ?: DEFAULT_ACCENT, size = iconSize)
        val message = statusText(spec)

        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(spec.smallIcon)
            .setContentTitle(spec.callerName)
            .setContentText(message)
            .setCategory(Notification.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOngoing(true)
            .setAutoCancel(true)
            .setContentIntent(spec.contentIntent)
            .setGroup(CALL_GROUP)
            .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
            .setShowWhen(false)

        // fullScreenIntent defaults to contentIntent, so a caller must pass null explicitly to get
        // a heads-up-only notification.
        spec.fullScreenIntent?.let { fs ->
            builder.setFullScreenIntent(fs, true)
        }
        spec.timeoutAfterMs?.let { timeout ->
            // One-second floor on the timeout.
            builder.setTimeoutAfter(max(1000L, timeout))
        }

        // CallStyle and the Person-based caller are used from Android 12 (API 31); older versions
        // get the custom plaque instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val person = Person
                .Builder()
                .setName(spec.callerName)
                .setIcon(IconCompat.createWithBitmap(avatar))
                .setImportant(true)
                .build()
            builder
                .setStyle(
                    NotificationCompat.CallStyle
                        .forIncomingCall(person, spec.declineIntent, spec.answerIntent)
                        .setIsVideo(spec.isVideo),
                )
                .setLargeIcon(avatar)
        } else {
            val views = plaque(context, spec, avatar, message)
            // The same RemoteViews serves both the collapsed and the expanded view, so the layout
            // does not change when the notification is expanded.
            builder.setCustomContentView(views).setCustomBigContentView(views)
            // No CallStyle before Android 12; the accent becomes the notification colour.
            spec.accentColor?.let { builder.setColor(it) }
        }

        val notification = builder.build()

        // Insistent = repeat the alert until the notification is cancelled or opened.
        if (spec.insistent) {
            // FLAG_INSISTENT is set on the built Notification because it is applied directly to
            // the flags field after build().
            notification.flags = notification.flags or Notification.FLAG_INSISTENT
        }
        return notification
    }

    /** The default channel setup: the channel stays as created. */
    @JvmStatic
    fun ignoreChannel(channel: NotificationChannel): Any = Unit

    /** True when Do Not Disturb access has not been granted; false if there is no notification manager. */
    @JvmStatic
    fun needsDndAccess(context: Context): Boolean {
        // Without a notification manager, the method reports false so that no DND prompt is shown.
        val manager = context.getSystemService(NotificationManager::class.java) ?: return false
        return !manager.isNotificationPolicyAccessGranted
    }

    /**
     * Strings (title, body, CTA label) for the DND-access opt-in prompt. Same three-string
     * shape as the readiness prompt.
     */
    @JvmStatic
    fun dndAccessPrompt(locale: String?): Triple<String, String, String> {
        val title = NativeCallL10n.t("Calls during Do Not Disturb", locale)
        val body = NativeCallL10n.t(
            "Allow access to Do Not Disturb so that calls ring and show even when it is on.",
            locale,
        )
        val ctaLabel = NativeCallL10n.t("Open settings", locale)
        return Triple(title, body, ctaLabel)
    }

    /** Intent for the system's "Do Not Disturb access" settings screen. */
    @JvmStatic
    fun dndAccessSettingsIntent(): Intent =
        Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /**
     * Ensure the incoming-call channel for the current DND mode exists and return its id.
     * With `ACCESS_NOTIFICATION_POLICY` granted the id is `<baseId>_dnd` and the channel
     * bypasses DND; otherwise it is [baseId]. [configure] is applied to a newly created
     * channel. The unused sibling channel is deleted (best-effort).
     */
    @JvmStatic
    fun ensureCallChannel(
        context: Context,
        baseId: String,
        name: String,
        configure: (NotificationChannel) -> Unit = ::ignoreChannel,
    ): String {
        // Without a notification manager, nothing is created and the plain [baseId] is returned.
        val manager = context.getSystemService(NotificationManager::class.java) ?: return baseId
        val dnd = manager.isNotificationPolicyAccessGranted
        val targetId = if (dnd) "${baseId}_dnd" else baseId
        val legacyId = if (dnd) baseId else "${baseId}_dnd"

        // The channel is only created when it is missing, so [configure] never reaches an existing
        // channel, and later changes to it have no effect on devices that already have the
        // channel. setBypassDnd runs after [configure], so [configure] cannot turn bypass off.
        if (manager.getNotificationChannel(targetId) == null) {
            val channel = NotificationChannel(targetId, name, NotificationManager.IMPORTANCE_HIGH).apply {
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                configure(this)
                if (dnd) setBypassDnd(true)
            }
            manager.createNotificationChannel(channel)
        }
        // Granting or revoking DND access switches between the two ids. Deleting the sibling keeps
        // only one call channel listed. A failed delete is ignored, and the target id is still
        // returned.
        if (manager.getNotificationChannel(legacyId) != null) {
            runCatching { manager.deleteNotificationChannel(legacyId) }
        }
        return targetId
    }

    /**
     * Localized strings for the readiness prompt's three lines (title, body, CTA label).
     * Null ⇒ nothing to ask for.
     */
    @JvmStatic
    fun readinessPrompt(readiness: Readiness, locale: String?): Triple<String, String, String>? = when (readiness) {
        Readiness.READY -> null
        Readiness.NOTIFICATIONS_OFF -> {
            val title = NativeCallL10n.t("Incoming calls won't show", locale)
            val body = NativeCallL10n.t(
                "Notifications are off for the app, so a call is missed while the app is closed.",
                locale,
            )
            val ctaLabel = NativeCallL10n.t("Turn on", locale)
            Triple(title, body, ctaLabel)
        }
        Readiness.CHANNEL_OFF -> {
            val title = NativeCallL10n.t("Incoming calls won't show", locale)
            val body = NativeCallL10n.t(
                "Call notifications are off, so a call is missed while the app is closed.",
                locale,
            )
            val ctaLabel = NativeCallL10n.t("Turn on", locale)
            Triple(title, body, ctaLabel)
        }
        Readiness.FULL_SCREEN_OFF -> {
            val title = NativeCallL10n.t("Calls won't open on the lock screen", locale)
            val body = NativeCallL10n.t(
                "Allow full-screen notifications so an incoming call opens over the lock screen.",
                locale,
            )
            val ctaLabel = NativeCallL10n.t("Allow", locale)
            Triple(title, body, ctaLabel)
        }
    }

    /**
     * Opens the system screen that resolves [readiness]. Tries the precise per-app
     * screen first; if that can't start, falls back to the generic App info screen.
     * Returns false if there is nothing to open or even the fallback can't start.
     */
    @JvmStatic
    @JvmOverloads
    fun openReadinessSettings(
        context: Context,
        readiness: Readiness,
        channelId: String? = null,
    ): Boolean {
        val primary = readinessSettingsIntent(context, readiness, channelId) ?: return false
        // If the precise screen cannot start, for example because no activity handles the action,
        // the exception is swallowed and the App info fallback is tried.
        val opened = runCatching {
            context.startActivity(primary)
            true
        }.getOrElse { false }
        if (opened) return true
        val fallback = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return runCatching {
            context.startActivity(fallback)
            true
        }.getOrDefault(false)
    }

    @JvmStatic
    @JvmOverloads
    fun readinessSettingsIntent(
        context: Context,
        readiness: Readiness,
        channelId: String? = null,
    ): Intent? {
        val pkg = context.packageName
        val intent = when (readiness) {
            Readiness.READY -> return null
            Readiness.NOTIFICATIONS_OFF ->
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, pkg)
            Readiness.CHANNEL_OFF -> {
                // Deep-link to the channel only where we know its id; otherwise the
                // app-level notification settings.
                if (channelId != null) {
                    Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, pkg)
                        .putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
                } else {
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, pkg)
                }
            }
            // This screen takes the package as a "package:" data URI, not as the EXTRA_APP_PACKAGE
            // extra.
            Readiness.FULL_SCREEN_OFF ->
                Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, Uri.fromParts("package", pkg, null))
        }
        // FLAG_ACTIVITY_NEW_TASK lets these intents start from a non-activity context such as the
        // application context.
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    /** Whether incoming calls can show: app notifications, the given channel, and full-screen intents. */
    @JvmStatic
    @JvmOverloads
    fun readiness(context: Context, channelId: String? = null): Readiness {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return Readiness.NOTIFICATIONS_OFF
        }
        // The app-wide check above runs first, so NOTIFICATIONS_OFF takes precedence over a
        // disabled channel or a full-screen restriction.
        val nm = context.getSystemService(NotificationManager::class.java)
        if (channelId != null) {
            val channel = nm?.getNotificationChannel(channelId)
            // A channel that does not exist yet does not count as off; only IMPORTANCE_NONE does.
            if (channel != null && channel.importance == NotificationManager.IMPORTANCE_NONE) {
                return Readiness.CHANNEL_OFF
            }
        }
        // canUseFullScreenIntent exists only from API 34. Older versions, and a missing manager,
        // skip this check and report READY.
        if (Build.VERSION.SDK_INT >= 34 && nm != null && !nm.canUseFullScreenIntent()) {
            return Readiness.FULL_SCREEN_OFF
        }
        return Readiness.READY
    }

    enum class Readiness(val wire: String) {
        /** App notifications, the call channel and full-screen intents are all allowed. */
        READY("ready"),
        NOTIFICATIONS_OFF("notifications_off"),
        CHANNEL_OFF("channel_off"),

        /** The notification still shows, but full-screen intents are not allowed (Android 14+). */
        FULL_SCREEN_OFF("full_screen_off"),
        ;

        /**
         * FULL_SCREEN_OFF still counts as showing, because only the lock-screen takeover is lost
         * and the notification itself still appears.
         */
        val willShow: Boolean get() = this == READY || this == FULL_SCREEN_OFF
    }

    /**
     * Custom layout used below Android 12, where CallStyle is unavailable: avatar, name,
     * status and accept/decline buttons.
     */
    private fun plaque(context: Context, spec: Spec, avatar: Bitmap, message: String): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.sozv_incoming_call_notification)
        views.setImageViewBitmap(R.id.sozvIncomingNotifAvatar, avatar)
        views.setTextViewText(R.id.sozvIncomingNotifName, spec.callerName)
        views.setTextViewText(R.id.sozvIncomingNotifStatus, message)
        views.setImageViewResource(
            R.id.sozvIncomingNotifAcceptIcon,
            if (spec.isVideo) R.drawable.ic_native_video_fill else R.drawable.ic_native_phone_fill,
        )
        views.setOnClickPendingIntent(R.id.sozvIncomingNotifDecline, spec.declineIntent)
        views.setOnClickPendingIntent(R.id.sozvIncomingNotifAccept, spec.answerIntent)
        val declineLabel = NativeCallL10n.t("Decline", spec.locale)
        val acceptLabel = NativeCallL10n.t("Accept", spec.locale)
        views.setContentDescription(R.id.sozvIncomingNotifDecline, declineLabel)
        views.setContentDescription(R.id.sozvIncomingNotifAccept, acceptLabel)
        views.setTextViewText(R.id.sozvIncomingNotifDeclineLabel, declineLabel)
        views.setTextViewText(R.id.sozvIncomingNotifAcceptLabel, acceptLabel)
        return views
    }

    /** The status body: "Incoming audio/video call…" + an optional ·-joined subtitle. */
    fun statusText(spec: Spec): String {
        val base = NativeCallL10n.t(
            if (spec.isVideo) "Incoming video call…" else "Incoming audio call…",
            spec.locale,
        )
        // The subtitle is dropped when it is blank after trimming or already appears in the caller
        // name, ignoring case. For example, caller "Anna Work" with subtitle " work " gives only
        // "Incoming audio call…", while subtitle "Mobile" gives "Incoming audio call… · Mobile".
        val tail = spec.subtitle?.trim()?.takeIf { it.isNotEmpty() && !spec.callerName.contains(it, ignoreCase = true) }
        return if (tail != null) "$base · $tail" else base
    }

    /** Crop [source] to a centred square then rasterise a circular bitmap of [diameter]. */
    private fun circle(source: Bitmap, diameter: Int): Bitmap {
        val out = createBitmap(diameter, diameter)
        val side = min(source.width, source.height)
        // The crop takes a centred square. For example, a 200×100 source gives a 100-pixel side at
        // offset (50, 0) before it is scaled to [diameter].
        val cropped = Bitmap.createBitmap(
            source,
            (source.width - side) / 2,
            (source.height - side) / 2,
            side,
            side,
        )
        val scaled = cropped.scale(diameter, diameter, true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        Canvas(out).drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint)
        return out
    }

    /**
     * Initials avatar on a solid [accent] circle. Glyph colour is chosen for contrast
     * against [accent]'s luminance.
     */
    private fun initialsAvatar(name: String, accent: Int, size: Int): Bitmap {
        val out = createBitmap(size, size)
        val canvas = Canvas(out)
        val centre = size / 2f
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = accent }
        canvas.drawCircle(centre, centre, centre, paint)

        val initials = initials(name)
        paint.shader = null
        // This is a contrast switch: accents brighter than 0.6 get the dark glyph, the rest get
        // white. The default accent 0x4B8BDE gives (0.299·75 + 0.587·139 + 0.114·222) / 255 ≈
        // 0.51, so it gets white initials.
        paint.color = if (luminance(accent) > 0.6) 0xFF1B1F27.toInt() else 0xFFFFFFFF.toInt()
        // The initials are drawn at 38% of the avatar size, so they scale with the 96 dp icon.
        paint.textSize = size * 0.38f
        paint.typeface = Typeface.DEFAULT_BOLD
        paint.textAlign = Paint.Align.CENTER
        // Ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down by half the glyph height. This centres the text vertically on the circle
        // rather than sitting it on the centre line.
        val baseline = centre - (paint.descent() + paint.ascent()) / 2f
        canvas.drawText(initials, centre, baseline, paint)
        return out
    }

    /** Rec. 601 perceived luminance, 0..1, of an ARGB colour. */
    private fun luminance(color: Int): Double =
        (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255.0

    /** First letter or digit of the first two words, upper-cased; "?" if there is none. */
    internal fun initials(name: String): String {
        // Words are split on runs of whitespace or "·", and only the first two non-blank words
        // count. Each word contributes its first letter or digit, so punctuation is skipped: "anna
        // · maria lee" gives "AM" and "#1 fan" gives "1F". A name with no letters or digits, or an
        // empty name, gives "?".
        return name.split(Regex("[\\s·]+"))
            .filter { it.isNotBlank() }
            .take(2)
            .mapNotNull { word -> word.firstOrNull { it.isLetterOrDigit() }?.uppercaseChar() }
            .joinToString("")
            .ifEmpty { "?" }
    }

    /**
     * The result is truncated to whole pixels. For example, 96 dp at density 2.625 is 252 px.
     */
    private fun dp(context: Context, value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics).toInt()

    /** Presentation inputs for the missed-call notification. */
    data class MissedSpec(
        val callerName: String,
        /** Pre-formatted time; null/blank ⇒ omitted. */
        val timeText: String?,
        val locale: String? = null,
        @DrawableRes val smallIcon: Int,
        /** Tapping the notification. */
        val contentIntent: PendingIntent,
        /** "Call back" action; null omits the button. */
        val callBackIntent: PendingIntent?,
        val accentColor: Int? = null,
    )

    /** The missed-call notification: a headline, who and when, and an optional "Call back" button. */
    fun buildMissed(context: Context, channelId: String, spec: MissedSpec): Notification {
        val title = NativeCallL10n.t("Missed call", spec.locale)
        // Caller and time are each trimmed, blanks are dropped, and the rest are joined with " ·
        // ". For example, "Anna" with "10:42" gives "Anna · 10:42". If both are blank, the body is
        // an empty string.
        val body = listOfNotNull(spec.callerName.trim().takeIf { it.isNotEmpty() }, spec.timeText?.trim()?.takeIf { it.isNotEmpty() })
            .joinToString(" · ")
        val callBackLabel = NativeCallL10n.t("Call back", spec.locale)

        val views = RemoteViews(context.packageName, R.layout.sozv_missed_call_notification)
        views.setTextViewText(R.id.sozvMissedNotifTitle, title)
        views.setTextViewText(R.id.sozvMissedNotifText, body)
        views.setTextViewText(R.id.sozvMissedNotifCallBackLabel, callBackLabel)
        if (spec.callBackIntent != null) {
            views.setOnClickPendingIntent(R.id.sozvMissedNotifCallBack, spec.callBackIntent)
        } else {
            views.setViewVisibility(R.id.sozvMissedNotifCallBack, android.view.View.GONE)
        }

        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(spec.smallIcon)
            .setContentTitle(title)
            .setContentText(body)
            .setCategory("missed_call")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(spec.contentIntent)
            .setCustomContentView(views)
            .setCustomBigContentView(views)
        spec.accentColor?.let { builder.setColor(it) }
        spec.callBackIntent?.let { builder.addAction(0, callBackLabel, it) }
        val notification = builder.build()
        return notification
    }
}
