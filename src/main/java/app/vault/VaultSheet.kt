package app.vault

/** The vault sheet open over the app: a pending form to fill, or a request to grant. */
sealed class VaultSheet

data class FormSheet(val form: VaultForm) : VaultSheet()

data class RequestSheet(val request: VaultRequest) : VaultSheet()
