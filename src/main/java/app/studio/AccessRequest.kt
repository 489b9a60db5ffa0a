package app.studio

/** The outcome of a listing's privacy check: its result ([SuccessResult]) or an error ([ErrorResult]). */
interface AccessRequest

/** The check is under way. */
object LoadingResult : AccessRequest
