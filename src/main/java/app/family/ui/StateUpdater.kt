/*
 * Routes values from many UI callbacks into a shared MutableState, with classId picking which
 * branch of invoke runs for a given instance. Most branches cast the argument to the expected type
 * and store it. Others trim it, append to the existing text or list, clear a field selection, or
 * hand the value to a pending callback. Each instance must be created with a classId that matches
 * the argument type its caller passes, otherwise the cast throws ClassCastException. Any classId
 * outside 0 to 28 appends a Plan built from the string to the list held in state.
 */
package app.family.ui

import app.call.RouteField as Field2
import app.call.Plan
import app.collections.ListUtils
import app.connect.Team
import app.connect.TeamRepository
import app.home.AppStateHolders
import app.invite.KitPick
import app.onboarding.VoiceNote
import app.ui.LocalizedStrings
import app.ui2.AppMode
import kotlin.Function1
import androidx.compose.runtime.MutableState
import app.ui3.Item

/** Shared state-updating callback; [classId] selects which update is applied to [state]. */
class StateUpdater(@JvmField val state: MutableState<Any?>, @JvmField val classId: Int) : Function1<Any?, Any?> {

    override fun invoke(obj: Any?): Any? {
        when (this.classId) {
            0 -> this.state.value = obj as Event
            1 -> {
                val voiceNote = obj as VoiceNote
                val str = voiceNote.text
                val mutableState = this.state
                var str2 = mutableState.value as String
                if (StringUtils.isBlank(str2)) {
                    str2 = str
                } else {
                    // The voice-note text is appended after the trimmed existing text with one
                    // space, so "buy milk " plus "and bread" gives "buy milk and bread". Blank
                    // existing text is replaced outright.
                    str2 = StringUtils.trim(str2).toString() + " " + str
                }
                mutableState.value = str2
            }
            2 -> this.state.value = obj as Item
            3 -> this.state.value = obj as String
            4 -> this.state.value = obj as String
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val callback = this.state.value as Function1<Any?, Any?>?
                if (callback != null) {
                    val collectionValues = (obj as Map<*, *>).values
                    var z = false
                    if (!collectionValues.isEmpty()) {
                        val it = collectionValues.iterator()
                        while (it.hasNext()) {
                            if (it.next() as Boolean) {
                                z = true
                                break
                            }
                        }
                    }
                    // The callback gets true if any map value is true, and false for an empty map
                    // or all-false values.
                    callback.invoke(z)
                }
                // The state is cleared even when no callback was set, so a registered callback
                // fires at most once.
                this.state.value = null
            }
            6 -> this.state.value = obj as String
            7 -> this.state.value = obj as String
            8 -> {
                val teamId = obj as String
                var team: Team? = null
                // The first team whose id matches wins. With no match, team stays null and the id
                // is stored in state like any non-family team.
                val it2 = TeamRepository.getTeams().iterator()
                while (it2.hasNext()) {
                    val next = it2.next() as Team
                    if (next.id == teamId) {
                        team = next
                        break
                    }
                }
                // Family teams are opened on the home screen instead of being stored here.
                if (team?.kind == "family") {
                    AppStateHolders.dialogState.value = teamId
                    AppStateHolders.setScreen(AppMode.Home)
                } else {
                    this.state.value = teamId
                }
            }
            9 -> this.state.value = obj as String
            // Only the first 60 characters are kept, and shorter input is unchanged.
            10 -> this.state.value = StringUtils.take(60, obj as String)
            11 -> {
                val kitPick = obj as KitPick
                val mutableState2 = this.state
                val list = mutableState2.value as List<*>
                val it3 = list.iterator()
                while (it3.hasNext()) {
                    // A pick whose vibeId is already in the list leaves the state untouched, so
                    // the list never holds duplicates.
                    if ((it3.next() as KitPick).vibeId == kitPick.vibeId) {
                        return Done.INSTANCE
                    }
                }
                // The list is capped at 8 entries, and a ninth distinct pick is silently dropped.
                if ((mutableState2.value as List<*>).size < 8) {
                    mutableState2.value = ListUtils.plus(mutableState2.value as List<*>, kitPick)
                }
            }
            12 -> this.state.value = StringUtils.take(40, obj as String)
            13 -> this.state.value = obj as Boolean
            14 -> this.state.value = obj as Boolean
            15 -> this.state.value = obj as Boolean
            16 -> this.state.value = obj as Boolean
            17 -> this.state.value = obj as Boolean
            18 -> {
                // Only the first 7 characters are kept.
                val strS0 = StringUtils.take(7, obj as String)
                this.state.value = strS0
            }
            19 -> this.state.value = obj as String
            20 -> this.state.value = obj as String
            21 -> {
                var str3 = obj as String?
                val mutableState3 = this.state
                if (str3 == null) {
                    // A null argument stores the localized fallback label instead of null.
                    str3 = LocalizedStrings.getLocalizedString("В календаре")
                }
                mutableState3.value = str3
            }
            22 -> this.state.value = obj as String
            23 -> {
                // Only true selects Phone, and false leaves the current selection as it is.
                if (obj as Boolean) {
                    this.state.value = Field2.Phone
                }
            }
            24 -> {
                if (obj as Boolean) {
                    this.state.value = Field2.From
                } else if (this.state.value == Field2.From) {
                    this.state.value = null
                }
            }
            25 -> {
                if (obj as Boolean) {
                    this.state.value = Field2.To
                } else if (this.state.value == Field2.To) {
                    this.state.value = null
                }
            }
            26 -> this.state.value = obj as String
            27 -> {
                if (obj as Boolean) {
                    this.state.value = Field2.Passenger
                }
            }
            28 -> this.state.value = obj as String
            else -> this.state.value = ListUtils.plus(this.state.value as List<*>, Plan(obj as String))
        }
        return Done.INSTANCE
    }
}

/** The value every update returns (the callers' Unit). */
private object Done {
    /**
     * This is the Unit that every branch returns, including branch 11's early exit.
     */
    val INSTANCE = Unit
}

/** The string helpers the updates use, over kotlin.text. */
private object StringUtils {
    fun isBlank(s: String): Boolean = s.isBlank()
    fun trim(s: String): CharSequence = s.trim()
    fun take(n: Int, s: String): String = s.take(n)
}
