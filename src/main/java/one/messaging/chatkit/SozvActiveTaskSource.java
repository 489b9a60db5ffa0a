/*
 * Exposes the current SozvActiveTask, registration of Kotlin function listeners, and pause-toggle
 * and complete actions addressed by task id.
 */
package one.messaging.chatkit;

import android.content.Context;

public interface SozvActiveTaskSource {

    SozvActiveTask current();

    void addListener(kotlin.jvm.functions.Function1<? super SozvActiveTask, kotlin.Unit> listener);

    void removeListener(kotlin.jvm.functions.Function1<? super SozvActiveTask, kotlin.Unit> listener);

    void togglePause(Context context, String taskId);

    void complete(Context context, String taskId);
}
