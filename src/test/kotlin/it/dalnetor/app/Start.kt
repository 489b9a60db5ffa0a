package it.dalnetor.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import java.io.File
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import standin.backend.BackendServer

/**
 * The start command: runs the stand-in backend, starts the app's launcher activity under
 * Robolectric with the given intent, prints the text the screen shows and saves a screenshot.
 * Arguments: [--action ACTION] [--data URI] [--extra KEY=VALUE]... [--shot FILE] (default
 * target/screenshots/start.png).
 */
object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        val server = BackendServer().start()
        val kits = standin.kits.KitsStandIn.start().also { server.sozvUrl = it.url; it.sessionNames = server::nameOfSession }
        System.setProperty("dalnetor.backend", server.url)
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        System.setProperty("dalnetor.start", args.joinToString("\u0000"))
        val result = JUnitCore.runClasses(StartRun::class.java)
        for (failure in result.failures) System.err.println(failure.trace)
        kits.stop()
        server.stop()
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

/** The run itself (a Robolectric class, so that the app runs in its sandbox). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRun {
    @Test
    fun start() {
        val args = System.getProperty("dalnetor.start", "").split("\u0000").filter { it.isNotEmpty() }
        val context = RuntimeEnvironment.getApplication()
        val launcher = context.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName), 0,
        ).first().activityInfo.name
        val intent = Intent(Intent.ACTION_MAIN).setClassName(context, launcher)
        var shot = File("target/screenshots/start.png")
        var i = 0
        while (i < args.size) {
            val value = args.getOrElse(i + 1) { "" }
            when (args[i]) {
                "--action" -> intent.action = value
                "--data" -> intent.data = Uri.parse(value)
                "--extra" -> intent.putExtra(value.substringBefore('='), value.substringAfter('=', ""))
                "--shot" -> shot = File(value)
                else -> throw IllegalArgumentException("unknown argument " + args[i])
            }
            i += 2
        }
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(launcher) as Class<Activity>, intent).setup().get()
        ScreenReader.settle(1000)
        println("== screen of $launcher (${intent.action} ${intent.data ?: ""})")
        ScreenReader.texts(activity).forEach { println(it) }
        ScreenReader.screenshot(activity, shot)
        println("== screenshot: " + shot.absolutePath)
    }
}
