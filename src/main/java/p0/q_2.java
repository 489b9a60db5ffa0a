package p0;

public final class q_2 extends k0.q_2 implements p_2 {
    public o_2 B;

    @Override
    public final void E0() {
        // E0 adds this node to B's list, and F0 removes it again.
        B.a.b(this);
    }

    @Override
    public final void F0() {
        B.a.j(this);
    }
}
