package app.ui

import android.os.Build
import android.webkit.WebView
import app.family2.FamilyPerson
import app.family2.stringOrNull
import org.json.JSONObject
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException

@Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
fun createSupportFactory(): InvocationHandler {
            // From P the WebView provider's class loader is available directly. Before P it is
            // taken from the object returned by the private WebView.getFactory via reflection.
            val loader = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WebView.getWebViewClassLoader()
            } else {
                val factory = try {
                    val factoryMethod = WebView::class.java.getDeclaredMethod("getFactory")
                    factoryMethod.isAccessible = true
                    factoryMethod.invoke(null)
                } catch (e: NoSuchMethodException) {
                    // Reflection failures on the pre-P path surface as RuntimeException, not as
                    // the declared checked exceptions.
                    throw RuntimeException(e)
                } catch (e: InvocationTargetException) {
                    throw RuntimeException(e)
                } catch (e: IllegalAccessException) {
                    throw RuntimeException(e)
                }
                factory.javaClass.classLoader
            }
            // Passing false loads the class without running its static initializers.
            val utilClass = Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, loader)
            val factoryMethod = utilClass.getDeclaredMethod("createWebViewProviderFactory")
            return factoryMethod.invoke(null) as InvocationHandler
    }

var cachedScheduleIcon: x0.e_2? = null

// Outlined clock icon, built once and cached.
fun scheduleIcon(): x0.e_2 {
    cachedScheduleIcon?.let { return it }
    val builder = x0.d_2("Outlined.Schedule", false)
    val fill = r0.N_2(r0.q_2.b)
    val path = Q2.n_2.d(11.99f, 2.0f)
    path.f(6.47f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
    path.o(4.47f, 10.0f, 9.99f, 10.0f)
    path.f(17.52f, 22.0f, 22.0f, 17.52f, 22.0f, 12.0f)
    path.n(17.52f, 2.0f, 11.99f, 2.0f)
    path.e()
    path.l(12.0f, 20.0f)
    path.g(-4.42f, 0.0f, -8.0f, -3.58f, -8.0f, -8.0f)
    path.o(3.58f, -8.0f, 8.0f, -8.0f)
    path.o(8.0f, 3.58f, 8.0f, 8.0f)
    path.o(-3.58f, 8.0f, -8.0f, 8.0f)
    Q2.n_2.z(path, 12.5f, 7.0f, 11.0f, 7.0f)
    path.r(6.0f)
    path.k(5.25f, 3.15f)
    Q2.n_2.s(path, 0.75f, -1.23f, -4.5f, -2.67f)
    x0.d_2.a(builder, path.b, 0, fill)
    return builder.b().also { cachedScheduleIcon = it }
}

fun parseSubscription(value: JSONObject?): FamilyPerson? {
    // A missing or null "sub" yields null. When missing or mistyped, name defaults to "", hue to
    // 200 and online to false.
    val username = value?.stringOrNull("sub") ?: return null
    return FamilyPerson(username, value!!.optString("name", ""), runCatching { value.getInt("hue") }.getOrDefault(200), runCatching { value.getBoolean("online") }.getOrDefault(false))
}
