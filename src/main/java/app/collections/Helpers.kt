/*
 * Holds helpers for a rename bottom sheet, for reading a stored LifeMapState from JSON and for
 * building insertion-ordered sets. NameSheet keeps the sheet's text, list, toggle, busy, pending
 * and effect-flag states. It derives the normalized name and the submit flag from them and hands
 * everything to RenameSheetContent. The set helpers copy into LinkedHashSet, so results keep the
 * source's iteration order.
 */
@file:JvmName("MapHelpers")
package app.collections

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import app.onboarding.Depth
import app.onboarding.LifeMapAnswers as LifeMapState
import app.ui2.ColorPalette
import app.ui2.LocalAppTheme
import app.ui3.RenameSheetContent
import app.ui3.StateUpdater
import org.json.JSONArray
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composer
import java.util.Collections
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.regex.Pattern

// Rename sheet. The content receives the entered name trimmed with whitespace runs
// collapsed to single spaces, and whether it is 1..32 characters long while the busy flag is off.
@JvmName("MapEntryRow")
fun showNameDialog(
    changed: Int,
    defaults: Int,
    composer: Composer,
    onDismiss: () -> Unit,
    onApply: ((String) -> Unit)?,
    titleKey: String,
    current: String
) {
    val body: @Composable () -> Unit = { NameSheet(defaults, onDismiss, onApply, titleKey, current) }
    (body as (Composer, Int) -> Unit).invoke(composer, changed)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun NameSheet(defaults: Int, onDismiss: () -> Unit, onApply: ((String) -> Unit)?, titleKey: String, current: String) {
    // Bit 8 of defaults marks onApply as not supplied; it is then replaced by a remembered
    // callback that ignores the name.
    val applyDefaulted = defaults and 8 != 0
    var apply = onApply
        if (applyDefaulted) {
            val defaultApply = remember { { _: String -> } }
            apply = defaultApply as (String) -> Unit
        }
        val theme = LocalAppTheme.current
        val scopeValue = rememberCoroutineScope()
        val coroutineScope = scopeValue as CoroutineScope

        // Text, list and effect flag are remembered per titleKey, so a new key resets them to
        // current, an empty list and false, while toggle, busy and pending carry over.
        val textValue = remember(titleKey) { mutableStateOf(current) }
        val text = textValue as MutableState<*>

        val itemsValue = remember(titleKey) { mutableStateOf(emptyList<String>()) }
        val itemsState = itemsValue as MutableState<*>

        val toggleValue = remember { mutableStateOf(false) }
        val toggleState = toggleValue as MutableState<*>

        val busyValue = remember { mutableStateOf(false) }
        val busyState = busyValue as MutableState<*>

        val pendingValue = remember { mutableStateOf<String?>(null) }
        val pendingState = pendingValue as MutableState<*>

        val effectFlagValue = remember(titleKey) { mutableStateOf(false) }
        val effectFlagState = effectFlagValue as MutableState<*>

        // The effect restarts when the flag state or titleKey changes, and it passes titleKey and
        // the flag to StateUpdater.
        LaunchedEffect(effectFlagState, titleKey) { StateUpdater(titleKey, effectFlagValue) }

        val trimmed = (text.value as String).trim()
        val pattern = Pattern.compile("\\s+")
        val normalized = pattern.matcher(trimmed).replaceAll(" ")
        // Example: "  Home   base " trims to "Home   base" and normalizes to "Home base", 9
        // characters, so it can be submitted unless busy is set; an all-space entry becomes empty
        // and cannot.
        val canSubmit = normalized.length > 0 && normalized.length <= 32 && !(busyState.value as Boolean)

        ModalBottomSheet(
            onDismiss,
            sheetState = rememberModalBottomSheetState(true),
            containerColor = theme.background,
        ) {
                RenameSheetContent(
                    theme,
                    text,
                    coroutineScope,
                    titleKey,
                    itemsState,
                    canSubmit,
                    normalized,
                    current,
                    onDismiss,
                    apply,
                    pendingState,
                    toggleState,
                    effectFlagState,
                    busyState
            )
        }
    }

// Builds a LifeMapState from its stored JSON form; a missing "depth" reads as "normal"
// and an "overall" value that cannot be read as an int becomes 0.
fun parseRecord(obj: JSONObject): LifeMapState {
    // id and started are required; org.json's getString and getLong throw JSONException when they
    // are missing.
    val id: String = obj.getString("id")
    val depthName: String = obj.optString("depth", "normal")
    val depthVal: Depth = Depth.valueOf(depthName)
    val answersObj: JSONObject? = obj.optJSONObject("answers")
    val answers: Map<String, Int> = if (answersObj != null) {
        val newMap = LinkedHashMap<String, Int>()
        for (key in answersObj.keys().asSequence()) {
            // Every answer value must read as an int, or getInt throws and the whole parse fails.
            newMap[key] = answersObj.getInt(key)
        }
        newMap
    } else {
        emptyMap()
    }
    val ownObj: JSONObject? = obj.optJSONObject("own")
    val ownItems: Map<String, String> =
        if (ownObj != null) {
            val newMap = LinkedHashMap<String, String>()
            for (key2 in ownObj.keys().asSequence()) {
                newMap[key2] = ownObj.getString(key2)
            }
            newMap
        } else {
            emptyMap()
        }
    val arrObj: JSONArray? = obj.optJSONArray("closed")
    // Entries of "closed" are kept as read here; non-string ones are dropped by filterIsInstance
    // when the state is built.
    val closedList: List<Any?> =
        if (arrObj != null) {
            (0 until arrObj.length()).map { arrObj.get(it) }
        } else {
            emptyList()
        }

    // isNull is true both for a missing key and for a JSON null, so either gives null; a present
    // but unreadable value such as "high" gives 0.
    val overallVal: Int? = if (obj.isNull("overall")) null else {
        try {
            obj.getInt("overall")
        } catch (e: Exception) {
            0
        }
    }
    val startedVal = obj.getLong("started")
    val finishedVal: Long? = if (obj.isNull("finished")) null else obj.getLong("finished")
    return LifeMapState(
        id,
        depthVal,
        answers,
        ownItems,
        closedList.filterIsInstance<String>(),
        overallVal,
        startedVal,
        finishedVal
    )
}

// Copy of the set without the first element equal to [removal].
fun <T> minusElement(setFilter: Set<T>, removal: T): LinkedHashSet<T> {
    // Walks the set in order and skips only the first element equal to removal; e.g. {a, b, c}
    // minus b gives {a, c}, and a value not present gives a plain copy.
    val s = LinkedHashSet<T>(MapUtils.mapCapacity(setFilter.size))
    var removed = false
    for (element in setFilter) {
        var keep = true
        if (!removed && element == removal) {
            removed = true
            keep = false
        }
        if (keep) {
            s.add(element)
        }
    }
    return s
}

/**
 * Copies the set and appends element; e.g. {a, b} plus c gives {a, b, c}, while adding b again
 * leaves {a, b} in its original order.
 */
fun <T> plusElement(setFilter: Set<T>, element: T): LinkedHashSet<T> {
    val addition = LinkedHashSet<T>(MapUtils.mapCapacity(setFilter.size + 1))
    addition.addAll(setFilter)
    addition.add(element)
    return addition
}

/**
 * No arguments give emptySet, one gives an immutable single-element set, and more fill a
 * LinkedHashSet that drops repeats, so setOf(1, 2, 1) yields {1, 2}.
 */
fun <T> setOf(vararg args: T): Set<T> {
    if (args.size != 0) {
        if (args.size != 1) {
            val set = LinkedHashSet<T>(MapUtils.mapCapacity(args.size))
            for (arg in args) {
                set.add(arg)
            }
            return set
        }
        return singletonSet(args[0])
    }
    return emptySet()
}

fun <T> singletonSet(element: T): Set<T> {
    val singleton: Set<T> = Collections.singleton(element)
    return singleton
}
