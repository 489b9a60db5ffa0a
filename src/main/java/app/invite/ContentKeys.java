package app.invite;

public abstract class ContentKeys {

    /**
     * Created once as a static field, so every use shares this single instance.
     */
    public static final g0.d_2 cancelButtonContent = new g0.d_2(40701627, CancelButton.INSTANCE, false);
}
