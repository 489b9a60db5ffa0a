/*
 * Holds an enabled flag, optional labels and kind, and four action callbacks.
 */
package app.home

import app.onboarding.Contour

class CardCallbacks(val isEnabled: Boolean, val labels: Map<*, *>?, val kind: Contour?, val tap: (Any?) -> Unit, val what: (Any?) -> Unit, val edit: () -> Unit, val remove: (Any?) -> Unit)
