/*
 * Reduces invite URIs to codes and routes each code by its prefix, exposing the outcomes as
 * Compose state. While logged out, a code is parked and a sign-in hint is posted. Otherwise K-
 * codes go to codeFlow for the UI, and R-, T- and all other codes start background work.
 * postMessage overwrites messageFlow, so only the latest message is kept.
 */
package app.invite

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.connect.TeamRepository
import app.family.ui.ActionHandler
import app.family.ui.ApiCall
import app.ui.LocalizedStrings
import java.util.Locale

object InviteHandler {
    /**
     * Holds the last code received while logged out; a later code overwrites it.
     */
    var pendingCode: String? = null

    val codeFlow: MutableState<String?> = mutableStateOf(null)

    val messageFlow: MutableState<String?> = mutableStateOf(null)

    fun showInviteError(e: Throwable) {
        val text = e.message
        postMessage(
            if (text != null && text.contains("устарело")) {
                LocalizedStrings.getLocalizedString("Ссылка устарела или уже принята.")
            } else {
                LocalizedStrings.getLocalizedString("Не получилось открыть приглашение. Проверьте интернет.")
            })
    }

    fun handleInviteCode(code: String) {
        if (!DalnetorSession.isLoggedIn()) {
            pendingCode = code
            postMessage(LocalizedStrings.getLocalizedString("Войдите через Vibe do ID — и приглашение откроется само."))
        } else if (code.startsWith("K-")) {
            codeFlow.value = code
        } else if (code.startsWith("R-")) {
            runAsync(ApiCall(code, 2), ActionHandler(9))
        } else if (code.startsWith("T-")) {
            TeamRepository.confirmCode(ActionHandler(10) as (Any?) -> Unit, code)
        } else {
            DalnetorSession.executor.execute(InviteLoader(0, ActionHandler(11), code))
        }
    }

    fun handleInviteUri(uri: Uri?) {
        var code: String? = null
        if (uri != null) {
            // Empty segments are dropped, so a trailing slash as in /i/ABC/ still yields exactly
            // two segments.
            val segments = (uri.pathSegments ?: emptyList()).filter { it.isNotEmpty() }

            val scheme = uri.scheme?.lowercase(Locale.ROOT)

            val hosts = listOf("sampleapp.example", "www.sampleapp.example", "sampleapp-link.example", "www.sampleapp-link.example")
            val prefixes = listOf("i", "r")

            val host = uri.host?.lowercase(Locale.ROOT)

            code = when (scheme) {
                "sampleapp" -> if (uri.host == "i") {
                    segments.firstOrNull()
                } else {
                    null
                }

                "http", "https" -> if (host in hosts && segments.size == 2 && prefixes.contains(segments[0])) {
                    segments[1]
                } else {
                    if (segments.size == 4 && segments[0] == "api" && segments[1] == "comm" && segments[2] == "join") {
                        segments[3]
                    } else {
                        null
                    }
                }

                else -> null
            }
        }
        if (code != null) {
            handleInviteCode(code)
        }
    }

    fun postMessage(message: String?) {
        messageFlow.value = message
    }
}
