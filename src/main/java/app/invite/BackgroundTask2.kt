/*
 * A single Runnable whose integer sourceId selects one of many unrelated jobs. Some are network
 * fetches that run off the main thread and post parsed results back through a main handler; others
 * are small state updates meant to run on that handler. Fetch branches report through new
 * instances of this same class: people sync posts 2 on relogin or 3 on any other failure, the
 * event stream posts 6 on a 401, and message sync posts 18 on failure. Shared state lives in
 * singleton objects such as DalnetorSession, AvatarSync and AppUpdater, and any id outside 0 to 28
 * runs the fixes fetch.
 */
package app.invite

import app.ui.LocalizedStrings
import app.call.AlertManager
import app.call.apiRequest
import app.dispatch.DispatchRunnable
import app.family.ui.ApiClient
import app.home.AvatarStorage
import app.invite.BrainCatalog as CallManager
import app.home.WidgetStore
import app.lira.ErrandRegistry
import app.lira.LiraCallManager
import app.lira.LiraChatMessage
import app.lira.LiraManager
import app.lira.Plan
import app.onboarding.OnboardingStore
import app.onboarding.SpeechController
import app.onboarding.StepFollowupScheduler
import app.ui.parseFixes
import app.ui3.FixRequestStore
import app.ui3.Lists
import app.update.AppUpdater
import app.update.DownloadState
import app.vault.VaultManager
import app.vault.parseRequest
import it.dalnetor.app.DalnetorAccount
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class BackgroundTask2(val sourceId: Int) : Runnable {
    override fun run() {
        when (sourceId) {
            0 -> {
                try {
                    // resyncPending is cleared before each pass, so a request that sets it during
                    // syncAvatar causes one more pass instead of being lost; the loop ends only
                    // after a pass with no new request.
                    do {
                        AvatarSync.resyncPending = false
                        AvatarSync.syncAvatar()
                    } while (AvatarSync.resyncPending)
                } finally {
                    // Clearing syncing in finally resets it even when syncAvatar throws; the
                    // exception still propagates out of run.
                    AvatarSync.syncing = false
                }
            }

            1 -> {
                // The activity is released only when the catalog is not busy; a null or already
                // cleared weak reference does nothing.
                if (!CallManager.isBusy) {
                    CallIntents.activityRef?.get()?.let {
                        CallIntents.releaseActivity(it)
                    }
                }
            }

            2 -> {
                // Posted by branch 9 on ReloginException.
                DalnetorSession.logout()
                DalnetorSession.markRinging()
            }

            3 -> {
                // Posted by branch 9 for any other failure: the offline message is shown, then
                // markRinging runs as in branches 2, 4, 7 and 8.
                DalnetorSession.showError(
                    LocalizedStrings.getLocalizedString("Нет связи. «Мы» обновится, когда появится интернет.")
                )
                DalnetorSession.markRinging()
            }

            4 -> {
                DalnetorSession.markRinging()
            }

            5 -> {
                var d: Long = 1000
                // An attempt that opens the stream and finishes without an exception resets the
                // delay, so the next wait is 1 s. Attempts that keep failing wait 1, 2, 4, 8 and
                // 16 s, then 20 s each.
                while (DalnetorSession.syncStarted) {
                    // A missing access token ends the loop for good instead of waiting and
                    // retrying.
                    val token = DalnetorSession.getAccessToken() ?: break

                    try {
                        val conn = URL(DalnetorSession.baseUrl + "/api/comm/events").openConnection() as HttpURLConnection

                        conn.setRequestProperty("Authorization", "Bearer $token")
                        conn.setRequestProperty("Accept", "text/event-stream")
                        conn.connectTimeout = 10000
                        conn.readTimeout = 60000

                        // A 401 ends the whole loop with no retry, and branch 6 logs out on the
                        // main handler.
                        if (conn.responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            DalnetorSession.mainHandler.post(BackgroundTask2(6))
                            return
                        }

                        // If opening the stream throws, reader stays null and the attempt counts
                        // as a failure, so d is not reset and keeps doubling.
                        val reader = try {
                            BufferedReader(InputStreamReader(conn.inputStream, Charsets.UTF_8))
                        } catch (_: Exception) {
                            null
                        }

                        if (reader != null) {
                            try {
                                var currentEvent = "message"

                                // Event stream: "event:" names the next payload, "data:" delivers it
                                while (DalnetorSession.syncStarted) {
                                    // A null line means the server closed the stream; the inner
                                    // loop ends and the outer loop reconnects after the sleep.
                                    val line = reader.readLine() ?: break
                                    when {
                                        // For example "event: ping" sets currentEvent to ping;
                                        // other lines, such as blank separators, are ignored.
                                        line.startsWith("event:") -> currentEvent = line.substring(6).trim()
                                        line.startsWith("data:") -> {
                                            val data = line.substring(5).trim()
                                            // Each data line goes to the main handler as its own
                                            // PushTask, so handling happens there and not on this
                                            // reading thread.
                                            DalnetorSession.mainHandler.post(PushTask(currentEvent, data, 1))
                                            // Resetting to message means an event name applies
                                            // only to the single data line that follows it.
                                            currentEvent = "message"
                                        }
                                    }
                                }
                            } catch (_: Exception) {
                            } finally {
                                try {
                                    reader.close()
                                } catch (_: Exception) {
                                }
                            }
                        }

                        if (reader != null) d = 1000
                    } catch (_: Exception) {
                    }

                    // Checked after each attempt so that a stopped sync skips the sleep.
                    if (!DalnetorSession.syncStarted) break
                    // The sleep is outside the try, so an InterruptedException here is not
                    // swallowed and ends run.
                    Thread.sleep(d)
                    // For example 1000 becomes 2000, and 16000 would become 32000 but is capped to
                    // 20000.
                    d = (d * 2).coerceAtMost(20000)
                }
            }

            6 -> {
                DalnetorSession.logout()
            }

            7 -> {
                DalnetorAccount.signOut()
                DalnetorSession.markRinging()
            }

            8 -> {
                DalnetorSession.markRinging()
            }

            9 -> {
                try {
                    // The own profile is fetched only when none is held, and it is posted as
                    // DispatchRunnable 2 before the people list.
                    if (DalnetorSession.getProfile() == null) {
                        val result = DalnetorSession.request("GET", "/api/comm/me")
                        DalnetorSession.mainHandler.post(app.dispatch.DispatchRunnable(2, DalnetorSession.parsePerson(result)))
                    }
                    val list = DalnetorSession.request("GET", "/api/comm/people")
                        .getJSONArray("people")
                    val data = (0 until list.length()).map { i ->
                        DalnetorSession.parsePerson(list.getJSONObject(i))
                    }
                    DalnetorSession.mainHandler.post(SyncRunner(0, ArrayList(data)))
                } catch (_: ReloginException) {
                    DalnetorSession.mainHandler.post(BackgroundTask2(2))
                } catch (_: Exception) {
                    DalnetorSession.mainHandler.post(BackgroundTask2(3))
                }
            }

            10 -> {
                try {
                    // getString on id, kind or title throws for a room lacking them, and the catch
                    // below then drops the whole list with nothing posted.
                    val arr = DalnetorSession.request("GET", "/api/comm/rooms")
                        .getJSONArray("rooms")
                    val data = (0 until arr.length()).map { i ->
                        val o = arr.getJSONObject(i)
                        val revoked = o.optJSONObject("revoked")

                        Room(
                            id = o.getString("id"),
                            kind = o.getString("kind"),
                            title = o.getString("title"),
                            summary = o.optString("summary", ""),
                            closed = try {
                                // closed, live and unseen each fall back to false when the key is
                                // missing or not a boolean.
                                o.getBoolean("closed")
                            } catch (_: Exception) {
                                false
                            },
                            live = try {
                                o.getBoolean("live")
                            } catch (_: Exception) {
                                false
                            },
                            unseen = try {
                                o.getBoolean("unseen")
                            } catch (_: Exception) {
                                false
                            },
                            revokedBy = revoked?.let {
                                // Keeps only the first space-separated word of by_name; a missing
                                // or blank name gives an empty word, which becomes the localized
                                // owner label.
                                val firstName = it.optString("by_name", "").trim().split(" ")[0]
                                firstName.ifEmpty { LocalizedStrings.getLocalizedString("Хозяин") }
                            },
                        )
                    }
                    ChatRefresher.mainHandler.post(app.dispatch.DispatchRunnable(5, data))
                } catch (_: Throwable) {
                }
            }

            11 -> {
                // Clears the alert list and hides it; branch 12 does the same and then also logs
                // out.
                AlertManager.items.value = emptyList()
                AlertManager.setVisible(false)
            }

            12 -> {
                AlertManager.items.value = emptyList()
                AlertManager.setVisible(false)
                DalnetorSession.logout()
            }

            13 -> {
                LiraManager.refreshChat(true)
            }

            14 -> {
                AvatarStorage.avatarState.value = null
            }

            15 -> {
                WidgetStore.mutex.let { it.value = it.value + 1 }
            }

            16 -> {
                LiraManager.scheduleAvatarUpdate()
            }

            17 -> {
                val handler = ErrandRegistry.mainHandler
                val messages: List<LiraChatMessage>? = try {
                    // Any failure while fetching messages posts branch 18, which clears
                    // syncScheduled, and stops this run.
                    LiraManager.fetchAllMessages()
                } catch (_: Throwable) {
                    null
                }
                if (messages == null) {
                    handler.post(BackgroundTask2(18))
                    return
                }
                // Messages are reversed before flattening, so plans from later messages in the
                // list come first, and distinctBy then keeps the first plan seen for each id.
                val plans = messages.asReversed().flatMap { msg ->
                    msg.cards.orEmpty().mapNotNull { card ->
                        (card as? Plan)?.c
                    }
                }
                val executableKinds = listOf("call", "ride")
                // Only call and ride plans that ErrandRegistry has not marked closed are kept.
                val filtered = plans.filter { plan ->
                    plan.planKind in executableKinds && !ErrandRegistry.closedIds.contains(plan.id)
                }
                val deduped = filtered.distinctBy { it.id }
                // At most eight plans are looked up, and a plan whose fetch throws is dropped, so
                // the payload may hold fewer than eight.
                val payload = deduped.take(8).mapNotNull { plan ->
                    try {
                        ErrandRegistry.fetchErrand(plan)
                    } catch (_: Throwable) {
                        null
                    }
                }
                handler.post(SyncRunner(1, ArrayList(payload)))
            }

            18 -> {
                // In this class it is cleared only on the failure path of branch 17.
                ErrandRegistry.syncScheduled = false
            }

            19 -> {
                LiraCallManager.flushPending()
            }

            20 -> {
                val cur = OnboardingStore.current()
                // Records the current time as mapSyncedAt and keeps every other onboarding field.
                OnboardingStore.save(cur.copy(mapSyncedAt = System.currentTimeMillis()))
            }

            21 -> {
                SpeechController.stopListeningState()
            }

            22 -> {
                val progress = StepFollowupScheduler.logVersion
                progress.value = progress.value + 1
            }

            23 -> {
                // Only from Downloading: downloaded bytes are set to the total so progress reads
                // complete, then the state moves to Verifying; in any other state nothing happens.
                if (AppUpdater.state == DownloadState.Downloading) {
                    AppUpdater.downloadedBytes.value = AppUpdater.totalBytes.value
                    AppUpdater.state = DownloadState.Verifying
                }
            }

            24 -> {
                if (AppUpdater.state == DownloadState.Verifying) {
                    // Ready is set before installIfReady runs, and only when the state was
                    // Verifying.
                    AppUpdater.state = DownloadState.Ready
                    AppUpdater.installIfReady()
                }
            }

            25 -> {
                AppUpdater.fail(LocalizedStrings.getLocalizedString("Не удалось скачать обновление. Проверьте интернет и повторите."))
            }

            26 -> {
                // Clears forms, requests and items and resets the vault state to null.
                VaultManager.formsState.value = emptyList()
                VaultManager.requests.value = emptyList()
                VaultManager.items.value = emptyList()
                VaultManager.setState(null)
            }

            27 -> {
                // A failed request or unparsable body yields null and nothing is posted, so the
                // earlier items stay as they were.
                val json = try {
                    JSONObject(apiRequest("GET", null, "/api/vault/items"))
                } catch (_: Throwable) {
                    null
                }
                if (json != null) {
                    val arr = json.optJSONArray("items")
                    // A missing items array gives an empty list, which is still posted; entries
                    // that are not JSON objects are skipped.
                    val list = (0 until (arr?.length() ?: 0)).mapNotNull { i ->
                        arr?.optJSONObject(i)?.let { parseRequest(it) }
                    }
                    VaultManager.mainHandler.post(SyncRunner(3, ArrayList(list)))
                }
            }

            28 -> {
                FixRequestStore.fixRequests.value = emptyList()
                FixRequestStore.pendingFixRequests.value = emptyList()
                FixRequestStore.newFixCount.value = 0
            }

            else -> {
                // Reached for any sourceId above 28 or below 0.
                val lists = try {
                    val json = ApiClient.request("GET", "fixes")

                    Lists(
                        parseFixes(json.optJSONArray("inbox")),
                        parseFixes(json.optJSONArray("sent")),
                        try {
                            // open defaults to 0 when it is missing or not an integer.
                            json.getInt("open")
                        } catch (_: Exception) {
                            0
                        },
                    )
                } catch (_: Throwable) {
                    null
                }
                // Nothing is posted when the request or parsing threw.
                if (lists != null) {
                    FixRequestStore.handler.post(DispatchRunnable(15, lists))
                }
            }
        }
    }
}
