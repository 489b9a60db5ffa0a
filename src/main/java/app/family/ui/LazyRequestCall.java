/*
 * Defers a call to ApiClient.publish with a stored id and path. Invoking it makes the call and
 * returns its value, and every kind makes the same call.
 */
package app.family.ui;

import kotlin.jvm.functions.Function0;

public final class LazyRequestCall implements Function0 {
    public final int kind;
    public final String path;
    public final Integer id;

    public LazyRequestCall(int i, Integer num, String str) {
        this.kind = i;
        this.path = str;
        this.id = num;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                String str = this.path;
                return ApiClient.publish(this.id, str);
            default:
                String str2 = this.path;
                return ApiClient.publish(this.id, str2);
        }
    }
}
