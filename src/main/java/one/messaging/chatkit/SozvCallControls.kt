package one.messaging.chatkit

/** Call control callbacks; only [onToggleMute], [onEnd] and [onOpen] are required. */
public class SozvCallControls @JvmOverloads public constructor(
    public val onToggleMute: () -> Unit,
    public val onEnd: () -> Unit,
    public val onOpen: () -> Unit,
    public val onToggleVideo: (() -> Boolean)? = null,
    public val onToggleSpeaker: (() -> Unit)? = null,
    public val onSwapHeld: (() -> Unit)? = null,
    public val onMergeHeld: (() -> Unit)? = null,
    public val onAttachVideo: ((container: VideoContainer, roomToken: String, linkId: String) -> Unit)? = null,
    public val onDetachVideo: ((container: VideoContainer, roomToken: String, linkId: String) -> Unit)? = null,
    public val onOpenDialog: (() -> Unit)? = null,
)
