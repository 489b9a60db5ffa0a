/*
 * Builds full-screen Compose dialogs for a household: an add-member dialog, a proposal detail
 * screen, a rule editor sheet and an audience sheet, plus helpers that read a title, icon and
 * sphere from a vibe JSON object. The audience sheet is the outer screen. Its loader fills shared
 * state, and once `add`, `topic` or `atLimit` is set, the proposal screen, rule editor or member
 * dialog opens over it. Each screen keeps its own remembered state holders and passes them into
 * content and callback objects, which read and write them. Nested dialogs get those holders, and
 * in some cases the reload counter, through their callbacks.
 */
package app.family2

import app.ui.LocalizedStrings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.audience.AudienceContent
import app.audience.AuthScreen
import app.invite.ActionCallbacks
import app.invite.CounterCallbacks
import app.invite.PairCallbacks
import app.invite.SlotContents
import app.ui.outline
import app.ui.vibeEditSheet
import app.ui.optStringOrNull as optString
import app.ui2.LocalAppTheme
import app.vibes.ProposalActions
import org.json.JSONObject
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape

internal object ProposalScreens {
    private val plainOutline = Modifier.outline(0, Color.Transparent, RectangleShape)

    /**
     * The title is resolved in this order: top-level "name", then "manifest.name", then "vibe_id",
     * and finally an empty string. For example, {"vibe_id":"v1","manifest":{"name":"Tea"}} yields
     * "Tea".
     */
    fun vTitle(v: JSONObject): String {
        val optString = optString(v, "name")
        if (optString == null) {
            val manifest = v.optJSONObject("manifest")
            val s = if (manifest != null) optString(manifest, "name") else null
            return s ?: v.optString("vibe_id", "")
        }
        return optString
    }

    /**
     * A leading "glyph:" prefix is stripped, so "glyph:star" gives "star". A missing manifest, an
     * icon that is blank once stripped, or a bare "glyph:" all fall back to "app".
     */
    fun getIconName(v: JSONObject): String {
        val manifest = v.optJSONObject("manifest")
        if (manifest != null) {
            val icon = manifest.optString("icon", "")
            if (icon != null) {
                val glyph = icon.removePrefix("glyph:")
                if (!glyph.isBlank()) {
                    return glyph
                }
            }
        }
        return "app"
    }

    /**
     * Returns the manifest's "sphere" when present and otherwise the default "sg", including when
     * there is no manifest.
     */
    fun getSphere(v: JSONObject): String {
        val manifest = v.optJSONObject("manifest")
        if (manifest != null) {
            val optString = optString(manifest, "sphere")
            if (optString != null) {
                return optString
            }
        }
        return "sg"
    }

    @Composable
    fun showDialog(household: String, isMe: Boolean, member: FamilyMember?, memberCount: Int, onClose: () -> Unit, done: () -> Unit) {
        val pal = LocalAppTheme.current
        // The untyped `name` and `transport` holders start as null. `name` is the only one handed
        // to the loader, and the content receives both. `title` starts as null and is passed as
        // the dialog header.
        val name = remember { mutableStateOf<Any?>(null) }
        val transport = remember { mutableStateOf<Any?>(null) }
        val occupation = remember { mutableStateOf("") }
        val age = remember { mutableStateOf("") }
        val sex = remember { mutableStateOf(false) }
        val goal = remember { mutableStateOf(false) }
        val title = remember { mutableStateOf<String?>(null) }
        val isAdult = member?.isAdult() ?: false
        // For the own household an adult is not restricted; otherwise only owners and admins are not.
        val restricted = if (isMe) !isAdult else member?.let { optString(it.map, "role") } !in listOf("owner", "admin")
        // Keyed on Unit, so the loader runs once while this dialog stays in composition. Wrapping
        // it in remember reuses one loader instance across recompositions.
        LaunchedEffect(Unit, remember { AddMemberLoader(name, null) })
        FullScreenDialog(onClose, title.value, null, rememberComposableLambda(-811356423, true, AddMemberContent(isMe, isAdult, onClose, restricted, household, done, pal, transport, occupation, age, sex, goal, memberCount, title, name)))
    }

