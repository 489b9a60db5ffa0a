/*
 * Holds one stored vault item with its labels, key id, timestamps, sealed blob and log; @JvmField
 * members are plain Java fields.
 */
package app.vault

import java.util.ArrayList

data class VaultItem(
    val id: String,
    val service: String,
    @JvmField
    val title: String,
    val loginHint: String?,
    val scopes: ArrayList<VaultScope>,
    @JvmField
    val keyId: String,
    @JvmField
    val deviceLabel: String?,
    val lastUsed: Long?,
    val updated: Long?,
    @JvmField
    val blob: String?,
    val log: ArrayList<VaultEntry>,
)
