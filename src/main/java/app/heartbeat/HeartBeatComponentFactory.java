/*
 * Builds objects for a dependency container, with the int kind choosing what to build. Kind 0
 * takes the Context, the app's persistence key, the set bound for HeartBeatConsumer, a
 * UserAgentPublisher provider and the Executor bound under executorKey, and wires them into a
 * HeartBeatController.
 */
package app.heartbeat;

import app.components.RequestBuilder;
import app.platform.PlatformApp;
import app.push.ActivityClickListener;
import app.push.ConnectTask;
import app.useragent.UserAgentPublisher;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingRegistrar;

import java.util.concurrent.Executor;

public final class HeartBeatComponentFactory implements ConnectTask {
    public final int kind;
    /**
     * Qualifier for the Executor lookup in kind 0; every other kind passes it, with the container,
     * to the registrar's a.
     */
    public final ActivityClickListener executorKey;

    public HeartBeatComponentFactory(ActivityClickListener executorKey, int kind) {
        this.kind = kind;
        this.executorKey = executorKey;
    }

    @Override
    public final Object create(RequestBuilder container) {
        switch (this.kind) {
            case 0:
                return new HeartBeatController((Context) container.get(Context.class),
                        ((PlatformApp) container.get(PlatformApp.class)).getPersistenceKey(),
                        container.setOf(ActivityClickListener.of(HeartBeatConsumer.class)),
                        container.getProvider(UserAgentPublisher.class),
                        (Executor) container.getQualified(this.executorKey));
            default:
                return FirebaseMessagingRegistrar.a(this.executorKey, container);
        }
    }
}
