package app.studio

/** An error answer of the store API (code is the HTTP status, 0 without a connection). */
typealias ApiException = ProfileException
