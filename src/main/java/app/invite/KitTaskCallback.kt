package app.invite

/**
 * The answer of a care-kit request (runAsync hands it over as a kotlin.Result on the main thread).
 * Kind 1, DELETE /api/comm/kits/{code}: the kit leaves the list of made kits and, when it is the taken
 * one, the taken kit is cleared; a failure is shown as the session's error.
 */
class KitTaskCallback(private val code: String, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        val error = (result as Result<*>).exceptionOrNull()
        if (error != null) {
            DalnetorSession.showError(error.message)
            return Unit
        }
        VibeStore.listState.value = VibeStore.listState.value.filter { it.code != code }
        if (VibeStore.takenState.value?.code == code) VibeStore.setType(null)
        return Unit
    }
}
