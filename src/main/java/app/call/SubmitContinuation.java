package app.call;

public final class SubmitContinuation extends a6.c_2 {
    public Object L$0;
    public Y.Y_2 L$1;
    public Y.Y_2 L$2;
    public Y.Y_2 L$3;
    public Y.Y_2 L$4;
    public Object L$5;
    public boolean Z$0;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label and keeps the low 31 bits. It then re-enters geocodeAddress
        // with this object last, null for the other six references and false for the flag.
        this.label |= Integer.MIN_VALUE;
        return ErrandScreensKt.geocodeAddress(null, null, null, null, null, null, false, this);
    }

    public SubmitContinuation(Y5.d_2 continuation) {
        super(continuation);
    }
}
