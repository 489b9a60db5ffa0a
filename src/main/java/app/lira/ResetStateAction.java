/*
 * Writes one fixed value into a Compose MutableState when invoked and returns Unit; kind chooses
 * only the value. It writes null for kinds 0, 1, 3, 6–14, 16 and 18. It writes Boolean.TRUE for
 * 15, 19–21, 26 and 27. It writes Boolean.FALSE for 2, 4, 5, 17, 22–25, 28 and any other kind. The
 * state must accept the type written: a kind that stores a Boolean into a state read as another
 * type fails where the value is read.
 */
package app.lira;

import java.util.concurrent.ConcurrentHashMap;

import androidx.compose.runtime.MutableState;

public final class ResetStateAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final MutableState state;

    /**
     * Kind comes after the state here. PostStateCoroutine passes 5, so its callback stores FALSE.
     */
    public ResetStateAction(MutableState mutableState, int i) {
        this.kind = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        // Cases 2–8 break and reach the final return, while the others return directly. Both paths
        // give Unit, so the choice between them has no effect on callers.
        switch (this.kind) {
            case 0:
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            case 1:
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            case 2:
                ConcurrentHashMap concurrentHashMap = AttachmentUiKt.imageCache;
                this.state.setValue(Boolean.FALSE);
                break;
            case 3:
                ConcurrentHashMap concurrentHashMap2 = AttachmentUiKt.imageCache;
                this.state.setValue(null);
                break;
            case 4:
                ConcurrentHashMap concurrentHashMap3 = AttachmentUiKt.imageCache;
                this.state.setValue(Boolean.FALSE);
                break;
            case 5:
                ConcurrentHashMap concurrentHashMap4 = AttachmentUiKt.imageCache;
                this.state.setValue(Boolean.FALSE);
                break;
            case 6:
                ConcurrentHashMap concurrentHashMap5 = AttachmentUiKt.imageCache;
                this.state.setValue(null);
                break;
            case 7:
                ConcurrentHashMap concurrentHashMap6 = AttachmentUiKt.imageCache;
                this.state.setValue(null);
                break;
            case 8:
                ConcurrentHashMap concurrentHashMap7 = AttachmentUiKt.imageCache;
                this.state.setValue(null);
                break;
            case 9:
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            case 10:
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            case 11:
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            case 12:
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            case 13:
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            case 14:
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            case 15:
                this.state.setValue(Boolean.TRUE);
                return kotlin.Unit.INSTANCE;
            case 16:
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            case 17:
                this.state.setValue(Boolean.FALSE);
                return kotlin.Unit.INSTANCE;
            case 18:
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            case 19:
                this.state.setValue(Boolean.TRUE);
                return kotlin.Unit.INSTANCE;
            case 20:
                this.state.setValue(Boolean.TRUE);
                return kotlin.Unit.INSTANCE;
            case 21:
                this.state.setValue(Boolean.TRUE);
                return kotlin.Unit.INSTANCE;
            case 22:
                this.state.setValue(Boolean.FALSE);
                return kotlin.Unit.INSTANCE;
            case 23:
                this.state.setValue(Boolean.FALSE);
                return kotlin.Unit.INSTANCE;
            case 24:
                this.state.setValue(Boolean.FALSE);
                return kotlin.Unit.INSTANCE;
            case 25:
                this.state.setValue(Boolean.FALSE);
                return kotlin.Unit.INSTANCE;
            case 26:
                this.state.setValue(Boolean.TRUE);
                return kotlin.Unit.INSTANCE;
            case 27:
                this.state.setValue(Boolean.TRUE);
                return kotlin.Unit.INSTANCE;
            case 28:
                this.state.setValue(Boolean.FALSE);
                return kotlin.Unit.INSTANCE;
            // Kinds outside 0–28, including negative ones, store FALSE instead of throwing.
            default:
                this.state.setValue(Boolean.FALSE);
                return kotlin.Unit.INSTANCE;
        }
        return kotlin.Unit.INSTANCE;
    }
}
