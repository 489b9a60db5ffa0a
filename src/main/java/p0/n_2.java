package p0;

public interface n_2 extends I0.m_2 {
    void Z(k listener);
}
