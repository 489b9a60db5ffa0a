package app.family;

import app.ui.FamilyScreens2;
import app.ui.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class ListBuildAction implements h6.e_2 {
    public final int kind;
    public final Object items;

    public ListBuildAction(int kind, Object arr) {
        this.kind = kind;
        this.items = arr;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        Y.q_2 comp = (Y.q_2) composer;
        // Unlike the other actions, the flags are used here and drive skipping below.
        int i = ((Number) changedFlags).intValue();
        switch (this.kind) {
            case 0:
                // skip when nothing changed and the composer may skip
                if ((i & 3) == 2 && comp.C()) {
                    comp.T();
                } else {
                    Object items = this.items;
                    // items must be an Iterable; any other type throws ClassCastException here.
                    ArrayList arr = new ArrayList(U5.p_2.r((Iterable) items));
                    Iterator iter = ((Iterable) items).iterator();
                    while (iter.hasNext()) {
                        // Every element must be an R6.c_2; any other element type throws
                        // ClassCastException mid-loop.
                        arr.add(JsonUtils.parseItem((R6.c_2) iter.next()));
                    }
                    FamilyScreens2.OverflowChipRow(arr, 28, 3, (Y.q_2) comp, 432, 0);
                }
                return T5.o_2.a;
            default:
                // The low two bits of the flags decide whether this branch may skip.
                boolean active = (i & 3) != 2;
                if (comp.Q(i & 1, active)) {
                    throw null;
                }
                comp.T();
                return T5.o_2.a;
        }
    }
}
