/*
 * Binds a tap on an inline video attachment to one of three activity handlers. The constructor
 * captures the activity, the attachment, the video views and controls, and three integers. onClick
 * forwards all thirteen captured values unchanged, in constructor order, followed by the clicked
 * view. The fields are final, so every click hands the handler the same view instances and
 * numbers.
 */
package one.messaging.chatkit;

import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

public final class VideoAttachmentClick implements View.OnClickListener {
    public final int kind;
    public final NativeDirectChatActivity activity;
    public final NativeDirectChatActivity.ChatAttachment attachment;
    public final FrameLayout container;
    /**
     * Kept apart from container: the handlers receive both the plain FrameLayout and the
     * VideoMessageFrameLayout.
     */
    public final VideoMessageFrameLayout videoContainer;
    public final TextureView textureView;
    public final ImageView thumbnailView;
    public final TextView durationView;
    public final FrameLayout controls;
    public final SeekBar seekBar;
    public final ProgressBar progressBar;
    /**
     * tag, mode and extra are fixed at construction. Later clicks only see new values if a new
     * listener replaces this one.
     */
    public final int tag;
    public final int mode;
    public final int extra;

    /**
     * kind comes last, after the three integers, and is not validated. Swapping it with extra
     * would select a different handler or fall to the default.
     */
    public VideoAttachmentClick(
        NativeDirectChatActivity activity,
        NativeDirectChatActivity.ChatAttachment attachment,
        FrameLayout container,
        VideoMessageFrameLayout videoContainer,
        TextureView textureView,
        ImageView thumbnailView,
        TextView durationView,
        FrameLayout controls,
        SeekBar seekBar,
        ProgressBar progressBar,
        int tag,
        int mode,
        int extra,
        int kind
    ) {
        this.kind = kind;
        this.activity = activity;
        this.attachment = attachment;
        this.container = container;
        this.videoContainer = videoContainer;
        this.textureView = textureView;
        this.thumbnailView = thumbnailView;
        this.durationView = durationView;
        this.controls = controls;
        this.seekBar = seekBar;
        this.progressBar = progressBar;
        this.tag = tag;
        this.mode = mode;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0 and 1 are matched directly; 2 and any other value use addInlineVideoPlayerClick.
        switch (kind) {
            case 0:
                NativeDirectChatActivity.addInlineVideoPlayerTap(
                    activity,
                    attachment,
                    container,
                    videoContainer,
                    textureView,
                    thumbnailView,
                    durationView,
                    controls,
                    seekBar,
                    progressBar,
                    tag,
                    mode,
                    extra,
                    view
                );
                return;
            case 1:
                NativeDirectChatActivity.addInlineVideoMessagePlayer2(
                    activity,
                    attachment,
                    container,
                    videoContainer,
                    textureView,
                    thumbnailView,
                    durationView,
                    controls,
                    seekBar,
                    progressBar,
                    tag,
                    mode,
                    extra,
                    view
                );
                return;
            default:
                NativeDirectChatActivity.addInlineVideoPlayerClick(
                    activity,
                    attachment,
                    container,
                    videoContainer,
                    textureView,
                    thumbnailView,
                    durationView,
                    controls,
                    seekBar,
                    progressBar,
                    tag,
                    mode,
                    extra,
                    view
                );
        }
    }
}
