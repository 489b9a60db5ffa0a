/*
 * Loads pending forms and requests from /api/vault/pending on the worker thread, turns them into
 * VaultForm and VaultRequest lists, and posts them to the main thread as a DispatchTask together
 * with the notify flag.
 */
package app.vault

import app.call.apiRequest
import android.util.Log
import org.json.JSONObject
import app.invite.DispatchTask

class PendingFetcher(private val notify: Boolean) : Runnable {
    override fun run() {
        val pending = runCatching { JSONObject(apiRequest("GET", null, "/api/vault/pending")) }
        // Cleared before the result is checked, so a failed fetch still lets the next fetchPending
        // start a new one.
        VaultManager.fetching = false
        val json = pending.getOrNull()
        if (json == null) {
            Log.w("DalnetorVault", "pending: ${pending.exceptionOrNull()?.message}")
            return
        }
        val forms = json.optJSONArray("forms")?.let { array ->
            (0 until array.length()).mapNotNull { i ->
                array.optJSONObject(i)?.let {
                    VaultForm(
                        id = it.optString("id", ""),
                        service = it.optString("service", ""),
                        title = it.optString("title", ""),
                        loginLabel = it.optString("login_label", "").takeUnless { label -> label.isBlank() || label == "null" },
                        reason = it.optString("reason", "").takeUnless { reason -> reason.isBlank() || reason == "null" },
                        scopes = it.optJSONArray("scopes").parseScopes(),
                    )
                }
            }
        } ?: emptyList()
        val items = json.optJSONArray("requests")?.let { array ->
            (0 until array.length()).mapNotNull { i ->
                array.optJSONObject(i)?.let { request ->
                    request.optJSONObject("item")?.let { item ->
                        VaultRequest(
                            id = request.optString("id", ""),
                            purpose = request.optString("purpose", ""),
                            executorKey = request.optString("executor_key", ""),
                            expiresAt = VaultManager.parseInstant(request.optString("expires_at", "")),
                            item = parseRequest(item),
                        )
                    }
                }
            }
        } ?: emptyList()
        // Copies into fresh ArrayLists before handing off to the main thread.
        VaultManager.mainHandler.post(DispatchTask(2, ArrayList(forms), ArrayList(items), notify))
    }
}
