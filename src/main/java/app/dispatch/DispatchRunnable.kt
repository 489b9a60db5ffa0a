package app.dispatch

import app.invite.BackgroundTask2
import app.invite.ChatRefresher
import app.invite.DalnetorSession
import app.invite.Invite
import app.invite.Person
import app.invite.ReloginException
import app.invite.Room
import app.onboarding.DictationController
import app.ui3.FixRequest
import app.ui3.FixRequestStore
import app.ui3.Lists
import app.ui.LocalizedStrings
import app.update.AppUpdater
import it.dalnetor.app.DalnetorAccount
import org.json.JSONObject

/**
 * Runs one of several posted jobs of the "We" part; [kind] picks the job and [arg] is cast to its
 * type. Kinds 2 and 5 run on the main thread, kinds 3 and 4 on a background executor.
 */
class DispatchRunnable(val kind: Int, val arg: Any?) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            // The comm profile fetched from /api/comm/me.
            2 -> DalnetorSession.currentProfile.value = arg as Person
            // No comm session yet but a signed-in account: its token is exchanged for a comm
            // session. A refused account token signs the account out; other failures show the
            // offline notice.
            3 -> {
                val refresh = DalnetorAccount.session?.token ?: DalnetorAccount.prefs().getString("refresh", null)
                try {
                    val body = JSONObject().put("token", refresh)
                    val session = DalnetorSession.request("POST", "/api/comm/session", body, false).getString("session")
                    DalnetorSession.mainHandler.post {
                        DalnetorSession.prefs().edit().putString("session", session).apply()
                        DalnetorSession.accessToken.value = session
                        DalnetorSession.connect()
                    }
                } catch (e: ReloginException) {
                    DalnetorSession.mainHandler.post(BackgroundTask2(7))
                } catch (e: Exception) {
                    DalnetorSession.mainHandler.post(BackgroundTask2(3))
                }
            }
            // A new invite link; the handler gets the Result on the main thread.
            4 -> {
                val handler = arg as (Any?) -> Unit
                val result = runCatching {
                    val invite = DalnetorSession.request("POST", "/api/comm/invites")
                    Invite(invite.getString("code"), invite.getString("url"))
                }
                DalnetorSession.mainHandler.post { handler(result) }
            }
            // The rooms list fetched from /api/comm/rooms.
            5 -> ChatRefresher.threadsState.value = arg as List<Room>
            // The wrap-up of a paused dictation (ActionDispatcher 25), 1.5 s after the pause: the
            // controller finishes and hands its note to the result callback.
            9 -> (arg as DictationController).stop()
            // An install that threw (paywall TaskRunnable 5): the update dialog shows why.
            12 -> AppUpdater.fail(LocalizedStrings.getLocalizedString("Не удалось установить: {0}", (arg as Exception).message ?: arg.toString()))
            // The fix lists fetched from GET fixes (BackgroundTask2), applied on the main thread.
            15 -> {
                val lists = arg as Lists
                FixRequestStore.fixRequests.value = lists.inbox as List<FixRequest>
                FixRequestStore.pendingFixRequests.value = lists.sent as List<FixRequest>
                FixRequestStore.newFixCount.value = lists.open
            }
        }
    }
}
