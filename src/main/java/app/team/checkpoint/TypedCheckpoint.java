/*
 * Passes plan and mode straight to the x_2 constructor and adds nothing.
 */
package app.team.checkpoint;

import G2.x_2;

import w2.c_2;

public final class TypedCheckpoint extends x_2 {
    public TypedCheckpoint(c_2 plan, int mode) {
        super(plan, mode);
    }
}
