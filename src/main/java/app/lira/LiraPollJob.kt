package app.lira

/** Бесконечно синхронизирует реестр поручений с паузой 30 с между проходами. */
object LiraPollJob {

    /**
     * Never returns normally. It stops only on cancellation or an exception from sync.
     */
    suspend fun pollErrands(): Nothing {
        while (true) {
            app.lira.ErrandRegistry.sync()
            kotlinx.coroutines.delay(30_000)
        }
    }
}
