package app.lira

/**
 * What became of a plan card the user acted on: [Idle] (cancelled), [Confirming] (a confirmation
 * or cancellation is under way), [Done] with its line, or [Failed] with the reason. The two states
 * without data are the shared instances of [SharedInstances].
 */
abstract class AckRelay {
    companion object {
        val Idle: AckRelay get() = SharedInstances.first

        val Confirming: AckRelay get() = SharedInstances.second
    }
}