    @Composable
    fun showProposalScreen(household: String, roomProposal: JSONObject, roomsSource: FamilyPeople?, isMember: Boolean, open: (String) -> Unit, onClose: () -> Unit) {
        val pal = LocalAppTheme.current
        // Since remember has no key, the argument is copied into state only once. A later
        // different `roomProposal` for the same call site is ignored, and callbacks that update
        // `proposal` drive what is shown.
        val proposal = remember { mutableStateOf(roomProposal) }
        val step = remember { mutableStateOf(false) }
        val editName = remember { mutableStateOf("") }
        val confirmDecline = remember { mutableStateOf(false) }
        val confirmUnshare = remember { mutableStateOf(false) }
        val rulesOf = remember { mutableStateOf<String?>(null) }
        val familyResponsible = remember { mutableStateOf<String?>(null) }
        val me = roomsSource?.getMe()
        val isAdult = me?.isAdult() ?: false
        val id = proposal.value.optString("id", "")
        val sharedByObj = proposal.value.optJSONObject("shared_by")
        val uid = sharedByObj?.let { optString(it, "sub") }
        // A sharer is built only when "shared_by" exists and carries a "sub". A missing or
        // non-integer "hue" becomes 200, and a missing or non-boolean "online" becomes false.
        val sharedBy = if (sharedByObj != null && uid != null) FamilyPerson(uid, sharedByObj.optString("name", ""), try { sharedByObj.getInt("hue") } catch (e: Exception) { 200 }, try { sharedByObj.getBoolean("online") } catch (e: Exception) { false }) else null
        // Restarts each time the `rulesOf` message changes, handing the reset object the same
        // state it watches.
        LaunchedEffect(rulesOf.value, remember { MessageReset(rulesOf, null) })
        // Keyed on household, id and onClose, so the action object and the callbacks built from it
        // are rebuilt when the screen switches to another proposal.
        val submitAction = remember(household, id, onClose) { ProposalActions(proposal, household, id, onClose, rulesOf, familyResponsible) }
        val onDecide = remember(submitAction) { PairCallbacks(9, submitAction, familyResponsible) }
        val onRemove = remember(household, id, onClose) { ActionCallbacks(household, id, onClose, familyResponsible, 9) }
        val isSponsor = me?.let { optString(it.map, "role") } in listOf("owner", "admin")
        // `isMine` is true only when "status" equals "proposed" exactly. Any other or missing
        // status leaves no action slot.
        val isMine = proposal.value.optString("status", "") == "proposed"
        // Action slot is only offered for proposals that are still open.
        val slot = if (!isMine) {
            null
        } else if (isMember && (try { proposal.value.getBoolean("i_decide") } catch (e: Exception) { false })) {
            rememberComposableLambda(-708272527, true, DecideSlot(isAdult, onDecide, household, id, step, proposal))
        } else if (isMember && !(try { proposal.value.getBoolean("mine") } catch (e: Exception) { false })) {
            rememberComposableLambda(564672346, true, SlotContents(onDecide, household, id, proposal, 19))
        } else if (!isMember && isSponsor && !(try { proposal.value.getBoolean("mine") } catch (e: Exception) { false })) {
            rememberComposableLambda(-2044395015, true, SlotContents(onRemove, onDecide, household, id, 20))
        } else {
            null
        }
        FullScreenDialog(onClose, familyResponsible.value, slot, rememberComposableLambda(-1776890113, true, KeyRing(sharedBy, onClose, isMember, pal, isSponsor, isAdult, onRemove, me, proposal, open, familyResponsible, roomsSource, confirmUnshare, confirmDecline, rulesOf)))
        // These three flags open the overlays independently. The auth step, the rule editor and
        // the removal confirmation each receive the flag that opened them, so they can close
        // themselves.
        if (step.value) {
            ScreenDialog(rememberComposableLambda(-656140250, true, AuthScreen(sharedBy, pal, onDecide, household, id, editName, step)), remember { SphereCardStyles(step, 7) }, LocalizedStrings.getLocalizedString("Не сейчас"))
        }
        if (confirmUnshare.value) {
            // "mine" is passed as `isFamily` and defaults to false when absent.
            showRuleEditor(household, proposal.value, try { proposal.value.getBoolean("mine") } catch (e: Exception) { false }, remember { SphereCardStyles(confirmUnshare, 8) }, remember(submitAction) { SaveCallbacks(submitAction, confirmUnshare, 0) })
        }
        if (confirmDecline.value) {
            ScreenDialog(rememberComposableLambda(591448046, true, SlotContents(sharedBy, pal, onRemove, confirmDecline, 18)), remember { SphereCardStyles(confirmDecline, 9) }, LocalizedStrings.getLocalizedString("Убрать «{0}»?", vTitle(proposal.value)))
        }
    }

