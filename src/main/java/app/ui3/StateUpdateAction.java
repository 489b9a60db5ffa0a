package app.ui3;

import app.ui.FixRepository;
import app.home.AppStateHolders;
import T5.Unit;
import h6.Function0;

public final class StateUpdateAction implements Function0 {
    public final int variant;
    public final FixRequest fixRequest;

    public StateUpdateAction(FixRequest fixRequest, int i) {
        this.variant = i;
        this.fixRequest = fixRequest;
    }

    @Override
    public final Object invoke() {
        FixRequest fixRequest = this.fixRequest;
        // 0 marks this draft as sent. 1 accepts it as is and returns the repository result instead
        // of Unit. Any other value clears the sent state and shows a toast.
        switch (this.variant) {
            case 0:
                FixRequestStore.sentDraftId.setValue(fixRequest.id);
                break;
            case 1:
                return FixRepository.acceptFixDraft(fixRequest.id, "as_is", "");
            default:
                // The sent id is cleared first, then sending is set false, then the toast is
                // raised.
                FixRequestStore.sentDraftId.setValue(null);
                FixRequestStore.sending.setValue(Boolean.FALSE);
                AppStateHolders.showToast(new BridgeRequest(fixRequest.vibeId, U5.x_2.n, true, 4));
                break;
        }
        return Unit.INSTANCE;
    }
}
