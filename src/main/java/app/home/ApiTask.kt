package app.home

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap

/** The photo the home screen shows last; PhotoRunnable kind 0 publishes a taken picture here. */
object ApiTask {
    @JvmField
    val photo = mutableStateOf<ImageBitmap?>(null)
}
