/*
 * Click action that queues a VibeLink, built from the stored card's vibe id, on the DeepLinkParser
 * singleton. caseIndex picks one of five branches, but every branch makes the same call, so each
 * index, including values outside 0 to 4, has the same effect. A new VibeLink is built on every
 * call.
 */
package app.home;

import androidx.compose.runtime.snapshots.SnapshotStateList;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.studio.DeepLinkParser;
import app.studio.VibeCard;
import app.studio.VibeLink;

public final class ServiceStartInvoker implements Function0 {
    public final VibeCard holder;
    public final int caseIndex;

    public ServiceStartInvoker(VibeCard vibeCard, int caseIndex) {
        this.caseIndex = caseIndex;
        // The card must be non-null, since invoke reads its vibe id on every call.
        this.holder = vibeCard;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                SnapshotStateList links = DeepLinkParser.INSTANCE.getPendingLinks();
                DeepLinkParser.INSTANCE.enqueueLink(new VibeLink(this.holder.getVibeId()));
                return Unit.INSTANCE;
            case 1:
                SnapshotStateList links2 = DeepLinkParser.INSTANCE.getPendingLinks();
                DeepLinkParser.INSTANCE.enqueueLink(new VibeLink(this.holder.getVibeId()));
                return Unit.INSTANCE;
            case 2:
                SnapshotStateList links3 = DeepLinkParser.INSTANCE.getPendingLinks();
                DeepLinkParser.INSTANCE.enqueueLink(new VibeLink(this.holder.getVibeId()));
                return Unit.INSTANCE;
            case 3:
                SnapshotStateList links4 = DeepLinkParser.INSTANCE.getPendingLinks();
                DeepLinkParser.INSTANCE.enqueueLink(new VibeLink(this.holder.getVibeId()));
                return Unit.INSTANCE;
            default:
                SnapshotStateList links5 = DeepLinkParser.INSTANCE.getPendingLinks();
                DeepLinkParser.INSTANCE.enqueueLink(new VibeLink(this.holder.getVibeId()));
                return Unit.INSTANCE;
        }
    }
}
