/*
 * Provides one function object whose behavior is fixed by kind at construction. invoke casts its
 * argument to the type that kind expects, then either returns a derived value or performs a side
 * effect and returns Unit. The cases include semantics labels, key extractors, fixed dimensions,
 * view factories, an animated content transform, offset arithmetic, and actions on LiraManager and
 * the home preferences. Passing a value of the wrong type for the kind throws ClassCastException.
 */
package app.family

import android.content.Context
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import app.connect.Member
import app.home.ChipMode
import app.home.FlagDisposable
import app.home.HomeBlocks
import app.home.HomeItem
import app.home.HomePrefs
import app.home.HomeSection
import app.invite.ActionCallback
import app.invite.ActionHandler
import app.invite.Person
import app.lira.LiraCallManager
import app.lira.LiraChatMessage
import app.lira.LiraManager
import app.lira.LiveDisposable
import app.lira.TextProvider
import app.onboarding.VoiceNote
import app.ui.JsonUtils
import app.ui.LocalizedStrings
import it.dalnetor.app.ProfileSync
import one.messaging.chatkit.SozvSnippet
import one.messaging.chatkit.SozvSnippetListView
import one.messaging.chatkit.SozvSnippetView

/**
 * Any kind not matched below reads TextProvider.text.
 */
class MessageClickListener(val kind: Int) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                (value as SemanticsPropertyReceiver).contentDescription = LocalizedStrings.getLocalizedString("Сегодня")
                Unit
            }
            // Kinds 1 and 2 behave identically: both return JsonUtils.keyOf for a Person.
            1 -> JsonUtils.keyOf(value as Person)
            2 -> JsonUtils.keyOf(value as Person)
            3 -> Unit
            4 -> Unit
            // Returns true only when the list has exactly three elements.
            5 -> (value as List<*>).size == 3
            6 -> {
                // Joins the second and third elements and ignores the first; a list shorter than
                // three throws IndexOutOfBoundsException.
                val list = value as List<*>
                (list[1] as String) + (list[2] as String)
            }
            7 -> Unit
            8 -> (value as HomeSection).key
            9 -> (value as HomeItem).key
            10 -> {
                val blocks = value as HomeBlocks
                // Updates the in-memory value first and then persists its map string under
                // "blocks" with apply(), which writes asynchronously. Only after that is the Home
                // group marked changed for ProfileSync.
                HomePrefs.defaultSize.value = blocks
                HomePrefs.prefs.edit().putString("blocks", blocks.toMap().toString()).apply()
                ProfileSync.markChanged(ProfileSync.Group.Home)
                Unit
            }
            // The Search section gets 112dp; every other section gets 64dp.
            11 -> (if ((value as HomeSection) == HomeSection.Search) 112 else 64).dp
            12 -> 56.dp
            // Builds the lookup key by appending the chip mode key to "home.search.".
            13 -> LocalizedStrings.getLocalizedString("home.search." + (value as ChipMode).key)
            14 -> FlagDisposable()
            15 -> SozvSnippetView(value as Context)
            16 -> SozvSnippetListView(value as Context)
            // Fades in over 200ms after a 60ms delay and fades out over 120ms. The size animation
            // spec comes from ActionHandler(11) through an unchecked cast.
            17 -> ContentTransform(fadeIn(animationSpec = tween(durationMillis = 200, delayMillis = 60)),
                fadeOut(animationSpec = tween(durationMillis = 120)), sizeTransform =
                SizeTransform(sizeAnimationSpec = ActionHandler(11) as (IntSize, IntSize) -> FiniteAnimationSpec<IntSize>))
            // Integer division truncates toward zero, so 10 gives -2 and 7 gives -1.
            18 -> -(value as Int) / 4
            19 -> -(value as Int) / 4
            20 -> {
                (value as SemanticsPropertyReceiver).contentDescription = LocalizedStrings.getLocalizedString("home.hide")
                Unit
            }
            // split always yields at least one element, so first() does not throw; an empty name
            // returns "".
            21 -> (value as Member).person.name.split(" ").first()
            22 -> {
                LiraManager.mainHandler.post(value as Runnable)
                Unit
            }
            23 -> {
                LiraManager.sendMessage(value as String)
                Unit
            }
            24 -> (value as LiraChatMessage).text
            25 -> (value as LiraChatMessage).text
            26 -> (value as SozvSnippet).id
            27 -> {
                val note = value as VoiceNote
                val title = note.text
                // With an active call session, status 2 is shown with a callback carrying the
                // note. Without one, status 6 is shown with no callback. Both use the note text as
                // the title.
                if (LiraCallManager.currentSession() != null) {
                    LiraManager.showStatus(2, ActionCallback(7, note), title)
                } else {
                    LiraManager.showStatus(6, null, title)
                }
                Unit
            }
            28 -> LiveDisposable(0)
            else -> (value as TextProvider).text
        }
    }
}
