package app.home;

import app.family.ui.AdviceRepository;
import app.onboarding.Sphere;
import app.onboarding.Sphere2;
import app.ui.LocalizedTextHelper;
import h6.a_2;

import java.util.Map;

import Y.g0_2;

/**
 * caseIndex 0 sets the page state to a Sphere for holder.id. Any other index retitles the screen
 * instead.
 */
public final class PromptInvoker implements a_2 {
    public final Sphere2 holder;
    public final int caseIndex;

    public PromptInvoker(Sphere2 sphere2, int caseIndex) {
        this.caseIndex = caseIndex;
        this.holder = sphere2;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                g0_2 titleState = AppStateHolders.titleState;
                AppStateHolders.setPageState(new Sphere(this.holder.id));
                return T5.o_2.a;
            default:
                // The shared token is overwritten with holder.id before the title is set, and is
                // not restored. holder.name must be a Map or the cast throws.
                String previousToken = AdviceRepository.token;
                AdviceRepository.token = this.holder.id;
                g0_2 titleState2 = AppStateHolders.titleState;
                AppStateHolders.setTitle(LocalizedTextHelper.formatLocalized("home.more.prompt", new T5.h_2[]{new T5.h_2("sphere", LocalizedTextHelper.pickLocalizedValue((Map) this.holder.name))}));
                return T5.o_2.a;
        }
    }
}
