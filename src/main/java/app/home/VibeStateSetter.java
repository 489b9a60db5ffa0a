package app.home;

import app.connect.SharedVibe;
import Y.Y_2;
import h6.Function0;
import T5.Unit;

/**
 * Both kinds set the state to "vibe:" plus the shared vibe id. For example, id 42 gives "vibe:42".
 */
public final class VibeStateSetter implements Function0 {
    public final int kind;
    public final SharedVibe source;
    public final Y_2 state;

    public VibeStateSetter(SharedVibe sharedVibe, Y_2 mutableState, int i) {
        this.kind = i;
        this.source = sharedVibe;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // String concatenation turns a null id into "vibe:null" rather than failing.
                String vibe = "vibe:" + this.source.id;
                this.state.setValue(vibe);
                break;
            default:
                String vibe2 = "vibe:" + this.source.id;
                this.state.setValue(vibe2);
                break;
        }
        return Unit.INSTANCE;
    }
}
