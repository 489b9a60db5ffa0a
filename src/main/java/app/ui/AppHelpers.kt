/*
 * Groups small helpers that share no state apart from the top-level icon caches. The first obtains
 * the WebView support-library provider factory by reflection, going through whichever class loader
 * loaded the installed WebView provider. The second caches an outlined Material icon. The third
 * maps a subscription JSON object to a FamilyPerson, with defaults for optional fields.
 */
package app.ui

import android.os.Build
import android.webkit.WebView
import app.family2.FamilyPerson
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.ui.graphics.vector.ImageVector
import org.json.JSONObject
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException

@Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
fun createSupportFactory(): InvocationHandler {
            // From API 28 (P), the platform exposes the WebView class loader directly. Older
            // releases need the hidden static getFactory method instead, and the class loader of
            // the provider object it returns is used.
            val loader = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WebView.getWebViewClassLoader()
            } else {
                // Reflection failures in this branch are rethrown unchecked, wrapped in
                // RuntimeException. Only the lookups after this block can raise the declared
                // checked exceptions.
                val factory = try {
                    val factoryMethod = WebView::class.java.getDeclaredMethod("getFactory")
                    factoryMethod.isAccessible = true
                    factoryMethod.invoke(null)
                } catch (e: NoSuchMethodException) {
                    throw RuntimeException(e)
                } catch (e: InvocationTargetException) {
                    throw RuntimeException(e)
                } catch (e: IllegalAccessException) {
                    throw RuntimeException(e)
                }
                factory.javaClass.classLoader
            }
            // Passing false for initialize defers the glue class's static initializer until its
            // static method is invoked below.
            val utilClass = Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, loader)
            val factoryMethod = utilClass.getDeclaredMethod("createWebViewProviderFactory")
            return factoryMethod.invoke(null) as InvocationHandler
    }

var cachedScheduleIcon: ImageVector? = null

// Outlined clock icon, built once and cached.
fun scheduleIcon(): ImageVector {
    cachedScheduleIcon?.let { return it }
    return Icons.Outlined.Schedule.also { cachedScheduleIcon = it }
}

fun parseSubscription(value: JSONObject?): FamilyPerson? {
    // A null object, or a null result for "sub", makes the whole result null. Past this point
    // value is non-null, which the !! below relies on.
    val username = value?.optStringOrNull("sub") ?: return null
    // A missing or unconvertible "hue" falls back to 200, and "online" falls back to false,
    // because getInt and getBoolean throw and runCatching catches the exception. A missing "name"
    // becomes an empty string.
    return FamilyPerson(username, value!!.optString("name", ""), runCatching { value.getInt("hue") }.getOrDefault(200), runCatching { value.getBoolean("online") }.getOrDefault(false))
}
