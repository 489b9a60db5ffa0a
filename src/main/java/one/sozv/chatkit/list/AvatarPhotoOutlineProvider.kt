package one.sozv.chatkit.list

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

// Clips the avatar photo to an oval that fills the view.
    class AvatarPhotoOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // Reads the view size on every call, so the oval matches its current bounds.
            outline.setOval(0, 0, view.width, view.height)
        }
    }
