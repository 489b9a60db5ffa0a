package pool

import android.location.Location

/** The consumer a current-location request hands its fix to (androidx.core's Consumer). */
typealias PoolLocationConsumer = androidx.core.util.Consumer<Location>
