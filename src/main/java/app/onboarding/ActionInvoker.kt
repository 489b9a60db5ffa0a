package app.onboarding

import app.account.AuthApi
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
import app.ui.ManifestParser
import app.ui.OrderParser
import app.ui3.BridgeRequest
import app.ui3.InstalledApps
import app.ui3.VibeSync
import it.dalnetor.app.ListCallback
import it.dalnetor.app.DalnetorAccount

// Runs one of several actions on a captured string, chosen by [which].
class ActionInvoker(@JvmField val value: String, @JvmField val which: Int) : () -> Any? {

    /**
     * The result type depends on which: Unit for side-effect actions, otherwise the parsed object.
     * Values above 14 fall through to the passkey fetch.
     */
    override fun invoke(): Any? = when (which) {
        0 -> {
            val current = OnboardingStore.current()
            // Every field except steps is kept from the current value.
            OnboardingStore.save(current.copy(steps = value))
            Unit
        }
        1 -> {
            // The map is copied, changed and reassigned under the DayStore lock so that other
            // writers see either the old map or the new one.
            synchronized(DayStore) {
                val map = DayStore.days.toMutableMap()
                val entry = map[value]
                if (entry != null) {
                    map[value] = entry.copy(marked = false)
                    DayStore.days = map
                }
            }
            // This runs outside the lock and even when no entry matched, so an unknown key still
            // triggers a persist.
            DayStore.persist(DayStore.app)
            Unit
        }
        2 -> {
            ShopApi.refreshShop()
            val raw = ShopApi.sendRequest("GET", null, "/api/lira/shop/orders/$value")
            ShopApi.postToMain(OrderActions(OrderParser.parseOrder(raw), 1))
            Unit
        }
        3 -> {
            InstalledApps.setHidden(value, true)
            AppStateHolders.showBridgeRequest(BridgeRequest(value, emptySet(), false, 12))
            Unit
        }
        4 -> {
            InstalledApps.setHidden(value, true)
            val list = InstalledApps.getApps()
            // Sync starts only if the id is absent from the list read after hiding it.
            if (list.none { it.id == value }) VibeSync.startSync()
            Unit
        }
        5 -> {
            // The value is encoded before being placed in the path, so slashes or spaces can't
            // change the route.
            val path = "creators/${StoreApi.encodePath(value)}?src=app"
            val root = StoreApi.request("GET", null, path)
            val stats = root.p("stats")
            val appsArr = root.o("vibes") ?: R6.a_2()
            val movArr  = root.o("movements") ?: R6.a_2()
            // Each stat is read in its own try, so one malformed count becomes 0 without failing
            // the whole profile.
            CreatorProfile(
                author = StoreApi.parseAuthor(root),
                bio = root.s("bio", ""),
                url = StoreApi.optNonEmptyString(root, "url"),
                vibeCount = try { stats?.d("vibes") ?: 0 } catch (e: Exception) { 0 },
                installs = try { stats?.d("installs") ?: 0 } catch (e: Exception) { 0 },
                remixes = try { stats?.d("remixes") ?: 0 } catch (e: Exception) { 0 },
                vibes = (0 until appsArr.a.size).map { StoreApi.parseApp(appsArr.d(it)) },
                single = try { root.b("single") } catch (e: Exception) { false },
                activity = (0 until movArr.a.size).map { i ->
                    val m = movArr.d(i)
                    Movement(kind = m.s("kind", ""), vibeId = m.s("vibe_id", ""), vibeName = m.s("name", ""), vibeIcon = StoreApi.optNonEmptyString(m, "icon"), sphere = m.s("sphere", "sg"), text = m.s("text", ""), at = m.s("at", ""))
                }
            )
        }
        6 -> {
            val path = "vibes/${StoreApi.encodePath(value)}?src=app"
            val root = StoreApi.request("GET", null, path)
            val stats = root.p("stats")
            val permsArr = root.o("permissions") ?: R6.a_2()
            val moreArr  = root.o("more_from_author") ?: R6.a_2()
            // The defaults differ: owned and remixAllowed fall back to true, the other flags to
            // false, and author vibes_count to 1.
            Vibe(
                app = StoreApi.parseApp(root),
                version = StoreApi.optNonEmptyString(root, "version"),
                visibility = root.s("visibility", ""),
                inStore = try { root.b("in_store") } catch (e: Exception) { false },
                permissions = (0 until permsArr.a.size).map { val o = permsArr.d(it); Perm(o.s("key", ""), o.s("title", ""), o.s("note", "")) },
                installs = try { stats?.d("installs") ?: root.d("installs") } catch (e: Exception) { 0 },
                remixes = try { stats?.d("remixes") ?: 0 } catch (e: Exception) { 0 },
                forkOf = root.p("fork_of")?.let { Fork(it.s("vibe_id", ""), StoreApi.optNonEmptyString(it, "name"), StoreApi.optNonEmptyString(it, "author_handle")) },
                author = root.p("author")?.let { a -> AuthorInfo(StoreApi.parseAuthor(a), StoreApi.optNonEmptyString(a, "url"), try { a.d("vibes_count") } catch (e: Exception) { 1 }, try { a.d("installs") } catch (e: Exception) { 0 }) },
                more = (0 until moreArr.a.size).map { StoreApi.parseApp(moreArr.d(it)) },
                installed = try { root.b("installed") } catch (e: Exception) { false },
                reviewStatus = StoreApi.optNonEmptyString(root, "review"),
                reviewNote = StoreApi.optNonEmptyString(root, "review_note"),
                owned = try { root.b("owned") } catch (e: Exception) { true },
                remixAllowed = try { root.b("remix_allowed") } catch (e: Exception) { true },
            )
        }
        7 -> {
            val devices = DalnetorSession.request(12, null, "GET", "/api/teams/$value/sozv").e("devices")
            (0 until devices.a.size).map { MemberMapper.parseDeviceSession(devices.d(it)) }
        }
        8 -> {
            val raw = DalnetorSession.request(12, null, "POST", "/api/teams/$value/sozv/connect")
            // The TTL defaults to 300 when it can't be read and is raised to at least 30, so 10
            // becomes 30 and 45 stays 45.
            Connect(
                ttl = (try { raw.d("ttl") } catch (e: Exception) { 300 }).let { if (it < 30) 30 else it },
                code = raw.h("code"),
                connectUrl = raw.s("connect_url", ""),
                downloadUrl = raw.s("download_url", ""),
            )
        }
        9 -> {
            val raw = TeamRepository.buildDefaultPayload("GET", "/api/teams/$value")
            // Blank or literal "null" titles, notes, due dates and invite targets become null, and
            // missing invites become an empty list.
            TeamDetail(
                team = TeamRepository.parseTeam(raw.f("team")),
                members = TeamRepository.parseArray(raw.e("members")).map { o ->
                    Member(TeamRepository.parseMember(o), o.h("role"), try { o.b("me") } catch (e: Exception) { false }, o.s("title", "").let { if (it.isBlank() || it == "null") null else it })
                },
                vibes = TeamRepository.parseArray(raw.e("vibes")).map { o ->
                    SharedVibe(o.h("id"), o.h("vibe_id"), o.h("status"), o.s("note", "").let { if (it.isBlank() || it == "null") null else it }, TeamRepository.parseMember(o.f("shared_by")), try { o.b("mine") } catch (e: Exception) { false }, o.p("manifest")?.let { ManifestParser.parse(it.toString()) }, TeamRepository.optString(o, "draft_id"), TeamRepository.optString(o, "category"), try { o.b("can_edit") } catch (e: Exception) { false }, try { o.b("editable") } catch (e: Exception) { false })
                },
                tasks = TeamRepository.parseArray(raw.e("tasks")).map { o -> TeamTask(o.h("id"), o.h("title"), o.p("assignee")?.let { TeamRepository.parseMember(it) }, o.s("due_at", "").let { if (it.isBlank() || it == "null") null else it }, try { o.b("done") } catch (e: Exception) { false }, o.s("created_by", "")) },
                invites = raw.o("invites")?.let { arr -> TeamRepository.parseArray(arr).map { i -> Invite(i.h("code"), i.h("url"), i.h("role"), try { i.d("uses") } catch (e: Exception) { 0 }, try { i.d("max_uses") } catch (e: Exception) { 0 }, i.s("to", "").let { s -> if (s.isBlank() || s == "null") null else s }) } } ?: emptyList(),
                calls = try { raw.b("calls") } catch (e: Exception) { false },
            )
        }
        // The delete response is discarded and only Unit is returned, while decline returns the
        // raw response.
        10 -> { TeamRepository.buildDefaultPayload("DELETE", "/api/teams/$value"); Unit }
        11 -> { TeamRepository.buildDefaultPayload("POST", "/api/teams/invites/$value/decline") }
        12 -> {
            // Accepts either a bare invite code or a link ending in the code.
            val trimmed = value.trim().toString()
            // Only the text after the last slash is used, so "join/K7Q" sends "K7Q" and a value
            // with no slash is sent whole.
            TeamRepository.parseTeam(TeamRepository.buildDefaultPayload("POST", "/api/teams/invites/" + trimmed.substringAfterLast('/', trimmed) + "/accept").f("team"))
        }
        13 -> {
            FamilyPrefs.togglePlain(value, autoLoad = true)
            Unit
        }
        14 -> {
            // Best-effort revocation; failures are ignored.
            runCatching { DalnetorAccount.postForm("/oauth/v2/revoke", mapOf("token" to value, "client_id" to "YOUR_CLIENT_ID")) }
            Unit
        }
        else -> {
            // Any failure, including a null result, posts nothing, and a result is delivered
            // through the main handler.
            val passkeys = runCatching { AuthApi.request("GET", "passkeys", value, null).o("passkeys") }.getOrNull()
            if (passkeys != null) DalnetorAccount.mainHandler.post(ListCallback(0, passkeys))
            Unit
        }
    }
}
