/*
 * Video size listener bound to the activity that forwards the player and its new width and height
 * to onInlineVideoSizeChanged for kind 0, or onFullscreenVideoSizeChanged for any other kind.
 */
package one.messaging.chatkit;

import android.media.MediaPlayer;

public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    public final int kind;
    public final NativeDirectChatActivity activity;

    public VideoSizeListener(NativeDirectChatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        // Width and height pass through unchanged; MediaPlayer can report zero for both while the
        // video size is not yet known.
        switch (this.kind) {
            case 0:
                NativeDirectChatActivity.onInlineVideoSizeChanged(this.activity, player, width, height);
                return;
            default:
                NativeDirectChatActivity.onFullscreenVideoSizeChanged(this.activity, player, width, height);
        }
    }
}
