package one.messaging.chatkit

import org.webrtc.VideoSink

/** Call control callbacks, each given the call id; only [onToggleMute], [onEnd] and [onOpen] are required. */
public class SozvCallControls @JvmOverloads public constructor(
    public val onToggleMute: (String) -> Unit,
    public val onEnd: (String) -> Unit,
    public val onOpen: (String) -> Unit,
    public val onToggleVideo: ((String) -> Unit)? = null,
    public val onToggleSpeaker: ((String) -> Unit)? = null,
    public val onSwapHeld: ((String) -> Unit)? = null,
    public val onMergeHeld: ((String) -> Unit)? = null,
    public val onAttachVideo: ((callId: String, remote: VideoSink, sink: VideoSink?) -> Unit)? = null,
    public val onDetachVideo: ((callId: String, remote: VideoSink, sink: VideoSink?) -> Unit)? = null,
    public val onOpenDialog: ((String) -> Unit)? = null,
)
