/*
 * Turns a callback value into the reply for one JsBridge request, with kind choosing between
 * postResult and resolvePromise and between forwarding a Result and building one.
 */
package app.ui3

import it.dalnetor.app.DalnetorAccount

/**
 * Callback, отправляющий результат запроса [requestId] в [owner];
 * [kind] выбирает, как значение превращается в ответ.
 */
class ResultCallback(
    @JvmField
    val owner: JsBridge,
    @JvmField
    val requestId: Int,
    val kind: Int,
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        // Kind 1 and any unknown kind forward the Result unchanged to postResult.
        when (kind) {
            0 -> owner.postResult(requestId, Result.success(value as String))
            1 -> owner.postResult(requestId, value as Result<String>)
            // Here null means success and is answered with {"ok":true}; any string becomes the
            // failure message.
            2 -> {
                val error = value as String?
                owner.resolvePromise(
                    requestId,
                    if (error == null) Result.success("""{"ok":true}""") else Result.failure(Exception(error))
                )
            }
            3 -> owner.resolvePromise(requestId, (value as Result<DalnetorAccount.Profile>).map { JsBridge.accountJson(it) })
            // A null or blank value, such as an empty string, rejects with the message cancelled.
            4 -> {
                val s = value as String?
                owner.resolvePromise(
                    requestId,
                    if (s.isNullOrBlank()) Result.failure<String>(Exception("cancelled")) else Result.success(s)
                )
            }
            else -> owner.postResult(requestId, value as Result<String>)
        }
    }
}
