package app.family;

import app.ui2.AppComponents;

/**
 * Mode 0, from the five-argument constructor, handles a request result. Mode 1, from the
 * six-argument constructor, renders a StatusRow from the stored strings, flag and sink.
 */
public final class ResultHandler implements h6.e_2 {
    public final int mode;
    public final Object first;
    public final Object second;
    public final boolean flag;
    public final Object third;
    public final Object fourth;

    public ResultHandler(String first, String second, boolean flag, String third, h6.c_2 fourth, int flags) {
        this.mode = 1;
        this.first = first;
        this.second = second;
        this.flag = flag;
        this.third = third;
        this.fourth = fourth;
    }

    public ResultHandler(boolean flag, h6.a_2 action, Y.Y_2 busyState, Y.Y_2 messageState, Y.d0_2 counter) {
        this.mode = 0;
        this.flag = flag;
        this.first = action;
        this.second = busyState;
        this.third = messageState;
        this.fourth = counter;
    }

    @Override
    public final Object invoke(Object value, Object extra) {
        switch (this.mode) {
            case 0:
                // The busy state goes false and the message is stored before the null check, so
                // both happen whatever the outcome.
                String message = (String) value;
                R6.c_2 data = (R6.c_2) extra;
                ((Y.Y_2) this.second).setValue(Boolean.FALSE);
                ((Y.Y_2) this.third).setValue(message);
                // A null message counts as success. flag then chooses between running the action
                // and calling A0.a_2.s on the counter with 1.
                if (message == null) {
                    boolean flag = this.flag;
                    h6.a_2 action = (h6.a_2) this.first;
                    if (flag) {
                        action.invoke();
                    } else {
                        A0.a_2.s((Y.d0_2) this.fourth, 1);
                    }
                }
                return T5.o_2.a;
            default:
                ((Integer) extra).getClass();
                AppComponents.StatusRow((String) this.first, (String) this.second, this.flag, (String) this.third, (h6.c_2) this.fourth, (Y.q_2) value, Y.b_2.A(27649));
                return T5.o_2.a;
        }
    }
}
