package one.sozv.chatkit.list

import java.util.concurrent.CancellationException

    // Loads a snapshot from the suspend source and hands the result, or the failure, to [finish] with the token.
internal suspend fun SozvConversationListView.refreshSnapshot(
    source: SozvConversationListDataSource,
    token: Any,
) {
    val loaded = try {
        // A source of another type fails this cast and reaches finish as a failure.
        val suspendSource = source as SozvSuspendConversationListDataSource
        Result.success(suspendSource.loadSnapshot())
    } catch (cause: CancellationException) {
        throw cause
    } catch (cause: Throwable) {
        Result.failure(cause)
    }
    finish(token, loaded)
}
