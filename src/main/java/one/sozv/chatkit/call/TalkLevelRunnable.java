package one.sozv.chatkit.call;

/** Notifies {@link NativeCallTalkLevels} about a talk level, as picked by {@code kind}. */
public final class TalkLevelRunnable implements Runnable {
    public final int kind;
    public final NativeCallTalkLevel level;

    public TalkLevelRunnable(NativeCallTalkLevel level, int kind) {
        this.kind = kind;
        this.level = level;
    }

    @Override public void run() {
        // The level is fixed at construction, so a posted runnable reports that level. Kind 0
        // publishes it, and any other kind clears it.
        switch (kind) {
            case 0: NativeCallTalkLevels.notifyPublished(level);
                break;
            default: NativeCallTalkLevels.notifyCleared(level);
        }
    }
}
