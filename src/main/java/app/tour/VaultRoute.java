package app.tour;

import app.ui.LocalizedStrings;

import java.util.List;

/**
 * Shared instance whose key list holds only "vault".
 */
public final class VaultRoute extends CallbackRegistry {
    public static final VaultRoute vaultRoute = new VaultRoute(LocalizedStrings.singletonListOf("vault"));

    public VaultRoute(List list) {
        super(list);
    }
}
