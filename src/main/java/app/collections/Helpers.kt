package app.collections

import app.composables.ScopeUpdate
import app.onboarding.Depth
import app.onboarding.LifeMapAnswers as LifeMapState
import app.invite.MultiSwitchCallback
import app.ui2.ColorPalette
import app.ui2.LocalAppTheme
import app.ui3.RenameSheetContent
import app.ui3.StateUpdater
import g0.i_2
import org.json.JSONArray
import org.json.JSONObject
import r6.v_2
import U.y0_2
import androidx.compose.runtime.MutableState
import Y.b_2
import Y.l_2
import Y.q_2
import java.util.Collections
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.regex.Pattern

// Rename sheet. The content receives the entered name trimmed with whitespace runs
// collapsed to single spaces, and whether it is 1..32 characters long while the busy flag is off.
fun showNameDialog(
    changed: Int,
    defaults: Int,
    composer: q_2,
    onDismiss: () -> Unit,
    onApply: ((String) -> Unit)?,
    titleKey: String,
    current: String
) {
    composer.a0(-780463817)
    var dirty = changed or (if (composer.d(titleKey)) 4 else 2) or (if (composer.f(current)) 32 else 16)
    // Bit 8 of defaults marks onApply as omitted. In that case both the 1024 and 2048 bits (0xc00)
    // are set, and composer.h is never called.
    val applyDefaulted = defaults and 8 != 0
    var apply = onApply
    if (applyDefaulted) {
        dirty = dirty or 0xc00
    } else {
        dirty = dirty or (if (composer.h(onApply)) 2048 else 1024)
    }
    // Under the mask 0x493, the body is skipped only when bits 0x2, 0x10, 0x80 and 0x400 are set
    // and bit 0x1 is clear. Bit 0x80 can only come from changed.
    if (dirty and 0x493 == 1170 && composer.C()) {
        composer.T()
    } else {
        val empty = l_2.a
        if (applyDefaulted) {
            composer.Z(-1041112916)
            var defaultApply = composer.N()
            if (defaultApply === empty) {
                defaultApply = MultiSwitchCallback(22)
                composer.j0(defaultApply)
            }
            apply = defaultApply as (String) -> Unit
            composer.p(false)
        }
        val theme = composer.j(LocalAppTheme) as ColorPalette
        var scopeValue = composer.N()
        if (scopeValue === empty) {
            scopeValue = b_2.m(composer)
            composer.j0(scopeValue)
        }
        val coroutineScope = scopeValue as v_2

        composer.Z(-1041109994)
        var textValue = composer.N()
        // The text, the item list and the effect flag are rebuilt whenever the 0xe bits of dirty
        // read exactly 4. The text then restarts from current.
        if (dirty and 0xe == 4 || textValue === empty) {
            textValue = b_2.t(current)
            composer.j0(textValue)
        }
        val text = textValue as MutableState<*>
        composer.p(false)

        composer.Z(-1041108056)
        var itemsValue = composer.N()
        if (dirty and 0xe == 4 || itemsValue === empty) {
            itemsValue = b_2.t(emptyList<Any?>())
            composer.j0(itemsValue)
        }
        val itemsState = itemsValue as MutableState<*>
        composer.p(false)

        composer.Z(-1041105492)
        var toggleValue = composer.N()
        if (toggleValue === empty) {
            toggleValue = b_2.t(false)
            composer.j0(toggleValue)
        }
        val toggleState = toggleValue as MutableState<*>
        composer.p(false)

        composer.Z(-1041103860)
        var busyValue = composer.N()
        if (busyValue === empty) {
            busyValue = b_2.t(false)
            composer.j0(busyValue)
        }
        val busyState = busyValue as MutableState<*>
        composer.p(false)

        composer.Z(-1041102188)
        var pendingValue = composer.N()
        if (pendingValue === empty) {
            pendingValue = b_2.t(null)
            composer.j0(pendingValue)
        }
        val pendingState = pendingValue as MutableState<*>
        composer.p(false)

        composer.Z(-1041100268)
        var effectFlagValue = composer.N()
        if (dirty and 0xe == 4 || effectFlagValue === empty) {
            effectFlagValue = b_2.t(false)
            composer.j0(effectFlagValue)
        }
        val effectFlagState = effectFlagValue as MutableState<*>
        composer.p(false)

        composer.Z(-1041097998)
        // The effect is rebuilt when either its flag state or the titleKey bits report a change.
        val effectChanged = composer.f(effectFlagState) or (dirty and 0xe == 4)
        var effect = composer.N()
        if (effectChanged || effect === empty) {
            effect = StateUpdater(titleKey, effectFlagState, null)
            composer.j0(effect)
        }
        composer.p(false)
        b_2.f(composer, effect as Function2<*, *, *>, titleKey)

        // For example, "  my   list " becomes "my list", which is 7 characters.
        val trimmed = (text.value as String).trim()
        val pattern = Pattern.compile("\\s+")
        val normalized = pattern.matcher(trimmed).replaceAll(" ")
        // The 32-character limit counts the normalized text, so collapsed whitespace runs do not
        // count against it. Empty or all-whitespace input never enables submit.
        val canSubmit = normalized.length > 0 && normalized.length <= 32 && !(busyState.value as Boolean)

        y0_2.a(
            onDismiss,
            null,
            y0_2.f(6, 2, composer),
            0.0f,
            null,
            theme.background,
            0L,
            0.0f,
            0L,
            null,
            null,
            null,
            i_2.d(
                -1559159622,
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
                ),
                composer
            ),
            composer,
            6,
            4058
        )
    }
    val restartScope = composer.t()
    if (restartScope != null) {
        // Receives apply after defaulting, together with the original changed and defaults values.
        restartScope.d = ScopeUpdate(titleKey, current, onDismiss, apply, changed, defaults, 8)
    }
}

