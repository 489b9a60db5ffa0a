/*
 * Wraps a Kotlin lambda as a Runnable whose run simply invokes it.
 */
package one.sozv.chatkit.voice

internal class OnMainRunnable(private val block: () -> Unit) : Runnable {

    override fun run() = block()
}
