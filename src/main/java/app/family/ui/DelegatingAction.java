package app.family.ui;

/**
 * Wraps a Function0 and forwards to it. Every case, default included, makes the same single call,
 * so the variant never changes behaviour and only tells instances apart. Values outside 0 to 28,
 * negative ones included, land in default and act the same.
 */
public final class DelegatingAction implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final kotlin.jvm.functions.Function0 delegate;

    public DelegatingAction(int variant, kotlin.jvm.functions.Function0 delegate) {
        this.variant = variant;
        this.delegate = delegate;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                {
                    // Runs the delegate exactly once per invoke. Whatever it returns is dropped
                    // and Unit is returned instead, and an exception from the delegate reaches the
                    // caller.
                    delegate.invoke();
                    break;
                }
            case 1:
                {
                    delegate.invoke();
                    break;
                }
            case 2:
                {
                    delegate.invoke();
                    break;
                }
            case 3:
                {
                    delegate.invoke();
                    break;
                }
            case 4:
                {
                    delegate.invoke();
                    break;
                }
            case 5:
                {
                    delegate.invoke();
                    break;
                }
            case 6:
                {
                    delegate.invoke();
                    break;
                }
            case 7:
                {
                    delegate.invoke();
                    break;
                }
            case 8:
                {
                    delegate.invoke();
                    break;
                }
            case 9:
                {
                    delegate.invoke();
                    break;
                }
            case 10:
                {
                    delegate.invoke();
                    break;
                }
            case 11:
                {
                    delegate.invoke();
                    break;
                }
            case 12:
                {
                    delegate.invoke();
                    break;
                }
            case 13:
                {
                    delegate.invoke();
                    break;
                }
            case 14:
                {
                    delegate.invoke();
                    break;
                }
            case 15:
                {
                    delegate.invoke();
                    break;
                }
            case 16:
                {
                    delegate.invoke();
                    break;
                }
            case 17:
                {
                    delegate.invoke();
                    break;
                }
            case 18:
                {
                    delegate.invoke();
                    break;
                }
            case 19:
                {
                    delegate.invoke();
                    break;
                }
            case 20:
                {
                    delegate.invoke();
                    break;
                }
            case 21:
                {
                    delegate.invoke();
                    break;
                }
            case 22:
                {
                    delegate.invoke();
                    break;
                }
            case 23:
                {
                    delegate.invoke();
                    break;
                }
            case 24:
                {
                    delegate.invoke();
                    break;
                }
            case 25:
                {
                    delegate.invoke();
                    break;
                }
            case 26:
                {
                    delegate.invoke();
                    break;
                }
            case 27:
                {
                    delegate.invoke();
                    break;
                }
            case 28:
                {
                    delegate.invoke();
                    break;
                }
            default:
                {
                    delegate.invoke();
                    break;
                }
        }
        return kotlin.Unit.INSTANCE;
    }
}
