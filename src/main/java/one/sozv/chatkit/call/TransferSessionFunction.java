package one.sozv.chatkit.call;

/**
 * Arguments must be a Long, then an h6.Function0, in that order.
 */
public final class TransferSessionFunction implements h6.Function2 {
    @Override // h6.Function2
    public final Object invoke(Object obj, Object obj2) {
        return SozvDeskTransferSession.runLater((Long) obj, (h6.Function0) obj2);
    }
}
