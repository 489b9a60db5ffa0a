/*
 * Describes one pending form: service, title, optional labels, scopes.
 */
package app.vault

import java.util.ArrayList

data class VaultForm(
    val id: String,
    val service: String,
    val title: String,
    val loginLabel: String?,
    val reason: String?,
    val scopes: ArrayList<VaultScope>,
)
