/*
 * Packs several small UI callbacks into one no-argument function, with switchId choosing the case
 * in invoke. Most constructors differ only in argument order. The one taking a FocusCancelHelper
 * fixes switchId 1 and stores the state in second and the callback in third. Each case casts the
 * generic fields back to the types it expects, so a constructor call must supply what its chosen
 * case needs.
 */
package app.call

import app.connect.SharedVibe
import app.connect.TeamRepository
import app.family.ComposeLambdaHolder
import app.family.SheetKey
import app.family.SphereInfo
import app.family2.DalnetorApi
import app.focus.FocusCancelHelper
import app.ui.LocalizedStrings

class UiActionTask : () -> Unit {

    val switchId: Int
    val first: Any?
    val flag: Boolean
    val second: Any?
    val third: Any?

    constructor(
        switchId: Int,
        first: Any?,
        second: Any?,
        third: Any?,
        flag: Boolean,
    ) {
        this.switchId = switchId
        this.first = first
        this.flag = flag
        this.second = second
        this.third = third
    }

    constructor(
        first: Any?,
        second: String,
        third: Any?,
        flag: Boolean,
        switchId: Int,
    ) {
        this.switchId = switchId
        this.first = first
        this.flag = flag
        this.second = second
        this.third = third
    }

    constructor(
        first: FocusCancelHelper,
        flag: Boolean,
        second: () -> Unit,
        third: MutableState<*>,
    ) {
        switchId = 1
        this.first = first
        this.flag = flag
        this.second = third
        this.third = second
    }

    constructor(flag: Boolean, first: Any?, second: MutableState<*>, third: MutableState<*>, switchId: Int) {
        this.switchId = switchId
        this.first = first
        this.flag = flag
        this.second = second
        this.third = third
    }

    override fun invoke() {
        when (switchId) {
            0 -> {
                val opt = first as Option
                val sel = second as MutableState<String?>
                val txt = third as MutableState<String>
                val on = flag
                // flag marks the option as already picked. With flag the selection is cleared;
                // without it, opt.id becomes the selection and the free text is wiped, so a chosen
                // option and typed text never both stand.
                sel.value = if (on) null else opt.id
                if (!on) txt.value = ""
            }
            1 -> {
                first as FocusCancelHelper
                val error = second as MutableState<String?>
                val ok = third as () -> Unit
                // The focus request is cancelled before either branch; flag then decides between
                // running ok and showing the missing-route error.
                FocusCancelHelper.cancelFocusRequest(first)
                if (flag) ok()
                else error.value = LocalizedStrings.getLocalizedString("Укажите, откуда и куда ехать")
            }
            2 -> {
                first as NearbyProvider
                val ids = second as MutableState<List<Any?>>
                val pv = third as MutableState<NearbyProvider?>
                // With flag true, ids is replaced by U5.n_2.X of the current list and a
                // NearbyProviderMatch for this provider; with flag false, the provider is only
                // stored in pv.
                if (flag) {
                    ids.value = U5.n_2.X(ids.value, NearbyProviderMatch(first))
                } else {
                    pv.value = first
                }
            }
            3 -> {
                first as SphereInfo
                val selectedSphere = second as MutableState<String?>
                val valueKind = third as MutableState<String>
                selectedSphere.value = first.key
                // The value kind is forced to "sum" only for the money sphere, and only when flag
                // is set.
                if (first.key == "money" && flag) valueKind.value = "sum"
            }
            4 -> {
                // Target "map" yields holder5 when f is non-null and flag is false, otherwise
                // holder2. "calendar" yields a SheetKey. Any other target, including null, yields
                // holder6.
                val callback = first as (Any?) -> Unit
                val target = second as String?
                val f = third as String?
                callback(
                    when (target) {
                        "map" ->
                            if (f != null && !flag) ComposeLambdaHolder.holder5
                            else ComposeLambdaHolder.holder2
                        "calendar" ->
                            SheetKey("calendar")
                        else ->
                            ComposeLambdaHolder.holder6
                    },
                )
            }
            5 -> {
                first as String
                second as String
                third as JSONObject
                // A missing item id leaves an empty last path segment. flag is inverted, so flag
                // true sends done false.
                val path = "/api/teams/$first/events/${second}/items/${third.optString("id", "")}"
                val data = JSONObject()
                data.put("done", !flag)
                DalnetorApi.request("PATCH", data, path)
            }
            else -> {
                first as SharedVibe
                second as String
                val callback = third as (Any?) -> Unit
                // Shares only when the vibe is marked mine or flag is set; the callback is passed
                // to shareVibe as its first argument.
                if (first.mine || flag) TeamRepository.shareVibe(callback, second, first.id)
            }
        }
    }
}
