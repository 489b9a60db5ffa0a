package app.lira

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.ui2.LocalFontFamily

/**
 * Compose calls that the recovered Java dispatch classes make: material3's Icon, a Color or a
 * TextStyle take value classes, whose JVM names and constructors Java cannot name; these it can.
 */
object ComposeForJava {
    /** An icon in the current content colour. */
    @JvmStatic
    @Composable
    fun Icon(vector: ImageVector, description: String?) {
        androidx.compose.material3.Icon(vector, description)
    }

    /** A Color handed to a Kotlin parameter of type Color? (boxed). */
    @JvmStatic
    @JvmName("color")
    fun color(value: Long): Color? = Color(value.toULong())

    /** The app's text style: [size] sp at [weight] in the app's font, no letter spacing. */
    @JvmStatic
    @Composable
    fun textStyle(size: Float, weight: Int): TextStyle =
        TextStyle(fontSize = size.sp, fontWeight = FontWeight(weight), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
}
