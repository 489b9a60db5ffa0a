package p0;

public interface e_2 extends I0.m_2 {
    /**
     * b0 takes a focus state as its only argument.
     */
    void b0(s_2 focusState);
}
