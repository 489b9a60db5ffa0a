/*
 * Renders one of three small Compose layouts, chosen by kind. Kind 0 is a secure-transfer card
 * whose pill opens the url. Kind 1 shows the url as a title, with an open pill only when an
 * installed app's id equals vibeId. Any other kind wraps the receiver's content and shows vibeId
 * as a hint while url is empty. Callers invoke the instance like a composable function, and only
 * the last branch reads the receiver.
 */
package app.lira

import app.ui.LocalizedStrings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.family.ui.ApiCall
import app.ui.FamilyIcons
import app.ui.UiComponents.tagPill
import androidx.compose.ui.Alignment
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import app.ui3.InstalledApps

internal class ShareCardContent(
    val colors: ColorPalette,
    val url: String,
    val vibeId: String,
    val kind: Int,
) {

    /**
     * Takes url before colors and forwards to the primary constructor in its order. The two
     * signatures stay distinct because their first parameter types differ.
     */
    constructor(url: String, colors: ColorPalette, vibeId: String, kind: Int) : this(colors, url, vibeId, kind)

    // kind 0 и 1: содержимое карточки (receiver - область Card),
    // остальные: оформление поля (receiver - внутреннее содержимое).
    @Composable
    operator fun invoke(receiver: Any) {
        // Every kind other than 0 and 1, including negative values, reaches the field-decoration
        // branch. That branch requires the receiver to be the inner composable content.
        when (kind) {
            0 -> {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        imageVector = FamilyIcons.secure,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = colors.ok,
                    )
                    // The title fills the {0} placeholder with vibeId, so in this branch vibeId is
                    // display text rather than an app id.
                    Text(
                        text = LocalizedStrings.getLocalizedString("Передать безопасно · {0}", vibeId),
                        color = colors.ink,
                        style = TextStyle(
                            fontSize = 17.sp,
                            fontWeight = FontWeight(600),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em,
                        ),
                    )
                }
                // The subtitle fills {0} with LiraManager.userName(), the name of the person who
                // will not see the password.
                Text(
                    text = LocalizedStrings.getLocalizedString("Пароль уйдёт в Сейф, {0} его не увидит", LiraManager.userName()),
                    color = colors.muted,
                    style = TextStyle(
                        fontSize = 13.sp,
                        fontWeight = FontWeight(500),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em,
                    ),
                )
                tagPill(
                    text = LocalizedStrings.getLocalizedString("Открыть форму"),
                    onClick = remember(url) { ApiCall(url, 24) as () -> Unit },
                )
            }

            1 -> {
                Text(
                    text = url,
                    color = colors.ink,
                    style = TextStyle(
                        fontSize = 17.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em,
                    ),
                )
                // Scans InstalledApps.apps on every recomposition for an exact id match. The first
                // match wins, and no match leaves ap null.
                val ap = InstalledApps.apps.find { it.id == vibeId }
                val fLaunchable = ap != null
                // When no app matches, an explanatory muted line replaces the pill, so there is no
                // button that could launch a missing app.
                if (fLaunchable) {
                    tagPill(
                        text = LocalizedStrings.getLocalizedString("Открыть"),
                        modifier = Modifier.testTag("lira-vibe-open"),
                        onClick = remember(vibeId) { ApiCall(vibeId, 25) as () -> Unit },
                    )
                } else {
                    Text(
                        text = LocalizedStrings.getLocalizedString("Этого вайба уже нет на телефоне"),
                        color = colors.muted,
                        style = TextStyle(
                            fontSize = 13.sp,
                            fontWeight = FontWeight(500),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em,
                        ),
                    )
                }
            }

            else -> {
                // This cast is unchecked, so a receiver of the wrong kind fails only when it is
                // used as content.
                @Suppress("UNCHECKED_CAST")
                val inner = receiver as @Composable () -> Unit
                Box(contentAlignment = Alignment.TopStart) {
                    // Подсказка, пока значение пустое
                    if (url.isEmpty()) {
                        // The hint appears only while url is the empty string. Here vibeId
                        // supplies the hint text and url the current value.
                        Text(
                            text = vibeId,
                            color = colors.darkMode,
                            style = TextStyle(
                                fontSize = 17.sp,
                                fontWeight = FontWeight(400),
                                fontFamily = LocalFontFamily.current,
                                letterSpacing = 0.em,
                            ),
                        )
                    }
                    // The inner content is always drawn, after the hint. Because both sit at
                    // TopStart in the same Box, the content overlays the hint.
                    inner()
                }
            }
        }
    }
}
