/*
 * Callback for one Mark in a BuilderViewModel. Code 0 records the mark as the last step; every
 * other code removes the mark by its id.
 */
package app.family.ui;

public final class SelectionAction implements kotlin.jvm.functions.Function0 {
    public final int changed;
    public final BuilderViewModel ceremonyState;
    public final Mark number;

    public SelectionAction(BuilderViewModel size, Mark number, int i) {
        this.changed = i;
        this.ceremonyState = size;
        this.number = number;
    }

    @Override
    public final Object invoke() {
        switch (this.changed) {
            case 0:
                // The whole Mark object is stored in the lastStep state, not just its id.
                ceremonyState.lastStep.setValue(number);
                break;
            default:
                ceremonyState.removeMark(number.getId());
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
