/*
 * Writes "vibe:" followed by the shared vibe's id into the captured state each time it is invoked,
 * whatever the kind; id "abc" gives "vibe:abc". Repeated calls write the same string, and the
 * method returns Unit.
 */
package app.home;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.connect.SharedVibe;

public final class VibeStateSetter implements Function0 {
    public final int kind;
    public final SharedVibe source;
    public final MutableState state;

    public VibeStateSetter(SharedVibe sharedVibe, MutableState mutableState, int i) {
        this.kind = i;
        this.source = sharedVibe;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                String vibe = "vibe:" + this.source.getId();
                this.state.setValue(vibe);
                break;
            default:
                String vibe2 = "vibe:" + this.source.getId();
                this.state.setValue(vibe2);
                break;
        }
        return Unit.INSTANCE;
    }
}
