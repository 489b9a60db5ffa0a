package app.invite

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.ui.LocalizedStrings
import java.net.HttpURLConnection
import java.net.URL
import kotlin.jvm.internal.Ref

object InviteHelper {
    @JvmField val mainHandler = Handler(Looper.getMainLooper())

    // validateCode — только ASCII-буквы и цифры, длина 1..32; иначе null.
    @JvmStatic fun validateCode(raw: String?): String? {
        // Null, empty and 33+ characters fail before the character scan.
        if (raw == null || raw.isEmpty() || raw.length > 32) return null
        for (i in raw.indices) {
            val c = raw[i]
            // The ranges are ASCII only, so Cyrillic or accented letters fail.
            if (!(c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9')) return null
        }
        return raw
    }

    // retryLogin — вход выполнен: reloadContacts и успешный колбэк через 400 мс.
    //   Иначе повтор через 150 мс, пока есть попытки; затем колбэк с ошибкой.
    fun retryLogin(attemptsLeft: Ref.IntRef, onDone: (Result<Unit>) -> Unit) {
        val hasToken = DalnetorSession.isLoggedIn()
        if (hasToken) {
            DalnetorSession.refresh()
            // Success is always reported on the main thread.
            mainHandler.postDelayed({ onDone(Result.success(Unit)) }, 400L)
            return
        }
        // Post-decrement checks the old count: with 3 left there are three 150 ms retries, and the
        // fourth check fails.
        if (attemptsLeft.element-- <= 0) {
            // On the first call this runs on the caller's thread; after a retry it runs on the
            // main thread.
            onDone(Result.failure(IllegalStateException(LocalizedStrings.getLocalizedString("Не получилось войти — попробуйте ещё раз"))))
            return
        }
        mainHandler.postDelayed({ retryLogin(attemptsLeft, onDone) }, 150L)
    }

    // shareInviteText — системный chooser с текстом приглашения; также запасной путь для SMS.
    @JvmStatic fun shareInviteText(context: Context, code: String) {
        val text = LocalizedStrings.getLocalizedString("Давай созваниваться в Vibe do — тут видео и звонки без номеров") + ": " + code
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // NEW_TASK lets a non-Activity context start the chooser.
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    // sendSmsInvite — SMS через ACTION_SENDTO smsto:; если не удалось — общий шэр текста.
    @JvmStatic fun sendSmsInvite(context: Context, phoneNumber: String, code: String) {
        val link = LocalizedStrings.getLocalizedString("Давай созваниваться в Vibe do — тут видео и звонки без номеров") + ": " + code
        // Uri.encode escapes '+' and spaces in the number for the smsto: URI.
        val smsIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(phoneNumber)))
            .putExtra("sms_body", link)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // If starting throws, e.g. when no app handles smsto:, the plain text share is used.
        runCatching { context.startActivity(smsIntent) }.onFailure { shareInviteText(context, code) }
    }

    // fetchInviteInBackground — статус приглашения запрашивается в отдельном потоке.
    fun fetchInviteInBackground(cb: (String) -> Unit, code: String) {
        // cb runs on the new thread, not on the main thread.
        Thread { cb(getInviteStatus(code)) }.start()
    }

    // getInviteStatus — 2xx = "open", 404 = "closed", иное или ошибка = "unknown".
    @JvmStatic fun getInviteStatus(code: String): String = runCatching {
        // code goes into the path without encoding; validateCode limits it to ASCII letters and
        // digits.
        val conn = (URL(DalnetorSession.baseUrl + "/api/comm/invites/$code").openConnection() as HttpURLConnection)
        conn.connectTimeout = 10000
        conn.readTimeout = 15000
        val t = DalnetorSession.getAccessToken()
        // Without a token the request has no Authorization header.
        if (t != null) conn.setRequestProperty("Authorization", "Bearer $t")
        // responseCode sends the request; IO errors throw here and become "unknown".
        val code1 = conn.responseCode
        val status = if (code1 in 200..299) "open" else if (code1 == HttpURLConnection.HTTP_NOT_FOUND) "closed" else "unknown"
        conn.disconnect()
        status
    }.getOrDefault("unknown")
}
