package app.home;

import app.studio.DeepLinkParser;
import app.studio.VibeCard;
import app.studio.VibeLink;
import h6.a_2;

/**
 * Whatever caseIndex is, invoke builds a VibeLink from holder.vibeId and passes it to
 * DeepLinkParser.addLink. Calling it twice therefore passes two links for the same id.
 */
public final class ServiceStartInvoker implements a_2 {
    public final VibeCard holder;
    public final int caseIndex;

    public ServiceStartInvoker(VibeCard vibeCard, int caseIndex) {
        this.caseIndex = caseIndex;
        this.holder = vibeCard;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                i0.p_2 links = DeepLinkParser.pendingLinks;
                DeepLinkParser.addLink(new VibeLink(this.holder.vibeId));
                return T5.o_2.a;
            case 1:
                i0.p_2 links2 = DeepLinkParser.pendingLinks;
                DeepLinkParser.addLink(new VibeLink(this.holder.vibeId));
                return T5.o_2.a;
            case 2:
                i0.p_2 links3 = DeepLinkParser.pendingLinks;
                DeepLinkParser.addLink(new VibeLink(this.holder.vibeId));
                return T5.o_2.a;
            case 3:
                i0.p_2 links4 = DeepLinkParser.pendingLinks;
                DeepLinkParser.addLink(new VibeLink(this.holder.vibeId));
                return T5.o_2.a;
            default:
                i0.p_2 links5 = DeepLinkParser.pendingLinks;
                DeepLinkParser.addLink(new VibeLink(this.holder.vibeId));
                return T5.o_2.a;
        }
    }
}
