package one.sozv.chatkit.call

/**
 * Mutable proxy listener.
 *
 * Пересылает события записи текущему [target]; его можно подменить
 * в любой момент, `null` отключает forwarding.
 * Синхронизация через `@Volatile`.
 */
class SozvForwardingRecordListener : NativeAudioRecordListener {
    /**
     * Each call reads target once, so a swap mid-call reaches either the old or new listener.
     */
    @Volatile
    var target: NativeAudioRecordListener? = null

    override fun onRecordError(kind: String, message: String?) =
        target?.onRecordError(kind, message) ?: Unit

    override fun onRecordStarted() =
        target?.onRecordStarted() ?: Unit

    override fun onRecordStopped() =
        target?.onRecordStopped() ?: Unit
}
