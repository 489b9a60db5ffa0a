/*
 * Runs one synchronous backend call or local state update, picked by the integer kind and applied
 * to the single string input, and returns the result as Any?, so each caller must know what its
 * kind yields. Kinds 0 and 1 use ApiClient, 2 to 5 use DalnetorSession under /api/comm, 6 to 12
 * use FamilyUtils team paths, and 13 to 23 use DalnetorApi under /api/teams. Higher kinds change
 * VaultManager, AppStateHolders or OnboardingStore state, and kind 28 may also start a LifeMapSync
 * push.
 */
package app.family.ui

import app.ui.toObjectList
import app.family.FamilyUtils
import app.family2.ComposeWidgets
import app.family2.FamilyPeople
import app.family2.FamilyPrefs
import app.family2.DalnetorApi
import app.home.AppStateHolders
import app.invite.VibeStore
import app.invite.DalnetorSession
import org.json.JSONObject
import app.onboarding.LifeMapSync
import app.onboarding.OnboardingStore
import app.ui3.BridgeRequest
import app.vault.FormSheet
import app.vault.VaultForm
import app.vault.VaultManager
import java.util.TimeZone
import java.time.ZonedDateTime

internal class ApiCall(private val input: String, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        // Only kind 11's first attempt is caught; every other request failure or failed required
        // JSON lookup propagates out of invoke to the caller.
        when (kind) {
            0 -> {
                val json = ApiClient.request("GET", "drafts/${input}")
                return ApiClient.parseVibe(json)
            }
            1 -> {
                val encoded = ApiClient.encodeComponentSafe(input)
                val json = ApiClient.requestTelegram("DELETE", null, encoded)
                return ApiClient.parsePublishResult(json)
            }
            2 -> {
                val callApi = DalnetorSession.request("POST", "/api/comm/join/" + input, JSONObject())
                // getJSONObject and getString throw if the reply lacks a room object or its id, so
                // only a well-formed reply yields the room id string.
                return callApi.getJSONObject("room").getString("id")
            }
            3 -> {
                val callApi = DalnetorSession.request("DELETE", "/api/comm/kits/" + input)
                return callApi
            }
            4 -> {
                // The device's default time zone id is sent as tz, and the full response goes to
                // VibeStore.storeInstalledSources before only its kit object is returned.
                val callApi = DalnetorSession.request("POST", "/api/comm/kits/" + input + "/accept", JSONObject().also { it.put("tz", TimeZone.getDefault().id) })
                VibeStore.storeInstalledSources(callApi)
                return callApi.getJSONObject("kit")
            }
            5 -> {
                val callApi = DalnetorSession.request("GET", "/api/comm/kits/" + input)
                return VibeStore.parseState(callApi.getJSONObject("kit"))
            }
            6 -> {
                val teamJson = FamilyUtils.fetchTeam(FamilyUtils.teamPath(input) + "/goals")
                return teamJson.optJSONArray("goals").toObjectList()
            }
            7 -> {
                return FamilyUtils.fetchTeam(FamilyUtils.teamPath(input) + "/contour")
            }
            8 -> {
                return FamilyUtils.fetchTeam(FamilyUtils.teamPath(input) + "/settings").getJSONObject("settings")
            }
            9 -> {
                return FamilyUtils.fetchTeam(FamilyUtils.teamPath(input) + "/map/questions")
            }
            10 -> {
                return FamilyUtils.fetchTeam(FamilyUtils.teamPath(input) + "/step")
            }
            11 -> {
                var result = runCatching { FamilyUtils.fetchTeam(FamilyUtils.teamPath(input) + "/home") }
                // One retry after a short pause when the first load fails.
                if (result.exceptionOrNull() != null) {
                    Thread.sleep(800)
                    // The retry is not wrapped in runCatching, so if it also fails its exception
                    // leaves invoke directly; on success getOrThrow returns the retried value.
                    result = Result.success(FamilyUtils.fetchTeam(FamilyUtils.teamPath(input) + "/home"))
                }
                return result.getOrThrow()
            }
            12 -> {
                return FamilyUtils.fetchTeam(FamilyUtils.teamPath(input) + "/map")
            }
            13 -> {
                val response = DalnetorApi.request("GET", null, "/api/teams/" + input + "/polls")
                return response.optJSONArray("polls").toObjectList()
            }
            14 -> {
                FamilyPrefs.togglePlain(input, false)
                return Unit
            }
            15 -> {
                val response = DalnetorApi.request("GET", null, "/api/teams/" + input + "/facts")
                return response.optJSONArray("facts").toObjectList()
            }
            16 -> {
                val res = DalnetorApi.request("GET", null, "/api/teams/" + input + "/map")
                // A reply without a map object yields an empty JSONObject instead of null.
                return res.optJSONObject("map") ?: JSONObject()
            }
            17 -> {
                DalnetorApi.request("DELETE", null, "/api/teams/" + input + "/map/answers")
                return Unit
            }
            18 -> {
                return DalnetorApi.request("GET", null, "/api/teams/" + input + "/retro")
            }
            19 -> {
                val now = ZonedDateTime.now()
                // The calendar window runs from now to seven days later in the device's zone, with
                // each bound passed through toIsoString and URL-encoded; the calendar and
                // family-vibes requests run one after the other and come back together as a Pair.
                val calendar = DalnetorApi.request("GET", null, "/api/teams/" + input + "/calendar?from=" + DalnetorApi.urlEncode(DalnetorApi.toIsoString(now)) + "&to=" + DalnetorApi.urlEncode(DalnetorApi.toIsoString(now.plusDays(7))))
                val vibes = (DalnetorApi.request("GET", null, "/api/teams/" + input + "/family-vibes").optJSONArray("vibes")).toObjectList()
                return Pair(calendar, vibes)
            }
            20 -> {
                val peopleJson = DalnetorApi.request("GET", null, "/api/teams/" + input + "/people")
                return FamilyPeople(peopleJson)
            }
            21 -> {
                val peopleJson = DalnetorApi.request("GET", null, "/api/teams/" + input + "/people")
                return FamilyPeople(peopleJson)
            }
            22 -> {
                val peopleJson = DalnetorApi.request("GET", null, "/api/teams/" + input + "/people")
                return FamilyPeople(peopleJson)
            }
            23 -> {
                val peopleJson = DalnetorApi.request("GET", null, "/api/teams/" + input + "/people")
                val people = FamilyPeople(peopleJson)
                return Pair(people, DalnetorApi.request("GET", null, "/api/teams/" + input + "/family-vibes"))
            }
            24 -> {
                // The current formsState value is cast to List<VaultForm>; a form whose id equals
                // the input opens in a FormSheet, and when none matches, fetchPending(true) is
                // called instead.
                val formsList = VaultManager.formsState.value as List<VaultForm>
                val form = formsList.firstOrNull { it.id == input }
                if (form != null) {
                    VaultManager.setState(FormSheet(form))
                } else {
                    VaultManager.fetchPending(true)
                }
                return Unit
            }
            25 -> {
                val empty = BridgeRequest(input, emptyMap())
                AppStateHolders.setPermissionRequest(empty)
                return Unit
            }
            26 -> {
                val latest = OnboardingStore.current()
                val day = latest.stepDay
                // stepShift counts saves for the same day: with stored stepDay equal to the input
                // and stepShift 2 the new value is 3, while a different day resets it to 1;
                // stepTaken is cleared either way.
                OnboardingStore.save(latest.copy(
                    stepShift = if (day == input) latest.stepShift + 1 else 1,
                    stepTaken = false,
                    stepDay = input
                ))
                return Unit
            }
            27 -> {
                val latest = OnboardingStore.current()
                // The input becomes mapOwner only when a map exists and no owner is set yet, so an
                // existing owner is never replaced.
                if (latest.map != null && latest.mapOwner == null) {
                    OnboardingStore.save(latest.copy(mapOwner = input))
                }
                return Unit
            }
            28 -> {
                val latest = OnboardingStore.current()
                if (latest.map != null && latest.mapOwner == null) {
                    OnboardingStore.save(latest.copy(mapOwner = input))
                }
                // The store is read again after the possible save, so an owner assigned just above
                // is seen; the push runs only when that owner is the input, a map exists and
                // mapSyncedAt is still null.
                val owner = OnboardingStore.current().mapOwner
                if (owner == input && OnboardingStore.current().map != null && OnboardingStore.current().mapSyncedAt == null) {
                    LifeMapSync.pushStateIfNeeded()
                }
                return Unit
            }
            else -> {
                // Every kind not matched above, including negative values, stores the input as the
                // character.
                val cur = OnboardingStore.current()
                OnboardingStore.save(cur.copy(character = input))
                return Unit
            }
        }
    }
}
