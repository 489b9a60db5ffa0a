package app.home

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow

/**
 * mode 0 and 1 read upstream as a Flow and wrap the collector; any other mode treats upstream as a
 * collector block.
 */
class FlowWrapper(
    val upstream: Any,
    val mode: Int
) : Flow<Any?> {

    /**
     * A bare block always gets mode 2, so it goes through the flow builder.
     */
    constructor(block: suspend (FlowCollector<Any?>) -> Unit) : this(block, 2)

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (mode) {
            0 -> @Suppress("UNCHECKED_CAST") (upstream as Flow<Any?>).collect(SearchCallbackAdapter(0, collector))
            1 -> {
                // Repeated equal values are dropped, so only changes reach the collector.
                @Suppress("UNCHECKED_CAST") (upstream as Flow<Any?>).distinctUntilChanged().collect(collector)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val block = upstream as suspend (FlowCollector<Any?>) -> Unit
                // The flow builder hands the block a safe collector and releases it afterwards.
                flow<Any?> { block(this) }.collect(collector)
            }
        }
    }
}
