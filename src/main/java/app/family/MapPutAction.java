package app.family;

import app.onboarding.DictationController;

/**
 * Mode 0 puts value under key in target. Mode 1 hands target and a new EmitAckTask to r6.x_2.q.
 * The three-argument constructor always gives mode 2.
 */
public final class MapPutAction implements h6.a_2 {
    public final int mode;
    public final int value;
    public final Object target;
    public final Object key;

    public MapPutAction(int value, Object target, Object key, int mode) {
        this.mode = mode;
        this.target = target;
        this.key = key;
        this.value = value;
    }

    public MapPutAction(DictationController dictationController, int value, Y.Y_2 mutableState) {
        this.mode = 2;
        this.target = dictationController;
        this.value = value;
        this.key = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                ((i0.s_2) this.target).put((String) this.key, this.value);
                return T5.o_2.a;
            case 1:
                r6.x_2.q((r6.v_2) this.target, null, new EmitAckTask((G.d_2) this.key, this.value, null), 3);
                return T5.o_2.a;
            default:
                // In mode 2, target must be a DictationController and key must hold the state to
                // clear.
                DictationController dictationController = (DictationController) this.target;
                Y.Y_2 mutableState = (Y.Y_2) this.key;
                // replaceWord runs with value and an empty string before the state is set to null.
                dictationController.replaceWord(this.value, "");
                mutableState.setValue(null);
                return T5.o_2.a;
        }
    }
}
