/*
 * Feature descriptors, each pairing a name with a version number, with each one also wrapped in a
 * one-element array.
 */
package app.telemetry;

import com.google.android.gms.common.Feature;

public abstract class ModuleDescriptors {
    public static final Feature telemetryModule = new Feature("CLIENT_TELEMETRY", 1L);
    public static final Feature[] telemetryModules = {telemetryModule};
    public static final Feature moduleInstallModule = new Feature("moduleinstall", 7L);
    public static final Feature[] moduleInstallModules = {moduleInstallModule};
}
