@file:JvmName("ShopTextParts")

package app.shop

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/** The shop labels' text style, for ShopScreenKt (Java cannot build a TextStyle). */
@JvmName("textStyle")
fun textStyle(fontSize: TextUnit, weight: FontWeight, family: FontFamily, spacing: TextUnit): TextStyle =
    TextStyle(fontSize = fontSize, fontWeight = weight, fontFamily = family, letterSpacing = spacing)

/** The pill behind a shop section label: clipped round, [color] at 16 % alpha, 10 x 4 dp padding. */
@JvmName("chip")
fun chip(modifier: Modifier, color: Color): Modifier =
    modifier.clip(RoundedCornerShape(50)).background(color.copy(alpha = 0.16f), RectangleShape)
        .padding(horizontal = 10.dp, vertical = 4.dp)

/** Runs [StatusPollJob] for [order] as a LaunchedEffect block. */
fun pollJob(order: ShopOrder): suspend kotlinx.coroutines.CoroutineScope.() -> Unit = { StatusPollJob(order).run() }
