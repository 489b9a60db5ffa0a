package app.ui3

/** The answer to a sent fix: a draft id for an own vibe, otherwise the created request. */
data class FixSent(val draftId: String?, val request: FixRequest?)
