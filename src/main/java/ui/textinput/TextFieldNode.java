/*
 * Node that publishes a text field's content, selection and action hooks to a receiver. It also
 * inserts a string, either through a live connection or by handing a new value straight to the
 * field's apply callback. The single-line and read-only flags decide which hooks are registered.
 */
package ui.textinput;

import I0.y0_2;

import K.F_2;
import K.M0_2;
import K.g0_2;

import O.W_2;

import O3.V3_2;

import T0.M_2;

import Y0.D_2;
import Y0.E_2;
import Y0.x_2;

import java.util.List;

public final class TextFieldNode extends I0.n_2 implements y0_2 {
    public E_2 session;
    public x_2 state;
    public g0_2 layout;
    public boolean singleLine;
    public boolean readOnly;
    public Y0.q_2 filter;
    public W_2 selection;
    public Y0.k keyboard;
    public p0.o_2 scroll;

    public static final void dispatchSelection(TextFieldNode textFieldNode, g0_2 layoutChangeListener, String str, boolean z) {
        if (z) {
            D_2 liveConnection = layoutChangeListener.e;
            F_2 applyAction = layoutChangeListener.v;
            T5.o_2 unit = null;
            // With a connection, two commands are applied to the current value through d.n, and
            // the result goes to both the connection and the apply callback; unit marks that this
            // path ran.
            if (liveConnection != null) {
                List collectionAsList = U5.o_2.l(new Y0.g_2[]{new Y0.d_2(), new Y0.a_2(str, 1)});
                x_2 editedValue = layoutChangeListener.d.n(collectionAsList);
                liveConnection.a(null, editedValue);
                applyAction.invoke(editedValue);
                unit = T5.o_2.a;
            }
            if (unit == null) {
                // Without a connection, the new value holds only str with both positions set to
                // its length, so "abc" gives V3_2.f(3, 3).
                int length = str.length();
                applyAction.invoke(new x_2(V3_2.f(length, length), str, 4));
            }
        }
    }

    @Override
    public final boolean v0() {
        return true;
    }

    @Override
    public final void g(Q0.i_2 receiver) {
        // readOnly is captured once into z and used both for the flag entry and for the guard on
        // the editing hooks.
        boolean z = this.readOnly;
        T0.g_2 annotatedString = this.state.a;
        n6.h_2[] kPropertyArr = Q0.s_2.a;
        Q0.t_2 semanticsPropertyKey = Q0.q_2.C;
        n6.h_2 kProperty = kPropertyArr[16];
        semanticsPropertyKey.a(receiver, annotatedString);
        T0.g_2 text = this.session.a;
        Q0.t_2 semanticsPropertyKey1 = Q0.q_2.D;
        n6.h_2 kProperty1 = kPropertyArr[17];
        semanticsPropertyKey1.a(receiver, text);
        long textSelectionRange = this.state.b;
        Q0.t_2 semanticsPropertyKey2 = Q0.q_2.E;
        n6.h_2 kProperty2 = kPropertyArr[18];
        semanticsPropertyKey2.a(receiver, new M_2(textSelectionRange));
        Q0.t_2 roleKey = Q0.q_2.q;
        n6.h_2 roleProperty = kPropertyArr[8];
        roleKey.a(receiver, l0.j.a);
        // Each hook wraps this node with an int tag in FieldCallback or FieldAction; one
        // FieldCallback receives the receiver itself instead of a tag.
        receiver.f(Q0.h_2.g, new Q0.a_2(null, new FieldCallback(this, 0)));
        boolean z2 = this.singleLine;
        T5.o_2 unit = T5.o_2.a;
        // The entry under Q0.q_2.i is added only for multi-line fields, and the one under Q0.q_2.I
        // only when the field is read-only.
        if (!z2) {
            receiver.f(Q0.q_2.i, unit);
        }
        if (z) {
            receiver.f(Q0.q_2.I, unit);
        }
        boolean z3 = this.singleLine;
        Q0.t_2 semanticsPropertyKey3 = Q0.q_2.L;
        n6.h_2 kProperty3 = kPropertyArr[24];
        semanticsPropertyKey3.a(receiver, z3);
        Q0.s_2.c(receiver, new FieldCallback(this, 1));
        // Two extra FieldCallback hooks are registered only for single-line fields.
        if (z3) {
            receiver.f(Q0.h_2.j, new Q0.a_2(null, new FieldCallback(this, 2)));
            receiver.f(Q0.h_2.n, new Q0.a_2(null, new FieldCallback(this, receiver)));
        }
        receiver.f(Q0.h_2.i, new Q0.a_2(null, new M0_2(2, this)));
        int i = this.keyboard.e;
        FieldAction fieldAction = new FieldAction(this, 3);
        receiver.f(Q0.q_2.F, new Y0.j(i));
        receiver.f(Q0.h_2.o, new Q0.a_2(null, fieldAction));
        receiver.f(Q0.h_2.b, new Q0.a_2(null, new FieldAction(this, 4)));
        receiver.f(Q0.h_2.c, new Q0.a_2(null, new FieldAction(this, 5)));
        // Hook tag 6 is added, together with tag 1 for single-line fields, only when M_2.b reports
        // false for the current selection value and the field is not read-only.
        if (!M_2.b(this.state.b) && !z) {
            receiver.f(Q0.h_2.p, new Q0.a_2(null, new FieldAction(this, 6)));
            if (this.singleLine) {
                receiver.f(Q0.h_2.q, new Q0.a_2(null, new FieldAction(this, 1)));
            }
        }
        if (this.singleLine) {
            receiver.f(Q0.h_2.r, new Q0.a_2(null, new FieldAction(this, 2)));
        }
    }
}
