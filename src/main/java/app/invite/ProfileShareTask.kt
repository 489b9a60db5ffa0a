/*
 * Runs one of two jobs chosen by kind. Kind 0 shares the payload's text, or its url if the text is
 * blank. Any other kind treats the payload as a profile-sync response. For each ProfileSync group
 * it compares remote fields and timestamps with the local ones, then applies the remote data,
 * queues an upload, publishes a companion conflict, or only updates the timestamps. It then marks
 * the sync as done, starts the follow-up syncs, checks for a lost life map, and delivers the
 * Outcome to the queued callbacks.
 */
package app.invite

import app.ui.LocalizedStrings
import org.json.JSONObject
import app.ui.optArray
import app.ui.optObject
import app.onboarding.LifeMapSync
import app.onboarding.OnboardingStore
import app.onboarding.OnboardingData
import app.ui3.HostSyncTask
import it.dalnetor.app.ProfileSync
import java.util.LinkedHashSet

// ProfileShareTask — kind 0: шэр text (или url) из payload.
//   Иначе — применение ответа синхронизации профиля (payload == null — офлайн)
//   и уведомление ожидающих колбэков об итоге.
class ProfileShareTask(val payload: JSONObject?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Kind 0 needs a payload, so a null one throws here.
                val p = payload!!
                // If both keys are missing or blank, an empty string is shared.
                val shareUrl = p.optString("text", "").let { it.ifBlank { p.optString("url", "") } }
                DalnetorSession.share(shareUrl)
            }
            else -> {
                val stateSeq = payload
                val outcomeS: ProfileSync.Outcome
                // A null payload skips all merging, but the callbacks still run with Offline.
                if (stateSeq == null) {
                    outcomeS = ProfileSync.Outcome.Offline
                } else {
                    // merge удалённых значений с локальными по группам, с отметками времени на группу.
                    val rmRaw = stateSeq.optObject("fields") ?: JSONObject()
                    val rtsRaw = stateSeq.optObject("at") ?: JSONObject()
                    // A LinkedHashSet keeps the groups in enum order for the single upload after
                    // the loop.
                    val toUploadS = LinkedHashSet<ProfileSync.Group>()
                    for (g0 in ProfileSync.Group.entries) {
                        val rm = JSONObject()
                        for (k in g0.fields) if (rmRaw.has(k)) rm.put(k, rmRaw.get(k))
                        // самая поздняя удалённая отметка по ключам группы (нечитаемая — 0)
                        val rts = g0.fields.maxOf { k -> try { rtsRaw.getLong(k) } catch (e: Exception) { 0L } }
                        val lts = ProfileSync.localTimestamp(g0)
                        // With no remote fields, the group is uploaded only if its local timestamp
                        // is above 1.
                        if (rm.length() == 0) { if (lts > 1L) toUploadS.add(g0); continue } // remote пуст → upload
                        // A local timestamp of 0 means the group has never synced, so the remote
                        // values win without any comparison.
                        if (lts == 0L) { ProfileSync.applyRemote(g0, rm); ProfileSync.setTimestamp(g0, rts); continue } // первый sync
                        val curLocal = ProfileSync.currentValues(g0)
                        var differs = false
                        // The companion group compares the name pair first, then only those of the
                        // four listed keys that the remote payload sends.
                        if (g0 == ProfileSync.Group.Companion) {
                            val localOnb = OnboardingStore.current()
                            val tu = ProfileSync.extractNameTuple(rm)
                            val rawP = tu.first ?: localOnb.persona
                            val rawCus = tu.second
                            // A missing remote persona is treated as equal to the local one, and a
                            // null local custom name is compared as "".
                            if (rawP != localOnb.persona || rawCus != (localOnb.customName ?: "")) differs = true
                            else {
                            val iter = listOf(
                                "character", "custom_character", "voice", "speed").iterator()
                            while (iter.hasNext()) {
                                val k = iter.next()
                                if (rm.has(k) && ProfileSync.normalize(rm.opt(k)) != ProfileSync.normalize(curLocal.opt(k))) { differs = true; break }
                            }
                            }
                        } else {
                            // Other groups differ if any remote key is missing locally or has a
                            // different normalized value. Keys that exist only locally are
                            // ignored.
                            for (k in rm.keys()) {
                                if (!curLocal.has(k)) { differs = true; break }
                                if (ProfileSync.normalize(curLocal.opt(k)) != ProfileSync.normalize(rm.opt(k))) { differs = true; break }
                            }
                        }
                        // When the values match, the newer stamp is kept: local 100 and remote 80
                        // store 100.
                        if (!differs) { ProfileSync.setTimestamp(g0, Math.max(lts, rts)); ProfileSync.setPending(g0, false); continue } // server = local
                        // A differing companion is a conflict only once that group has synced
                        // before. Otherwise it falls through to the timestamp rule.
                        if (g0 == ProfileSync.Group.Companion && ProfileSync.syncedGroups().contains(g0.key)) {
                            // конфликт компаньона: показать выбор; пустое имя берётся из персоны или companion_name
                            val rt = ProfileSync.extractNameTuple(rm)
                            val rName = rt.first; var rCus = rt.second
                            // An empty remote custom name becomes the localized name of the remote
                            // persona, else companion_name, else "Lira".
                            if (rCus.length <= 0) {
                                rCus = if (rName != null) {
                                    OnboardingData.findPersona(rName)?.let { LocalizedStrings.pickLocalizedValue(it.name) }
                                        ?: rm.optString("companion_name", "Lira")
                                } else rm.optString("companion_name", "Lira")
                            }
                            val lName0 = OnboardingStore.current().displayName
                            val aa = ProfileSync.Conflict(rCus, lName0, rm, rts)
                            // The data, timestamps and pending flag of this group stay unchanged.
                            ProfileSync.conflictInfo.value = aa
                            continue
                        }
                        // Equal stamps take the remote branch: local 50 against remote 50 applies
                        // the remote values.
                        if (lts > rts) { toUploadS.add(g0); continue } // local newer → upload after loop
                        // else: remote newer — apply
                        ProfileSync.applyRemote(g0, rm)
                        ProfileSync.setTimestamp(g0, rts)
                        ProfileSync.setPending(g0, false)
                    }
                    ProfileSync.synced = true
                    // All groups that are newer locally go out in one dispatch.
                    if (toUploadS.isNotEmpty()) ProfileSync.dispatchSync(toUploadS)
                    ProfileSync.executor.execute(HostSyncTask(5))
                    AvatarSync.scheduleSync()
                    // устройства с картами: если локальной карты нет и ключ этого устройства не среди них — сигнал о потере карты
                    val mapS = stateSeq.optObject("lifemap")
                    val rawDev = mapS?.optArray("devices")
                    if (rawDev != null) {
                        val seqD = (0 until rawDev.length()).mapNotNull { rawDev.optJSONObject(it) }
                        // Devices whose maps count is missing or unreadable count as 0 and are
                        // dropped.
                        val onlyShow = seqD.filter { (try { it.getInt("maps") } catch (e: Exception) { 0 }) > 0 }
                        val nextIds = onlyShow.map { it.optString("id", "") }
                        if (nextIds.isNotEmpty() && OnboardingStore.current().map == null
                            && !ProfileSync.preferences().getBoolean("map-lost-shown", false)) {
                            val devId = LifeMapSync.deviceIdIfKeyValid
                            // A null device id cannot match any listed id, so the loss is
                            // signalled.
                            if (devId == null || !nextIds.contains(devId)) ProfileSync.mapLostState.value = true
                        }
                    }
                    // A missing or unreadable exists flag gives None, not Restored.
                    val exists = try { stateSeq.getBoolean("exists") } catch (e: Exception) { false }
                    outcomeS = if (exists) ProfileSync.Outcome.Restored else ProfileSync.Outcome.None
                }
                ProfileSync.running = false
                val pendingS = ProfileSync.pendingCallbacks
                // The list is copied and cleared before delivery, so callbacks added during
                // delivery wait for the next run.
                val snapshot = pendingS.toList()
                pendingS.clear()
                for (cb in snapshot) cb(outcomeS)
            }
        }
    }
}
