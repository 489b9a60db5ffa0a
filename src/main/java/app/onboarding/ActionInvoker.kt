/*
 * Bundles one string and an integer selector into a no-argument function that, when invoked, runs
 * one of sixteen operations on that string: updating onboarding or reminder state, hiding
 * installed apps, fetching a shop order, store creator and vibe pages, team sessions, details and
 * invites, toggling a family preference, revoking a token, or loading passkeys. Branches that only
 * cause side effects return Unit, while fetch branches return the parsed model, so a caller must
 * know which selector yields which type. Every selector outside 0 to 14 falls through to the
 * passkey lookup.
 */
package app.onboarding

import app.account.AuthApi
import org.json.JSONArray
import app.connect.Connect
import app.connect.Invite
import app.connect.Member
import app.connect.MemberMapper
import app.connect.SharedVibe
import app.connect.TeamDetail
import app.connect.TeamRepository
import app.connect.TeamTask
import app.family2.FamilyPrefs
import app.home.AppStateHolders
import app.invite.DalnetorSession
import app.shop.OrderActions
import app.shop.ShopApi
import app.studio.AuthorInfo
import app.studio.CreatorProfile
import app.studio.Fork
import app.studio.Movement
import app.studio.Perm
import app.studio.StoreApi
import app.studio.Vibe
import app.ui.toObjectList
import app.ui.OrderParser
import app.ui3.BridgeRequest
import app.ui3.InstalledApps
import app.ui3.VibeManifest
import app.ui3.VibeSync
import it.dalnetor.app.ListCallback
import it.dalnetor.app.DalnetorAccount

// Runs one of several actions on a captured string, chosen by [which].
class ActionInvoker(@JvmField val value: String, @JvmField val which: Int) : () -> Any? {

