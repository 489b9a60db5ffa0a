/*
 * Shared route instance whose CallbackRegistry list holds only the key "vault".
 */
package app.tour;

import java.util.List;

public final class VaultRoute extends CallbackRegistry {
    public static final VaultRoute vaultRoute = new VaultRoute(java.util.Collections.singletonList("vault"));

    public VaultRoute(List list) {
        super(list);
    }
}