    @Composable
    fun showRuleEditor(household: String, room: JSONObject, isFamily: Boolean, onSave: () -> Unit, onCancel: () -> Unit) {
        // `save` and `error` are shown by the sheet and are passed to RuleEditorSave, which gets
        // the same holders and so can update them.
        val save = remember { mutableStateOf(false) }
        val error = remember { mutableStateOf<String?>(null) }
        val title = LocalizedStrings.getLocalizedString("Раздел и право правки")
        val title2 = vTitle(room)
        val iconName = getIconName(room)
        val sphere = getSphere(room)
        // A missing "category" becomes an empty string, and a missing or non-boolean "can_edit"
        // becomes false.
        val category = optString(room, "category") ?: ""
        val canEdit = try { room.getBoolean("can_edit") } catch (e: Exception) { false }
        val saveLabel = LocalizedStrings.getLocalizedString("Сохранить")
        vibeEditSheet(title, title2, iconName, sphere, category, canEdit, isFamily, saveLabel, save.value, error.value, onSave, null, remember(household, room, isFamily, onCancel) { RuleEditorSave(household, room, isFamily, save, error, onCancel) })
    }

    @Composable
    fun showAudienceSheet(household: String, open: (String) -> Unit, selectedId: String? = null, onClose: () -> Unit) {
        val pal = LocalAppTheme.current
        val opp = remember { mutableStateOf<Any?>(null) }
        // The sheet starts in the "all_adults" mode. `isMessage` is true only while `opk` holds
        // that value, and it is passed down as the isMe and isMember flag.
        val opk = remember { mutableStateOf("all_adults") }
        val sel = remember { mutableStateOf<FamilyPeople?>(null) }
        val atLimit = remember { mutableStateOf(false) }
        val add = remember { mutableStateOf<JSONObject?>(null) }
        val topic = remember { mutableStateOf<JSONObject?>(null) }
        val step = remember { mutableStateOf<String?>(null) }
        // This counter starts at 0 and is the only key of the loader effect below. The first
        // composition therefore triggers one load.
        val timerUtil = remember { mutableIntStateOf(0) }
        val m = remember { mutableStateOf(selectedId) }
        val invite = remember { mutableStateOf(false) }
        val isMessage = opk.value == "all_adults"
        // Reloads whenever the counter is bumped.
        LaunchedEffect(timerUtil.value, remember(household) { AudienceLoader(household, sel, opk, opp, step, m, add, invite, null) })
        val me = sel.value?.getMe()
        FullScreenDialog(onClose, step.value, null, rememberComposableLambda(-1684574592, true, AudienceContent(isMessage, onClose, atLimit, opp, pal, add, open, me, topic)))
        if (atLimit.value) {
            // The member count is 0 until the loader has filled `sel`.
            val memberCount = sel.value?.members()?.size ?: 0
            showDialog(household, isMessage, me, memberCount, remember { SphereCardStyles(atLimit, 10) }, remember { CounterCallbacks(timerUtil, 12) })
        }
        val proposal = add.value
        // A non-null `add` opens the proposal screen over the sheet. Its close callback receives
        // `add`, `invite` and the reload counter.
        if (proposal != null) {
            showProposalScreen(household, proposal, sel.value, isMessage, open, remember(onClose) { ActionCallbacks(onClose, add, invite, timerUtil, 8) })
        }
        val ruleTarget = topic.value
        // A non-null `topic` opens the rule editor with `isFamily` fixed to true. Both of its
        // callbacks are handed `topic`, and the cancel callback also gets the counter.
        if (ruleTarget != null) {
            showRuleEditor(household, ruleTarget, true, remember { SphereCardStyles(topic, 6) }, remember { ScreenLambda(3, topic, timerUtil) })
        }
    }
}
