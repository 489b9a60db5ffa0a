package app.settings

import android.net.Uri
import android.provider.Settings

/** The system setting the screens follow: the animator duration scale (0 means reduced motion). */
object WatchedUris {
    val observedUri: Uri get() = Settings.Global.getUriFor(Settings.Global.ANIMATOR_DURATION_SCALE)
}
