package push

/**
 * A component slot that is provided later (the shape of firebase's optional provider): [value] is
 * [UNSET] until provided, [handler] is the one waiting for it.
 */
class PluginHolder {
    @Volatile var value: Any? = UNSET
    var handler: Any? = null

    companion object {
        @JvmField val UNSET = Any()
    }
}
