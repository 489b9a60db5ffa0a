package app.call

/** A screen of the errands part that StateHolder shows over the app (IdleState: the services nearby). */
abstract class PendingAction
