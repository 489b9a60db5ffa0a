package plugin

/** A provided component value (firebase's inject Provider). */
typealias PluginValue = com.google.firebase.inject.Provider<Any?>