// Builds a LifeMapState from its stored JSON form; a missing "depth" reads as "normal"
// and an "overall" value that cannot be read as an int becomes 0.
fun parseRecord(obj: JSONObject): LifeMapState {
    // getString("id") and getLong("started") throw JSONException when the key is missing, so both
    // fields are required.
    val id: String = obj.getString("id")
    val depthName: String = obj.optString("depth", "normal")
    val depthVal: Depth = Depth.valueOf(depthName)
    val answersObj: JSONObject? = obj.optJSONObject("answers")
    val answers: Map<String, Int> = if (answersObj != null) {
        val newMap = LinkedHashMap<String, Int>()
        for (key in answersObj.keys().asSequence()) {
            // getInt accepts numeric strings and throws on anything else. One bad answer fails the
            // whole record.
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
    val closedList: List<Any?> =
        if (arrObj != null) {
            (0 until arrObj.length()).map { arrObj.get(it) }
        } else {
            emptyList()
        }

    // A missing key and JSON null both give null. Only a present value that getInt cannot read,
    // such as "high", falls back to 0.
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
        closedList,
        overallVal,
        startedVal,
        finishedVal
    )
}

// Copy of the set without the first element equal to [removal].
fun <T> minusElement(setFilter: Set<T>, removal: T): LinkedHashSet<T> {
    val s = LinkedHashSet<T>(MapUtils.mapCapacity(setFilter.size))
    var removed = false
    for (element in setFilter) {
        var keep = true
        // After the first match is dropped, the remaining elements are copied without comparing.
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

fun <T> plusElement(setFilter: Set<T>, element: T): LinkedHashSet<T> {
    val addition = LinkedHashSet<T>(MapUtils.mapCapacity(setFilter.size + 1))
    addition.addAll(setFilter)
    // Adding an element that is already present leaves the contents and order unchanged. A new
    // element goes last.
    addition.add(element)
    return addition
}

fun <T> setOf(vararg args: T): Set<T> {
    // Zero arguments return emptySet() and one argument returns Collections.singleton, and both
    // are read-only. Two or more arguments give a LinkedHashSet, where a duplicate keeps the
    // position of its first occurrence.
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
