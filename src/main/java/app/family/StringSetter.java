package app.family;

/**
 * Stores the message argument into target and ignores data. Every mode does the same, so mode has
 * no visible effect.
 */
public final class StringSetter implements h6.e_2 {
    public final int mode;
    public final Y.Y_2 target;

    public StringSetter(Y.Y_2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object invoke(Object messageArg, Object dataArg) {
        int mode = this.mode;
        // Both arguments are cast first, so a wrong type throws ClassCastException even though
        // data goes unused.
        String message = (String) messageArg;
        R6.c_2 data = (R6.c_2) dataArg;
        switch (mode) {
            case 0:

                this.target.setValue(message);
                return T5.o_2.a;
            case 1:

                this.target.setValue(message);
                return T5.o_2.a;
            case 2:

                this.target.setValue(message);
                return T5.o_2.a;
            case 3:

                this.target.setValue(message);
                return T5.o_2.a;
            case 4:

                this.target.setValue(message);
                return T5.o_2.a;
            case 5:

                this.target.setValue(message);
                return T5.o_2.a;
            default:

                this.target.setValue(message);
                return T5.o_2.a;
        }
    }
}
