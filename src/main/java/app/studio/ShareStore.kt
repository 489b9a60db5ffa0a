package app.studio

import androidx.compose.runtime.MutableState
import app.ui.errorMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** What the personal-data check found in a vibe shared with its data: [items] are its findings. */
class ShareReport(val clean: Boolean, val items: List<String>)

/** The share sheets' personal-data checks (app/ui/ShareScreen.kt). */
object ShareStore {
    /** Checks [message]'s vibe under the name in [editedText] and asks for a clean copy (SubmitTextJob: the result into [status], the checked name into [previewText]). */
    @Suppress("UNCHECKED_CAST")
    suspend fun prepare(message: MessageRequest, status: MutableState<AccessRequest>, editedText: MutableState<String?>, previewText: MutableState<String?>) =
        SubmitTextJob(message, status as MutableState<Any?>, editedText as MutableState<Any?>, previewText as MutableState<Any?>).run()

    /** Checks vibe [vibeId] for personal data: its report, or why the check failed into [failure]. */
    suspend fun inspect(vibeId: String?, report: MutableState<ShareReport?>, failure: MutableState<String?>) {
        withContext(Dispatchers.IO) { runCatching { StoreApi.requestPrivacyCheck(requireNotNull(vibeId), null, false) } }
            .onSuccess { privacy -> report.value = ShareReport(privacy.clean, privacy.findings.map { "${it.title}: ${it.text}" }) }
            .onFailure { failure.value = it.errorMessage() }
    }
}
