package p0;

import java.util.ArrayList;

import s.J_2;
import s.S;

public final class g_2 {
    public boolean f;
    public final J0.s_2 a;
    public final J0.q_2 b;
    public final J0.u_2 c;
    public final J_2 d;
    public final J_2 e;

    public g_2(J0.s_2 stateProvider, J0.q_2 childrenNode, E.k parent, J0.u_2 owner) {
        this.a = stateProvider;
        this.b = childrenNode;
        this.c = owner;
        int ignored = S.a;
        d = new J_2();
        e = new J_2();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }
}
