package sequential

import android.os.StrictMode

/** What a worker thread of a custom thread factory sets before it runs its task. */
class PriorityTask(val priority: Int, val policy: StrictMode.ThreadPolicy?)
