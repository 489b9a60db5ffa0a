/*
 * Cancellation listener for an Android CancellationSignal whose reaction depends on the mode
 * chosen at construction and is applied to the stored target.
 */
package ui.textinput;

import K.g0_2;

import O.W_2;

import T0.M_2;

import android.os.CancellationSignal;

import r6.l0_2;

public final class CancelHandler implements CancellationSignal.OnCancelListener {
    public final int mode;
    public final Object target;

    public CancelHandler(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void onCancel() {
        switch (this.mode) {
            case 0:
                W_2 progressData = (W_2) this.target;
                // A null target is tolerated here. The field d is read again before the second
                // call because the first call may have changed it.
                if (progressData != null) {
                    g0_2 layoutChangeListener = progressData.d;
                    if (layoutChangeListener != null) {
                        layoutChangeListener.e(M_2.b);
                    }
                    g0_2 layoutChangeListener2 = progressData.d;
                    if (layoutChangeListener2 != null) {
                        layoutChangeListener2.f(M_2.b);
                    }
                }
                return;
            default:
                ((l0_2) this.target).c(null);
                return;
        }
    }
}
