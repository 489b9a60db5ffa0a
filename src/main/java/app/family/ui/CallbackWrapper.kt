/*
 * Adapts one callback to several call sites. invoke casts its argument for the branch chosen by
 * caseIndex, runs that branch's side work, and passes the value, or a value derived from it, to
 * delegate. Every numbered branch returns Unit; only the fallback returns what delegate returns.
 */
package app.family.ui

import app.connect.TeamRepository
import org.json.JSONObject
import app.invite.DalnetorSession
import app.invite.InviteLoader
import app.invite.VibeStore
import app.lira.LiraManager
import app.studio.Listing as ListingHolder
import app.ui.LocalizedStrings
import android.webkit.ValueCallback

/** Passes its argument on to [delegate]; [caseIndex] picks what is done around that call. */
class CallbackWrapper(
    val delegate: (Any?) -> Any?,
    val caseIndex: Int,
) : (Any?) -> Any? {

    override operator fun invoke(value: Any?): Any? =
        when (caseIndex) {
            0 -> {
                delegate.invoke(value as ListingHolder)
                Unit
            }
            1 -> {
                // Stores a successful result, then reports success or the failure on.
                val result = value as Result<*>
                if (result.isSuccess) {
                    val data = result.getOrNull() as JSONObject
                    VibeStore.setType(data)
                }
                // map with an empty lambda turns a success into Result<Unit>, so the delegate
                // never sees the JSON object; a failure passes through with its exception.
                val safeResult = result.map { }
                delegate.invoke(safeResult)
                Unit
            }
            2 -> {
                val e = (value as Result<*>).exceptionOrNull()
                val msg = if (e != null) {
                    val raw = e.message ?: ""
                    // The checks run in order, so a message holding both phrases gets the first
                    // text; a null message becomes empty and takes the last text.
                    when {
                        "calendar off" in raw -> LocalizedStrings.getLocalizedString("Разрешите добавлять в «Я → Подключения»")
                        "denied" in raw -> LocalizedStrings.getLocalizedString("Нет доступа к календарю")
                        else -> LocalizedStrings.getLocalizedString("Календарь недоступен")
                    }
                } else {
                    null
                }
                // A success leaves msg null. The delegate is not called here; it and msg go to an
                // InviteLoader posted on the main handler.
                LiraManager.mainHandler.post(InviteLoader(1, delegate, msg))
                Unit
            }
            3 -> {
                val unwrapped = value as Result<*>
                val safeValue = if (unwrapped.isFailure) emptyList<Any?>() else unwrapped.getOrNull()
                delegate.invoke(safeValue)
                Unit
            }
            4 -> {
                delegate.invoke(value as Result<*>)
                // The delegate runs before the team reload and the session refresh.
                TeamRepository.reloadTeam(null, true)
                DalnetorSession.refresh()
                Unit
            }
            5 -> {
                delegate.invoke(value as ValueCallback<*>)
                Unit
            }
            6 -> {
                delegate.invoke(value as ValueCallback<*>)
                Unit
            }
            else -> {
                // The delegate's result is returned as is.
                delegate.invoke(value)
            }
        }
}
