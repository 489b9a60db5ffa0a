package app.call;

/** Runs a block depending on a flag; classId selects which variant applies. */
public final class ConditionalInvoker implements h6.a_2 {
    public final int classId;
    public final boolean state;
    public final h6.a_2 block;

    public ConditionalInvoker(int classId, boolean state, h6.a_2 block) {
        this.classId = classId;
        this.state = state;
        this.block = block;
    }

    /**
     * Case 0 runs the block when state is false. Case 1 does the same and returns true exactly
     * when the block ran. Any other classId runs the block only when state is true.
     */
    @Override
    public final Object invoke() {
        switch(this.classId) {
            case 0: {
                if(!this.state) {
                    this.block.invoke();
                }
                return T5.o_2.a;
            }
            case 1: {
                boolean current = this.state;
                if(!current) {
                    this.block.invoke();
                }
                return !current;
            }
            default: {
                if(this.state) {
                    this.block.invoke();
                }
                return T5.o_2.a;
            }
        }
    }
}
