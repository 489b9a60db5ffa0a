/*
 * Bundles many small parameterless actions into one invocable class. The step given at
 * construction picks which branch invoke runs. Each branch either triggers a side effect on a
 * shared singleton and returns Unit, or builds and returns a value. Branches cover shop refresh
 * and order state, the pending deep link queue, loading teams and vibes from the server, tour
 * navigation and the tour's mute toggle. Every step above 28 falls into the mute toggle.
 */
package app.shop

import org.json.JSONObject
import androidx.compose.runtime.mutableStateOf
import android.os.Handler
import android.os.Looper
import app.call.StateHolder
import app.call.IdleState
import app.connect.MyVibe
import app.connect.Pending
import app.connect.TeamRepository
import app.home.AppStateHolders
import app.onboarding.OnboardingData as AppContext
import app.onboarding.SettingsRouteTarget
import app.onboarding.SpeechPlayer
import app.studio.DeepLinkParser
import app.studio.MessageBus
import app.studio.BlankStudioLink
import app.tour.TourManager
import app.tour.TourStep
import app.ui.LocalizedStrings
import app.ui.recordStepTaken
import app.ui3.VibeManifest
import it.dalnetor.app.ProfileSync

/** Several small actions in one class; [step] selects the one to run. */
internal class ShopTasks(private val step: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (step) {
            0 -> {
                // Steps 0 to 2 reload the shop, clear the order pending flag and clear the last
                // order.
                ShopApi.refreshShop()
                return Unit
            }

            1 -> {
                ShopApi.setOrderPending(false)
                return Unit
            }

            2 -> {
                ShopApi.setLastOrder(null)
                return Unit
            }

            3 -> {
                // Step 3 does nothing while the shop is loading or when there is no rule;
                // otherwise it queues RuleActions with kind 0 for the first rule on a background
                // runner.
                val snapshot = ShopApi.isLoading()
                if (snapshot) {
                    return Unit
                } else {
                    var rule = ShopApi.getFirstRule()
                    if (rule == null) return Unit else {
                        ShopApi.runInBackground(RuleActions(rule, 0))
                        return Unit
                    }
                }
            }

            4 -> {
                DeepLinkParser.enqueueLink(BlankStudioLink)
                return Unit
            }

            5 -> {
                DeepLinkParser.enqueueLink(BlankStudioLink)
                return Unit
            }

            6 -> {
                // Steps 6 and 7 drop the most recently queued link; an empty queue is left alone,
                // which keeps removeAt from being called with index -1.
                val pendingLinks3 = DeepLinkParser.pendingLinks
                if (!pendingLinks3.isEmpty()) {
                    var lastIndex = pendingLinks3.lastIndex
                    pendingLinks3.removeAt(lastIndex)
                }
                return Unit
            }

            7 -> {
                val pendingLinks4 = DeepLinkParser.pendingLinks
                if (!pendingLinks4.isEmpty()) {
                    var lastIndex = pendingLinks4.lastIndex
                    pendingLinks4.removeAt(lastIndex)
                }
                return Unit
            }

            8 -> {
                MessageBus.currentMessage.value = null
                return Unit
            }

            9 -> {
                // Steps 9 and 10 return a new Compose state on each call, holding an empty string
                // or null, so callers never share an instance.
                var s = ""
                return mutableStateOf(s)
            }

            10 -> {
                return mutableStateOf(null)
            }

            11 -> {
                StateHolder.setState(IdleState.instance)
                return Unit
            }

            12 -> {
                // Only makes sure TeamRepository is initialized.
                TeamRepository.teams
                return Unit
            }

            13 -> {
                // Step 13 loads the user's vibes into MyVibe entries; each entry must have
                // vibe_id, and its manifest is parsed only when present.
                var vibesResp = TeamRepository.buildDefaultPayload("GET", "/api/vibes/mine")
                var list = TeamRepository.jsonObjects(vibesResp.getJSONArray("vibes"))
                var result = ArrayList<MyVibe>(list.size)
                var iterator = list.iterator()
                while (iterator.hasNext()) {
                    var vibe = iterator.next() as JSONObject
                    var vibeId = vibe.getString("vibe_id")
                    var manifestJson = vibe.optJSONObject("manifest")
                    var manifest: VibeManifest? = null
                    if (manifestJson != null) {
                        var manifestText = manifestJson.toString()
                        manifest = VibeManifest.parse(manifestText)
                    }
                    var familyCategory = TeamRepository.optStringOrNull(vibe, "family_category")
                    var myVibe = MyVibe(vibeId, manifest, familyCategory)
                    result.add(myVibe)
                }
                return result
            }

            14 -> {
                // Step 14 returns a Pair of parsed teams and pending invites; getJSONArray throws
                // when teams or invites is missing, so both arrays are required.
                var response = TeamRepository.buildDefaultPayload("GET", "/api/teams")

                var teamList = TeamRepository.jsonObjects(response.getJSONArray("teams"))
                var teams = teamList.map { TeamRepository.parseTeam(it as JSONObject) }

                var inviteList = TeamRepository.jsonObjects(response.getJSONArray("invites"))
                var invites = ArrayList<Pending>(inviteList.size)
                var inviteIterator = inviteList.iterator()
                while (inviteIterator.hasNext()) {
                    var invite = inviteIterator.next() as JSONObject
                    var team = invite.getJSONObject("team")
                    var code = invite.getString("code")
                    var role = invite.getString("role")
                    var from = TeamRepository.parsePerson(invite.getJSONObject("from"))
                    var teamId = team.getString("id")
                    var teamName = team.getString("name")
                    var teamKind = team.getString("kind")
                    // Hue falls back to 0 when the team has no hue or the hue is not an integer.
                    var hue: Int = 0
                    try {
                        hue = team.getInt("hue")
                    } catch (e: Exception) {
                    }
                    var pending = Pending(code, role, from, teamId, teamName, teamKind, hue)
                    invites.add(pending)
                }

                // One invite per team.
                var seen = HashSet<String>()
                var unique = ArrayList<Pending>()
                var iter = invites.iterator()
                while (iter.hasNext()) {
                    var pending = iter.next()
                    // HashSet.add returns false for a team already seen, so the first invite per
                    // team wins; for invites to teams A, B, A the result holds the first A and B.
                    if (seen.add(pending.teamId)) {
                        unique.add(pending)
                    }
                }

                return Pair(teams, unique)
            }

            15 -> {
                // Step 15 returns a new Handler bound to the main looper, so work posted to it
                // runs on the main thread.
                var mainLooper = Looper.getMainLooper()
                var handler = Handler(mainLooper)
                return handler
            }

            16 -> {
                // Step 16 returns the tour definition as a JSONObject, or null when the asset is
                // absent or its text is not valid JSON, because runCatching catches the parse
                // error.
                val jsonString = AppContext.readAsset("tour.json")
                if (jsonString != null) {
                    val result = runCatching { JSONObject(jsonString) }
                    return result.getOrNull()
                }
                return null
            }

            17 -> {
                var target = TourStep.Intro
                TourManager.goTo(target)
                return Unit
            }

            18 -> {
                var lock = TourManager.pendingLock
                // Step 18 raises the pendingLock counter by one per call.
                lock.intValue += 1
                return Unit
            }

            19 -> {
                var target = TourStep.Spheres
                TourManager.goTo(target)
                return Unit
            }

            20 -> {
                TourManager.advance()
                return Unit
            }

            21 -> {
                TourManager.finishTour()
                return Unit
            }

            22 -> {
                TourManager.finishTour()
                return Unit
            }

            23 -> {
                TourManager.advance()
                return Unit
            }

            24 -> {
                TourManager.advance()
                return Unit
            }

            25 -> {
                TourManager.finishTour()
                return Unit
            }

            26 -> {
                // Step 26 records the step before ending the tour; step 27 ends the tour and then
                // opens settings.
                recordStepTaken()
                TourManager.finishTour()
                return Unit
            }

            27 -> {
                TourManager.finishTour()
                AppStateHolders.setPageState(SettingsRouteTarget)
                return Unit
            }

            28 -> {
                TourManager.finishTour()
                return Unit
            }

            else -> {
                // The mute toggle flips muted, saves the value isMuted reports afterwards under
                // the "mute" preference, and flags the TourFlags group for profile sync.
                var curMuted = TourManager.isMuted
                var newMuted = !curMuted
                TourManager.muted.value = newMuted

                // apply() writes the preference asynchronously, so the in-memory state changes
                // before the value reaches disk.
                TourManager.preferences.edit().putBoolean("mute", TourManager.isMuted).apply()
                ProfileSync.markChanged(ProfileSync.Group.TourFlags)

                // Muting stops speech at once; unmuting replays the current tour prompt if there
                // is one.
                if (TourManager.isMuted) {
                    SpeechPlayer.stop()
                } else {
                    var prompt = TourManager.tourStateValue
                    if (prompt != null) {
                        TourManager.speak(prompt)
                    }
                }
                return Unit
            }
        }
    }
}
