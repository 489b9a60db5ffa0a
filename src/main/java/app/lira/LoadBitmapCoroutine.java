package app.lira;

import app.dispatch.TaggedRunnable;

import java.util.concurrent.ConcurrentHashMap;

import O3.j4_2;

import Y.Y_2;

/**
 * Only decides whether to queue a bitmap fetch; the fetch itself runs on
 * LiraManager.networkExecutor, and this coroutine never waits for it.
 */
public final class LoadBitmapCoroutine extends a6.i_2 implements h6.e_2 {
    public final Attachment attachment;
    public final Y_2 bitmapState;

    public LoadBitmapCoroutine(Attachment attachment, Y_2 mutableState, Y5.d_2 continuation) {
        super(2, continuation);
        this.attachment = attachment;
        this.bitmapState = mutableState;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        return new LoadBitmapCoroutine(this.attachment, this.bitmapState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadBitmapCoroutine) create((r6.v_2) obj, (Y5.d_2) obj2)).invokeSuspend(T5.o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
        j4_2.g(obj);
        ConcurrentHashMap concurrentHashMap = AttachmentUiKt.imageCache;
        // Only remote attachments without a loaded bitmap are fetched.
        if (this.bitmapState.getValue() == null && !p6.q_2.I(this.attachment.attachmentId, "local-", false)) {
            LiraManager.networkExecutor.execute(new TaggedRunnable(27, this.attachment, this.bitmapState));
        }
        return T5.o_2.a;
    }
}
