/*
 * Runs one team or onboarding-focus operation, picked by opCode, each time it is invoked, with tid
 * and arg filling the request path or body. Network codes go through FamilyUtils, DalnetorSession,
 * DalnetorApi or TeamRepository and return a parsed object, the raw response or Unit. Codes 13 and
 * 14 change only saved onboarding focus. Any code above 20 or below 0 takes the fallback vibe
 * lookup.
 */
package app.family

import app.connect.Invite
import app.connect.TeamRepository
import app.home.AdviceItemFactory
import app.invite.DalnetorSession
import app.onboarding.LifeMapSync
import app.onboarding.OnboardingStore
import app.family.FamilyUtils.fetchTeam as familyGet
import app.family.FamilyUtils.teamPath as familyPath
import app.ui.toObjectList
import app.family2.DalnetorApi
import org.json.JSONObject

/** Вызовы API команды и фокуса онбординга по коду операции. */
class TeamRequest(
    private val tid: String,
    private val arg: String?,
    private val opCode: Int
) : () -> Any? {
    override fun invoke(): Any? = when (opCode) {
        // getJSONObject throws when the response has no goal, so a missing goal surfaces as an
        // exception rather than null.
        0 -> familyGet(familyPath(tid) + "/goals/" + arg).getJSONObject("goal")
        1 -> {
            val path = familyPath(tid) + "/settings"
            val body = JSONObject().apply {
                put("tz", arg)
            }
            DalnetorSession.request("PATCH", path, body)
        }
        2 -> DalnetorApi.request("POST", null, "/api/teams/$tid/vibes/$arg/seen")
        3 -> DalnetorApi.request("GET", null, "/api/teams/$tid/events/$arg").optJSONObject("event")
        // arg is appended after the question mark as is, so the caller supplies an already formed
        // query string.
        4 -> DalnetorApi.request("GET", null, "/api/teams/$tid/free?$arg")
        5 -> {
            DalnetorApi.request("DELETE", null, "/api/teams/$tid/polls/$arg")
            Unit
        }
        6 -> {
            val path = "/api/teams/$tid/bridge/preview"
            val body = JSONObject().apply {
                put("sphere", arg)
            }
            DalnetorApi.request("POST", body, path).optJSONObject("preview")
        }
        7 -> DalnetorApi.request("GET", null, "/api/teams/" + tid + "/family-vibes").optJSONArray("vibes").toObjectList()
            .firstOrNull {
                // Matches on the id field, whereas the fallback branch matches vibe_id.
                it.optString("id", "") == arg
            }
        8 -> DalnetorApi.request("DELETE", null, "/api/teams/$tid/vibes/$arg")
        9 -> {
            DalnetorApi.request("POST", JSONObject().apply { put("vote", "yes") }, "/api/teams/$tid/vibes/$arg/vote")
            Unit
        }
        10 -> {
            DalnetorApi.request("POST", JSONObject().apply { put("vote", "no") }, "/api/teams/$tid/vibes/$arg/vote")
            Unit
        }
        11 -> {
            DalnetorApi.request("POST", JSONObject().apply { put("vote", "yes") }, "/api/teams/$tid/vibes/$arg/vote")
            Unit
        }
        12 -> {
            DalnetorApi.request("POST", null, "/api/teams/$tid/vibes/$arg/enable")
            Unit
        }
        13 -> {
            val lm = LifeMapSync.stateFor("#$tid")
            // Acts only when no sphere focus is saved yet and a life-map state exists for the
            // team. It saves the focused copy with arg as focus owner, then empties the advice
            // cache and zeroes its timestamp.
            if (OnboardingStore.current().sphereFocus == null && lm != null) {
                OnboardingStore.save(LifeMapSync.focus(OnboardingStore.current(), lm).copy(focusOwner = arg))
                AdviceItemFactory.cached.value = emptyList<Any>()
                AdviceItemFactory.cachedAt = 0L
            }
            Unit
        }
        14 -> {
            val cur = OnboardingStore.current()
            val q = cur.focusOwner
            // With no focus owner but some sphere or goal focus, saves the unfocused snapshot and
            // clears the advice cache. If arg is the owner, only focusLock is cleared; otherwise
            // nothing changes.
            if (q == null && (cur.sphereFocus != null || cur.goalFocus != null)) {
                LifeMapSync.unfocus(cur, "#$tid")
                OnboardingStore.save(LifeMapSync.snapshot(cur))
                AdviceItemFactory.cached.value = emptyList<Any>()
                AdviceItemFactory.cachedAt = 0L
            } else if (q == arg) {
                OnboardingStore.save(cur.copy(focusLock = null))
            }
            Unit
        }
        15 -> {
            // Codes 15 to 18 pass only a method and path to TeamRepository.buildDefaultPayload and
            // return Unit, discarding its result.
            TeamRepository.buildDefaultPayload("DELETE", "/api/teams/" + tid + "/members/" + arg)
            Unit
        }
        16 -> {
            TeamRepository.buildDefaultPayload("DELETE", "/api/teams/" + tid + "/vibes/" + arg)
            Unit
        }
        17 -> {
            TeamRepository.buildDefaultPayload("POST", "/api/teams/" + tid + "/vibes/" + arg + "/enable")
            Unit
        }
        18 -> {
            TeamRepository.buildDefaultPayload("DELETE", "/api/teams/" + tid + "/tasks/" + arg)
            Unit
        }

        19 -> {
            val bodyInv = JSONObject().apply { put("role", "member") }
            val toProfile = arg
            // The to field is sent only for a non-null arg. uses and max_uses fall back to 0 when
            // absent or not integers.
            if (toProfile != null) bodyInv.put("to", toProfile)
            val resp = DalnetorSession.request("POST", "/api/teams/" + tid + "/invites", bodyInv).getJSONObject("invite")
            Invite(
                resp.getString("code"),
                resp.getString("url"),
                resp.getString("role"),
                try { resp.getInt("uses") } catch (e: Exception) { 0 },
                try { resp.getInt("max_uses") } catch (e: Exception) { 0 },
                toProfile
            )
        }

        20 -> {
            val bodyCreate = JSONObject().apply {
                put("name", tid)
                put("kind", arg)
            }
            val teamJson = DalnetorSession.request("POST", "/api/teams", bodyCreate).getJSONObject("team")
            TeamRepository.parseTeam(teamJson)
        }

        else -> {
            // Returns null when the response has no vibes array or when no entry has a vibe_id
            // equal to arg.
            val vibes = TeamRepository.buildDefaultPayload("GET", "/api/teams/" + tid + "/family-vibes").optJSONArray("vibes")
            if (vibes != null) {
                TeamRepository.jsonObjects(vibes).firstOrNull { it.optString("vibe_id", "") == arg }
            } else {
                null
            }
        }
    }
}
