package app.vault

import java.util.ArrayList

/**
 * A stored vault item as held in VaultManager.items; scopes and log are mutable ArrayLists.
 */
data class VaultItem(
    val id: String,
    val service: String,
    val title: String,
    val loginHint: String?,
    val scopes: ArrayList<VaultScope>,
    val keyId: String,
    val deviceLabel: String?,
    val lastUsed: Long?,
    val updated: Long?,
    val blob: String?,
    val log: ArrayList<VaultEntry>,
)
