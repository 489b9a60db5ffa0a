package app.family2

/** The family screens' Compose stability flag, which the recovered Java lambdas read and drop: stable (0). */
object VibeScreens {
    @JvmField
    val stability: Int = 0
}
