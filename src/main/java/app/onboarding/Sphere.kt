/*
 * A scene item identified only by its sphere id string.
 */
package app.onboarding

data class Sphere(val id: String) : SceneItem()