    /**
     * The declared type is Any? because each branch returns something different; branch 11 returns
     * whatever buildDefaultPayload returns, since it does not end in Unit.
     */
    override fun invoke(): Any? = when (which) {
        0 -> {
            val current = OnboardingStore.current()
            // Saves a copy of the current record with only stepDay replaced, so every other field
            // is kept as it was read.
            OnboardingStore.save(current.copy(stepDay = value))
            Unit
        }
        1 -> {
            // The map is copied, changed and reassigned under the DayStore lock so that other
            // writers see either the old map or the new one.
            // This runs outside the lock and even when no entry matched, so an unknown key still
            // triggers a persist.
            StepFollowupScheduler.updateEntry({ it.copy(sent = false) }, value)
            Unit
        }
        2 -> {
            // The shop is refreshed before the order is fetched, and the parsed order is posted to
            // the main thread inside OrderActions with 1 as its second argument.
            ShopApi.refreshShop()
            val raw = ShopApi.sendRequest("GET", null, "/api/lira/shop/orders/$value")
            ShopApi.postToMain(OrderActions(OrderParser.parseOrder(raw), 1))
            Unit
        }
        3 -> {
            InstalledApps.setHidden(value, true)
            // The app is hidden first, then a permission request for the same id is raised with an
            // empty parameter map.
            AppStateHolders.setPermissionRequest(BridgeRequest(value, emptyMap()))
            Unit
        }
        4 -> {
            InstalledApps.setHidden(value, true)
            val list = InstalledApps.apps
            // A sync starts only when the id is absent from the installed list after hiding;
            // hiding an id that was never listed triggers a sync, while hiding a listed app does
            // not.
            if (list.none { it.id == value }) VibeSync.startSync()
            Unit
        }
        5 -> {
            // The creator id is passed through StoreApi.encodePath before it is placed in the
            // path.
            val path = "creators/${StoreApi.encodePath(value)}?src=app"
            val root = StoreApi.request("GET", null, path)
            val stats = root.optJSONObject("stats")
            val appsArr = root.optJSONArray("vibes") ?: JSONArray()
            val movArr  = root.optJSONArray("movements") ?: JSONArray()
            // Missing stats or arrays never fail here: each count becomes 0 when stats is absent
            // or the key is missing or not an integer, the lists become empty, and single defaults
            // to false.
            CreatorProfile(
                person = StoreApi.parseAuthor(root),
                bio = root.optString("bio", ""),
                url = StoreApi.optNonEmptyString(root, "url"),
                vibes = try { stats?.getInt("vibes") ?: 0 } catch (e: Exception) { 0 },
                installs = try { stats?.getInt("installs") ?: 0 } catch (e: Exception) { 0 },
                remixes = try { stats?.getInt("remixes") ?: 0 } catch (e: Exception) { 0 },
                cards = (0 until appsArr.length()).mapTo(ArrayList()) { StoreApi.parseApp(appsArr.getJSONObject(it)) },
                single = try { root.getBoolean("single") } catch (e: Exception) { false },
                movements = (0 until movArr.length()).mapTo(ArrayList<Any>()) { i ->
                    val m = movArr.getJSONObject(i)
                    // Movement text fields default to empty strings, except sphere, which defaults
                    // to sg.
                    Movement(kind = m.optString("kind", ""), vibeId = m.optString("vibe_id", ""), name = m.optString("name", ""), icon = StoreApi.optNonEmptyString(m, "icon"), sphere = m.optString("sphere", "sg"), text = m.optString("text", ""), at = m.optString("at", ""))
                }
            )
        }
        6 -> {
            val path = "vibes/${StoreApi.encodePath(value)}?src=app"
            val root = StoreApi.request("GET", null, path)
            val stats = root.optJSONObject("stats")
            val permsArr = root.optJSONArray("permissions") ?: JSONArray()
            val moreArr  = root.optJSONArray("more_from_author") ?: JSONArray()
            // installs prefers stats.installs and reads the top-level installs only when stats is
            // absent; if stats exists but lacks installs, getInt throws and the result is 0.
            // Unlike the other flags, owned and remixAllowed default to true, and a missing author
            // vibes_count defaults to 1.
            Vibe(
                card = StoreApi.parseApp(root),
                version = StoreApi.optNonEmptyString(root, "version"),
                visibility = root.optString("visibility", ""),
                inStore = try { root.getBoolean("in_store") } catch (e: Exception) { false },
                permissions = (0 until permsArr.length()).map { val o = permsArr.getJSONObject(it); Perm(o.optString("key", ""), o.optString("title", ""), o.optString("note", "")) },
                installs = try { stats?.getInt("installs") ?: root.getInt("installs") } catch (e: Exception) { 0 },
                remixes = try { stats?.getInt("remixes") ?: 0 } catch (e: Exception) { 0 },
                forkOf = root.optJSONObject("fork_of")?.let { Fork(it.optString("vibe_id", ""), StoreApi.optNonEmptyString(it, "name"), StoreApi.optNonEmptyString(it, "author_handle")) },
                author = root.optJSONObject("author")?.let { a -> AuthorInfo(StoreApi.parseAuthor(a), StoreApi.optNonEmptyString(a, "url"), try { a.getInt("vibes_count") } catch (e: Exception) { 1 }, try { a.getInt("installs") } catch (e: Exception) { 0 }) },
                more = (0 until moreArr.length()).mapTo(ArrayList()) { StoreApi.parseApp(moreArr.getJSONObject(it)) },
                installed = try { root.getBoolean("installed") } catch (e: Exception) { false },
                review = StoreApi.optNonEmptyString(root, "review"),
                reviewNote = StoreApi.optNonEmptyString(root, "review_note"),
                owned = try { root.getBoolean("owned") } catch (e: Exception) { true },
                remixAllowed = try { root.getBoolean("remix_allowed") } catch (e: Exception) { true },
            )
        }
        7 -> {
            // getJSONArray throws when devices is missing, so the error reaches the caller instead
            // of producing an empty list.
            val devices = DalnetorSession.request("GET", "/api/teams/$value/sozv").getJSONArray("devices")
            (0 until devices.length()).map { MemberMapper.parseDeviceSession(devices.getJSONObject(it)) }
        }
        8 -> {
            val raw = DalnetorSession.request("POST", "/api/teams/$value/sozv/connect")
            Connect(
                ttl = (try { raw.getInt("ttl") } catch (e: Exception) { 300 }).let { if (it < 30) 30 else it },
                code = raw.getString("code"),
                connectUrl = raw.optString("connect_url", ""),
                downloadUrl = raw.optString("download_url", ""),
            )
        }
        9 -> {
            val raw = TeamRepository.buildDefaultPayload("GET", "/api/teams/$value")
            // members, vibes and tasks are required and throw when absent, while invites is
            // optional and becomes an empty list. Optional text fields that are blank or equal the
            // literal string null are stored as null.
            TeamDetail(
                TeamRepository.parseTeam(raw.getJSONObject("team")),
                raw.getJSONArray("members").toObjectList().mapTo(ArrayList()) { o ->
                    Member(TeamRepository.parsePerson(o), o.getString("role"), try { o.getBoolean("me") } catch (e: Exception) { false }, o.optString("title", "").let { if (it.isBlank() || it == "null") null else it })
                },
                raw.getJSONArray("vibes").toObjectList().mapTo(ArrayList()) { o ->
                    SharedVibe(o.getString("id"), o.getString("vibe_id"), o.getString("status"), o.optString("note", "").let { if (it.isBlank() || it == "null") null else it }, TeamRepository.parsePerson(o.getJSONObject("shared_by")), try { o.getBoolean("mine") } catch (e: Exception) { false }, o.optJSONObject("manifest")?.let { VibeManifest.parse(it.toString()) }, TeamRepository.optStringOrNull(o, "draft_id"), TeamRepository.optStringOrNull(o, "category"), try { o.getBoolean("can_edit") } catch (e: Exception) { false }, try { o.getBoolean("editable") } catch (e: Exception) { false })
                },
                raw.getJSONArray("tasks").toObjectList().mapTo(ArrayList()) { o -> TeamTask(o.getString("id"), o.getString("title"), o.optJSONObject("assignee")?.let { TeamRepository.parsePerson(it) }, o.optString("due_at", "").let { if (it.isBlank() || it == "null") null else it }, try { o.getBoolean("done") } catch (e: Exception) { false }, o.optString("created_by", "")) },
                raw.optJSONArray("invites")?.let { arr -> arr.toObjectList().map { i -> Invite(i.getString("code"), i.getString("url"), i.getString("role"), try { i.getInt("uses") } catch (e: Exception) { 0 }, try { i.getInt("max_uses") } catch (e: Exception) { 0 }, i.optString("to", "").let { s -> if (s.isBlank() || s == "null") null else s }) } } ?: emptyList<Invite>(),
                try { raw.getBoolean("calls") } catch (e: Exception) { false },
            )
        }
        // The deletion response is discarded and only Unit is returned.
        10 -> { TeamRepository.buildDefaultPayload("DELETE", "/api/teams/$value"); Unit }
        // The decline response is returned as is, without parsing.
        11 -> { TeamRepository.buildDefaultPayload("POST", "/api/teams/invites/$value/decline") }
        12 -> {
            // Accepts either a bare invite code or a link ending in the code.
            val trimmed = value.trim().toString()
            // substringAfterLast uses the whole trimmed string as its fallback, so a/b/ABC gives
            // ABC and a bare ABC with no slash stays ABC. The team in the accept response is
            // parsed and returned.
            TeamRepository.parseTeam(TeamRepository.buildDefaultPayload("POST", "/api/teams/invites/" + trimmed.substringAfterLast('/', trimmed) + "/accept").getJSONObject("team"))
        }
        13 -> {
            // Calls togglePlain for this key with true as the flag argument.
            FamilyPrefs.togglePlain(value, true)
            Unit
        }
        14 -> {
            // Best-effort revocation; failures are ignored.
            runCatching { DalnetorAccount.postForm("/oauth/v2/revoke", mapOf("token" to value, "client_id" to "YOUR_CLIENT_ID")) }
            Unit
        }
        else -> {
            // If the request fails or the response has no passkeys array, the result is null and
            // nothing is posted. Otherwise the array is posted to the main handler in a
            // ListCallback with 0 as its first argument.
            val passkeys = runCatching { AuthApi.request("GET", "passkeys", value, null).optJSONArray("passkeys") }.getOrNull()
            if (passkeys != null) DalnetorAccount.mainHandler.post(ListCallback(0, passkeys))
            Unit
        }
    }
}
