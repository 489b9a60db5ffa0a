package app.family.links

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Where a share link goes: [key] is the app ("telegram", "whatsapp", "sms") or anything else for the system chooser. */
data class LinkTarget(val key: String, val title: String)

object Links {
    /** Opens [url] in the app that [key] names, or offers it through the system share sheet. */
    fun open(context: Context, key: String, url: String) {
        val text = Uri.encode(url)
        val intent = when (key) {
            "telegram" -> Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/share/url?url=$text"))
            "whatsapp" -> Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/?text=$text"))
            "sms" -> Intent(Intent.ACTION_VIEW, Uri.parse("sms:?body=$text"))
            else -> Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url), null)
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
