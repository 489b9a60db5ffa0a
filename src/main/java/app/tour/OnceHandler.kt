package app.tour

import io.socket.emitter.Emitter

/** A listener that removes itself from [registry] before its first call, so [handler] runs once. */
class OnceHandler(val registry: CallbackRegistry, val event: String, val handler: Emitter.Listener) : Emitter.Listener {
    override fun call(vararg args: Any?) {
        registry.unsubscribe(event, this)
        handler.call(*args)
    }
}
