/*
 * Node that registers itself as its SyncController's active node on E0 and removes itself on F0.
 * It keeps the latest coordinates it receives in a state holder that starts at null.
 */
package ui.textinput;

import I0.j0_2;

import K.g0_2;

import O.W_2;

public final class TextInputModifierNode extends k0.q_2 implements I0.l_2, I0.q_2, I0.m_2 {
    public SyncController inputSession;
    public g0_2 layoutResult;
    public W_2 selectionHolder;
    public final Y.g0_2 inputState;

    public TextInputModifierNode(SyncController syncController, g0_2 layoutChangeListener, W_2 progressData) {
        this.inputSession = syncController;
        this.layoutResult = layoutChangeListener;
        this.selectionHolder = progressData;
        this.inputState = Y.b_2.t(null);
    }

    @Override
    public final void A(j0_2 coordinates) {
        this.inputState.setValue(coordinates);
    }

    @Override
    public final void E0() {
        SyncController syncController = this.inputSession;
        if (syncController.activeNode != null) {
            // An active node that is already set is reported through B.a_2.c, but the assignment
            // below still replaces it.
            B.a_2.c("Expected textInputModifierNode to be null");
        }
        syncController.activeNode = this;
    }

    @Override
    public final void F0() {
        this.inputSession.removeNode(this);
    }
}
