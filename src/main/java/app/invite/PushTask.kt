/*
 * Runnable that does one of three jobs chosen by kind, and the meaning of tag and payload depends
 * on that kind. Kind 0 passes a status to the active call and, if that call is still active, posts
 * CallActionTask(tag, 9) after three seconds. Kind 1 applies a realtime event. Any other kind
 * registers a push token with the server.
 */
package app.invite

import android.util.Log
import app.call.apiRequest
import app.call.registeredToken
import app.connect.TeamRepository
import app.invite.BrainCatalog as CallManager
import org.json.JSONObject
import it.dalnetor.app.BootClock

class PushTask(private val tag: String, private val payload: String?, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Does nothing if another call has become active since this task was queued.
                if (CallManager.activeCallId == tag) {
                    payload?.let { CallManager.onCallStatusChanged(tag, it) }
                    // Checked again after the status update, so a follow-up is only scheduled for
                    // a call that is still the active one.
                    if (CallManager.activeCallId == tag) {
                        CallManager.mainHandler.postDelayed(CallActionTask(tag, 9), 3000L)
                    }
                }
            }
            1 -> {
                // Realtime event: tag is the event name, payload its JSON body.
                val payload = this.payload
                // Parse and handler failures are swallowed, and unknown event names are ignored.
                runCatching {
                    when (tag) {
                        "call.updated" -> {
                            val json = JSONObject(payload)
                            // Any status other than ringing clears the incoming-call notification
                            // before the state change.
                            if (json.getString("status") != "ringing") {
                                CallIntents.cancelCallNotification(DalnetorSession.app, json.getString("id"))
                            }
                            CallManager.onCallStatusChanged(json.getString("id"), json.getString("status"))
                        }
                        "call.incoming" -> CallManager.onIncomingCall(JSONObject(payload), false)
                        "presence" -> {
                            val json = JSONObject(payload)
                            // Builds a new contact list in which only entries matching the event's
                            // sub get the new online flag.
                            DalnetorSession.contacts.value = DalnetorSession.getContacts().map { person ->
                                if (person.sub == json.getString("sub")) {
                                    person.copy(online = json.getBoolean("online"))
                                } else {
                                    person
                                }
                            }
                        }
                        "people" -> DalnetorSession.refresh()
                        "kit" -> VibeStore.refreshVibes()
                        "room" -> ChatRefresher.refresh()
                        "rooms" -> ChatRefresher.refresh()
                        "teams" -> TeamRepository.handleUpdate(payload ?: "")
                        "message" -> DalnetorSession.refresh()
                    }
                }
            }
            else -> {
                val tag = this.tag
                val tagUri = this.payload
                // Here tag is the token and payload a prefix; their concatenation is what
                // registeredToken is compared with.
                val res = Result.runCatching {
                    val json = JSONObject()
                    json.put("platform", "android")
                    json.put("token", tag)
                    json.put("environment", "production")
                    json.put("app_id", "com.example.app")
                    apiRequest("POST", json, "/api/sampleapp/devices/push-token")
                    // Reached only when the request returns without throwing.
                    BootClock.recordStep("push.registered")
                }
                res.exceptionOrNull()?.let {
                    Log.w("SampleAppPush", "push-token: ${it.message}")

                    // On failure the remembered token is cleared only if it still matches this
                    // attempt, so a newer registration is not undone.
                    if (registeredToken == tagUri + tag) {
                        registeredToken = null
                    }
                }
            }
        }
    }
}
