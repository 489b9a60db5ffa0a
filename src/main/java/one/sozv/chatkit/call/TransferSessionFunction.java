package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Arguments must be a Long, then an Function0, in that order.
 */
public final class TransferSessionFunction implements Function2 {
    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        return SozvDeskTransferSession.runLater((Long) obj, (Function0) obj2);
    }
}
