package app.family;

/**
 * Stores message into target, then runs onNull only when message is null. Both modes behave the
 * same.
 */
public final class NullableStringSetter implements h6.e_2 {
    public final int mode;
    public final h6.a_2 onNull;
    public final Y.Y_2 target;

    public NullableStringSetter(h6.a_2 onNull, Y.Y_2 target, int mode) {
        this.mode = mode;
        this.onNull = onNull;
        this.target = target;
    }

    @Override
    public final Object invoke(Object messageArg, Object dataArg) {
        switch (this.mode) {
            case 0:
                String message = (String) messageArg;
                R6.c_2 data = (R6.c_2) dataArg;
                // target is written before onNull runs, so onNull already finds the null message
                // there.
                this.target.setValue(message);
                if (message == null) {
                    this.onNull.invoke();
                }
                return T5.o_2.a;
            default:
                String defaultMessage = (String) messageArg;
                R6.c_2 defaultData = (R6.c_2) dataArg;
                this.target.setValue(defaultMessage);
                if (defaultMessage == null) {
                    this.onNull.invoke();
                }
                return T5.o_2.a;
        }
    }
}
