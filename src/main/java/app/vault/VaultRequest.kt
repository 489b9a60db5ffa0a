package app.vault

import org.json.JSONObject

/** An executor asks to use a stored item for [purpose] until [expiresAt]. */
data class VaultRequest(
    val id: String,
    val purpose: String,
    val executorKey: String,
    val expiresAt: Long?,
    val item: VaultItem,
)

/** A stored item as /api/vault/items and /api/vault/pending give it. */
fun parseRequest(json: JSONObject): VaultItem {
    val log = json.optJSONArray("log")
    return VaultItem(
        id = json.optString("id", ""),
        service = json.optString("service", ""),
        title = json.optString("title", ""),
        loginHint = json.optString("login_hint", "").takeUnless { it.isBlank() || it == "null" },
        scopes = json.optJSONArray("scopes").parseScopes(),
        keyId = json.optString("key_id", ""),
        deviceLabel = json.optString("device_label", "").takeUnless { it.isBlank() || it == "null" },
        lastUsed = VaultManager.parseInstant(json.optString("last_used", "")),
        updated = VaultManager.parseInstant(json.optString("updated", "")),
        blob = json.optString("blob", "").takeUnless { it.isBlank() || it == "null" },
        log = (0 until (log?.length() ?: 0)).mapNotNullTo(ArrayList()) { i ->
            log!!.optJSONObject(i)?.let { VaultEntry(it.optString("kind", ""), it.optString("text", ""), VaultManager.parseInstant(it.optString("at", ""))) }
        },
    )
}
