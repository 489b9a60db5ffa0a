package app.ui2;

import g0.d_2;

/**
 * Wraps the mode 0 PhotoActionContent body once, at class load.
 */
public abstract class DefaultContentHolder {
    public static final d_2 defaultContent;

    static {
        PhotoActionContent content = PhotoActionContent.photoActionContentLambda;
        defaultContent = new d_2(-924807634, content, false);
    }
}
