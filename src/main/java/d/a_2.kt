package d

/** activity-compose's ActivityResultLauncherHolder (internal): [a] is the registered launcher, [Launcher.b] unregisters it. */
class a_2 {
    @JvmField var a: Launcher? = null

    fun interface Launcher {
        fun b()
    }
}
