package app.lira;

import app.ui.ChatComposables;

import Y.q_2;

/**
 * Renders one part of a LiraPlanCard chosen by kind: 0 PlanItem, 1 PlanStatus, 2 and 3
 * CancelCallButton, 4 to 6 PlanActions, 7 and any other kind PlanDescription.
 */
public final class ThreadActionInvoker implements h6.e_2 {
    public final int kind;
    public final LiraPlanCard owner;

    public ThreadActionInvoker(LiraPlanCard liraPlanCard, int i, int i2) {
        this.kind = i2;
        this.owner = liraPlanCard;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        q_2 composer = (q_2) obj;
        ((Integer) obj2).getClass();
        switch (this.kind) {
            case 0:
                // Every branch passes Y.b_2.A(1), whatever obj2 carried.
                int iChanged = Y.b_2.A(1);
                ChatComposables.PlanItem(this.owner, composer, iChanged);
                return T5.o_2.a;
            case 1:
                int iChanged2 = Y.b_2.A(1);
                ChatComposables.PlanStatus(this.owner, composer, iChanged2);
                return T5.o_2.a;
            case 2:
                int iChanged3 = Y.b_2.A(1);
                ChatComposables.CancelCallButton(this.owner, composer, iChanged3);
                return T5.o_2.a;
            case 3:
                int iChanged4 = Y.b_2.A(1);
                ChatComposables.CancelCallButton(this.owner, composer, iChanged4);
                return T5.o_2.a;
            case 4:
                int iChanged5 = Y.b_2.A(1);
                ChatComposables.PlanActions(this.owner, composer, iChanged5);
                return T5.o_2.a;
            case 5:
                int iChanged6 = Y.b_2.A(1);
                ChatComposables.PlanActions(this.owner, composer, iChanged6);
                return T5.o_2.a;
            case 6:
                int iChanged7 = Y.b_2.A(1);
                ChatComposables.PlanActions(this.owner, composer, iChanged7);
                return T5.o_2.a;
            case 7:
                int iChanged8 = Y.b_2.A(1);
                ChatComposables.PlanDescription(this.owner, composer, iChanged8);
                return T5.o_2.a;
            default:
                int iChanged9 = Y.b_2.A(1);
                ChatComposables.PlanDescription(this.owner, composer, iChanged9);
                return T5.o_2.a;
        }
    }
}
