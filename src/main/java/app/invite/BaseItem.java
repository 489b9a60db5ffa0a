package app.invite;

/**
 * Base type holding a name that is fixed at construction.
 */
public abstract class BaseItem {
    public final String name;

    public BaseItem(String name) {
        this.name = name;
    }
}
