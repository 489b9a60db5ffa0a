package one.sozv.chatkit.voice

/**
 * Очередь фраз пользователя до отправки: элементы выдаются по одному,
 * когда выставлены [callStarted] и [chatJoined].
 */
class SozvAgentVoicePrerollOutbox {
    class Item(
        val clientMessageId: String,
        val text: String
    ) {
        var attempts: Int = 0
            internal set
        var inFlight: Boolean = false
            internal set
    }

    private val items = mutableListOf<Item>()
    var callStarted: Boolean = false
    var chatJoined: Boolean = false

    val isEmpty: Boolean
        /** Нет ожидающих элементов. */
        get() = items.isEmpty()

    val pending: List<Item>
        get() = items.toList()

    /** Добавить новый элемент в конец очереди. */
    fun add(clientMessageId: String, text: String): Item {
        val item = Item(clientMessageId, text)
        items.add(item)
        return item
    }

    /** Забрать из очереди все элементы, которые сейчас не в отправке. */
    fun drain(): List<Item> {
        // Items currently in flight stay queued so their settle can still find them.
        val sent = items
            .filter { !it.inFlight }
            .toList()
        items.removeAll(sent)
        return sent
    }

    /** В исходном порядке. */
    fun next(): Item? {
        // Nothing is handed out until both flags are set.
        if (!callStarted || !chatJoined) return null
        val item = items.firstOrNull() ?: return null
        // Only the head can be in flight. While it is, next returns null, so items go out one at a
        // time in order.
        if (item.inFlight) return null
        item.inFlight = true
        item.attempts++
        return item
    }

    /** Сбросить состояние звонка; элементы снова можно отправить. */
    fun resetCall() {
        callStarted = false
        chatJoined = false
        // attempts is kept, so failures before the reset still count toward MAX_ATTEMPTS.
        for (item in items) item.inFlight = false
    }

    /** @return false, если элемент отброшен после [MAX_ATTEMPTS] неудачных попыток. */
    fun settle(item: Item, accepted: Boolean): Boolean {
        item.inFlight = false
        // A rejected item stays at the head for another try. On its third rejection it is removed
        // and false is returned.
        if (!accepted && item.attempts < MAX_ATTEMPTS) return true
        items.remove(item)
        return accepted
    }

    companion object {
        const val MAX_ATTEMPTS: Int = 3
    }
}
