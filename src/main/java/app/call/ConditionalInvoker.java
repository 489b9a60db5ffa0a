/*
 * Function0 whose invoke runs the wrapped block or skips it according to the state flag, with
 * classId choosing the rule. Ids 0 and 1 run the block when state is false; any other id runs it
 * when state is true. Only id 1 returns something other than Unit: the negated flag.
 */
package app.call;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Runs a block depending on a flag; classId selects which variant applies. */
public final class ConditionalInvoker implements Function0 {
    public final int classId;
    public final boolean state;
    public final Function0 block;

    public ConditionalInvoker(int classId, boolean state, Function0 block) {
        this.classId = classId;
        this.state = state;
        this.block = block;
    }

    @Override
    public final Object invoke() {
        switch(this.classId) {
            case 0: {
                if(!this.state) {
                    this.block.invoke();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                boolean current = this.state;
                if(!current) {
                    this.block.invoke();
                }
                // For example, state=false runs the block and returns true; state=true skips it
                // and returns false.
                return !current;
            }
            default: {
                if(this.state) {
                    this.block.invoke();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
