package app.account

/** The account-deletion request could not be sent or got no answer (shown as the network error). */
class NetworkException : Exception("network")
