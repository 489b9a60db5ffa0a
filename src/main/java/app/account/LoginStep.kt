package app.account

/** The stages of the sign-in sheet: the e-mail, the 6-digit code, then the passkey offer. */
enum class LoginStep { Start, Code, Enroll }
