package app.vibes

/** Gets the outcome of saving a vault item (ApiTask's callback). */
typealias SaveCallback = (Result<Unit>) -> Unit
