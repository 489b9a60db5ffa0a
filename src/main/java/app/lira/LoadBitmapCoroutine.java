/*
 * Coroutine body that decides whether an attachment's bitmap must be fetched. If so, it hands
 * TaggedRunnable(27, attachment, bitmapState) to LiraManager.networkExecutor. The fetch runs on
 * that executor, so the coroutine finishes at once without suspending, and it never waits for the
 * bitmap. The result arrives only through whatever the queued runnable does with bitmapState. The
 * create method copies the attachment and state into a fresh instance, and invoke builds one and
 * runs it with Unit.
 */
package app.lira;

import app.dispatch.TaggedRunnable;

import java.util.concurrent.ConcurrentHashMap;


import androidx.compose.runtime.MutableState;

public final class LoadBitmapCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Attachment attachment;
    public final androidx.compose.runtime.MutableState bitmapState;

    public LoadBitmapCoroutine(Attachment attachment, androidx.compose.runtime.MutableState mutableState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.attachment = attachment;
        this.bitmapState = mutableState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new LoadBitmapCoroutine(this.attachment, this.bitmapState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadBitmapCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A resume value that carries a failure is rethrown here, before any state is read.
        kotlin.ResultKt.throwOnFailure(obj);
        ConcurrentHashMap concurrentHashMap = AttachmentUiKt.imageCache;
        // Only remote attachments without a loaded bitmap are fetched.
        if (this.bitmapState.getValue() == null && !kotlin.text.StringsKt.startsWith(this.attachment.getAttachmentId(), "local-", false)) {
            // An id such as "local-1" is never queued, and neither is an attachment whose state
            // already holds a bitmap. A repeat run after a load has finished queues nothing.
            LiraManager.networkExecutor.execute(new TaggedRunnable(27, this.attachment, this.bitmapState));
        }
        return kotlin.Unit.INSTANCE;
    }
}
