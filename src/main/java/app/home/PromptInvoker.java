/*
 * Click action for a Sphere2 that changes app-wide state held in AppStateHolders. caseIndex 0
 * opens a page for the sphere. Any other index records the sphere's id as the AdviceRepository
 * token and sets a localized prompt as the title.
 */
package app.home;

import app.ui.LocalizedStrings;
import androidx.compose.runtime.MutableState;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.family.ui.AdviceRepository;
import app.onboarding.Sphere;
import app.onboarding.Sphere2;

import java.util.Map;


public final class PromptInvoker implements Function0 {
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
                MutableState titleState = AppStateHolders.titleState;
                AppStateHolders.setPageState(new Sphere(this.holder.id));
                return Unit.INSTANCE;
            default:
                String previousToken = AdviceRepository.token;
                AdviceRepository.token = this.holder.id;
                MutableState titleState2 = AppStateHolders.titleState;
                // holder.name must be a Map for pickLocalizedValue, and the value it picks fills
                // the sphere placeholder of the home.more.prompt string.
                AppStateHolders.setTitle(LocalizedStrings.getLocalizedString("home.more.prompt", new Pair[]{new Pair("sphere", LocalizedStrings.pickLocalizedValue((Map) this.holder.name))}));
                return Unit.INSTANCE;
        }
    }
}
