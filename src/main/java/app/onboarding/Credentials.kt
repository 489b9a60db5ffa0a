/*
 * Groups a device identifier, a secret and an optional token into one value.
 */
package app.onboarding

internal data class Credentials(val device: String, val secret: String, val token: String?)
