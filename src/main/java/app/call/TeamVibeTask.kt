package app.call

import app.connect.MyVibe
import app.family.ui.AnswerTask
import app.family2.DalnetorApi
import app.invite.AnswerCallback
import app.studio.PersonLookupJob
import app.ui.LocalizedStrings
import app.ui3.VibeManifest

/**
 * The constructors permute their arguments into the fields. For example, the first one stores its
 * fifth holder, the category, in third, and invoke's casts depend on this mapping.
 */
class TeamVibeTask : () -> Any? {

    val switchId: Int
    val first: Any?
    val second: Any?
    val flag: Boolean
    val third: Y.Y_2<*>
    val fourth: Any?
    val fifth: Any?
    val sixth: Y.Y_2<*>

    constructor(
        first: String,
        second: MyVibe,
        third: String,
        flag: Boolean,
        fourth: Y.Y_2<*>,
        fifth: Y.Y_2<*>,
        sixth: Y.Y_2<*>,
    ) {
        switchId = 1
        this.first = first
        this.second = sixth
        this.flag = flag
        this.third = fifth
        this.fourth = second
        this.fifth = third
        this.sixth = fourth
    }

    constructor(
        first: VibeManifest?,
        second: (VibeManifest) -> Unit,
        flag: Boolean,
        third: Y.Y_2<*>,
        fourth: Y.Y_2<*>,
        fifth: r6.v_2,
        sixth: String,
    ) {
        switchId = 2
        this.first = first
        this.second = second
        this.flag = flag
        this.third = fourth
        this.fourth = sixth
        this.fifth = fifth
        this.sixth = third
    }

    constructor(
        flag: Boolean,
        first: ErrandQuestion,
        second: Y.Y_2<*>,
        third: Y.Y_2<*>,
        fourth: Y.Y_2<*>,
        fifth: Y.Y_2<*>,
        sixth: r6.v_2,
    ) {
        switchId = 0
        this.first = first
        this.second = fourth
        this.flag = flag
        this.third = third
        this.fourth = fifth
        this.fifth = sixth
        this.sixth = second
    }

    override fun invoke(): Any? {
        when (switchId) {
            0 -> {
                val q = first as ErrandQuestion
                val sel = second as Y.Y_2<String?>
                val busy = sixth as Y.Y_2<Boolean>
                val result = third as Y.Y_2<Any?>
                val txt = fourth as Y.Y_2<String>
                val all = flag
                val scope = fifth as r6.v_2
                // busy blocks a second submit while one is running; with flag false nothing is
                // sent.
                if (all && !busy.value) {
                    busy.value = true
                    result.value = null
                    // Free text is sent, trimmed, only when no option is selected; otherwise it is
                    // null.
                    AlertManager.executor.execute(
                        AnswerTask(
                            sel.value,
                            if (sel.value == null) txt.value.trim() else null,
                            q,
                            AnswerCallback(q, scope, busy, result, 1),
                            3,
                        ),
                    )
                }
            }
            1 -> {
                first as String
                val vibe = fourth as MyVibe
                val note = fifth as String
                val canEdit = second as Y.Y_2<Boolean>
                val hasCategory = sixth as Y.Y_2<Boolean>
                val category = third as Y.Y_2<String?>
                val path = "/api/teams/$first/vibes"
                val data = R6.c_2()
                data.put("vibe_id", vibe.id)
                // An empty note is omitted from the body rather than being sent as "".
                if (note.isNotEmpty()) data.put("note", note)
                if (flag) {
                    // category is sent when the holder says so or the vibe already has a family
                    // category; the value may be null.
                    if (hasCategory.value || vibe.familyCategory != null) {
                        data.put("category", category.value)
                    }
                    data.put("can_edit", canEdit.value)
                }
                // Only this branch returns the response text; the others return Unit.
                return DalnetorApi.request("POST", data, path)
            }
            else -> {
                val manifest = first as VibeManifest?
                val onPick = second as (VibeManifest) -> Unit
                val scope = fifth as r6.v_2
                val vibeId = fourth as String
                val sending = sixth as Y.Y_2<Boolean>
                val error = third as Y.Y_2<String?>
                // An existing manifest is handed over directly, with no request.
                if (manifest != null) {
                    onPick(manifest)
                } else if (!sending.value) {
                    sending.value = true
                    error.value = null
                    if (!flag) {
                        r6.x_2.q(
                            scope,
                            null,
                            PersonLookupJob(vibeId, error, sending, null),
                            3,
                        )
                    } else {
                        error.value = LocalizedStrings.getLocalizedString(
                            "Платные вайбы в приложении для Android не продаются.",
                        )
                        // sending is reset here so that the error is shown and the button works
                        // again.
                        sending.value = false
                    }
                }
            }
        }
        return Unit
    }
}
