package app.call

/** A screen of the errands part that StateHolder shows over the app (IdleState: none). */
abstract class PendingAction
