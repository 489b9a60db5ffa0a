/*
 * Callback whose variant chooses one of three actions on a fix request. Variant 0 stores its id as
 * sentDraftId. Variant 1 calls acceptFixDraft with "as_is" and an empty string and returns that
 * call's result. Any other value clears sentDraftId and sending and sets a permission request for
 * the request's vibe, stamped with System.nanoTime().
 */
package app.ui3;

import app.ui.FixRepository;
import app.home.AppStateHolders;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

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
        switch (this.variant) {
            case 0:
                FixRequestStore.sentDraftId.setValue(fixRequest.getId());
                break;
            case 1:
                return FixRepository.acceptFixDraft(fixRequest.getId(), "as_is", "");
            default:
                FixRequestStore.sentDraftId.setValue(null);
                FixRequestStore.sending.setValue(Boolean.FALSE);
                AppStateHolders.setPermissionRequest(new BridgeRequest(fixRequest.getVibeId(), kotlin.collections.MapsKt.emptyMap(), System.nanoTime(), true));
                break;
        }
        return Unit.INSTANCE;
    }
}
