package one.messaging.chatkit;

import android.content.Context;

public interface SozvActiveTaskSource {

    SozvActiveTask current();

    void addListener(functions.Callback listener);

    void removeListener(functions.Callback listener);

    /**
     * Pausing and completing name the task by id and need a Context.
     */
    void togglePause(Context context, String taskId);

    void complete(Context context, String taskId);
}
