package app.account

/** The user closed the platform passkey sheet; callers show no error for it. */
class PasskeyCancelledException : Exception("cancelled")
