/*
 * Shows a full-screen status with one person's avatar and a spinner naming a second person, with
 * two actions below, and supplies firstWord and a cached check icon. Each visible label passes a
 * template with a {0} placeholder to LocalizedStrings together with a first name from firstWord.
 * The back, stop and voice actions are each a remembered ViewActions instance cast to a function.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import app.family.ui.ViewActions
import app.invite.EndpointPair
import app.invite.Person
import app.onboarding.SecondaryButton
import app.ui2.AppComponents
import app.ui2.Dimens
import app.ui2.LocalFontFamily
import app.ui2.LocalAppTheme

@Composable
fun ChainScreen(pair: EndpointPair) {
    val start = pair.start
    val end = pair.end
    val colors = LocalAppTheme.current

    // remember without keys keeps one ViewActions(2) across recompositions; the cast fits it to
    // the function type BackHandler takes.
    BackHandler(onBack = remember { ViewActions(2) } as () -> Unit)
    // The empty clickable makes the background take taps so they do not reach content beneath; the
    // test tags name the screen and its buttons for UI tests.
    Box(
        modifier = Modifier.fillMaxSize()
            .background(colors.background, RectangleShape)
            .clickable(onClick = {})
            .testTag("comm-chain-pause")
    ) {
        Column(
            modifier = Modifier.fillMaxSize().systemBarsPadding()
                .padding(horizontal = Dimens.screenPadding, vertical = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Equal weights above and below split the free height, which centres the avatar, title
            // and spinner row and pushes the two buttons to the bottom.
            Spacer(Modifier.weight(1f))
            AppComponents.AvatarOrb(start.name, start.sub, size = 96.dp)
            Text(
                text = LocalizedStrings.getLocalizedString("{0} не отвечает", firstWord(start)),
                color = colors.ink,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    fontSize = 24.sp,
                    fontWeight = FontWeight(800),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = (-0.02).em
                )
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = colors.muted,
                    strokeWidth = 2.dp
                )
                Text(
                    text = LocalizedStrings.getLocalizedString("Звоню: {0}, как настроено", firstWord(end)),
                    color = colors.muted,
                    style = TextStyle(
                        fontSize = 15.sp,
                        fontWeight = FontWeight(500),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em
                    )
                )
            }
            Spacer(Modifier.weight(1f))

            // The stop button names the end person and the voice button names the start person,
            // matching the spinner row and the title above.
            ErrandCallScreens.GradientButton(
                title = LocalizedStrings.getLocalizedString("Не звонить: {0}", firstWord(end)),
                testTag = "comm-chain-stop",
                onClick = remember { ViewActions(3) } as () -> Unit
            )

            Box(modifier = Modifier.testTag("comm-chain-voice")) {
                SecondaryButton(
                    LocalizedStrings.getLocalizedString("Голосовое: {0}", firstWord(start)),
                    Icons.Filled.Mic,
                    Modifier.fillMaxWidth(),
                    remember { ViewActions(4) } as () -> Unit
                )
            }
        }
    }
}

// First word of the person's name, or the whole name when that word is blank.
fun firstWord(person: Person): String {
    val name = person.name
    // split always returns at least one element, so firstOrNull is never null here: "  ab cd "
    // trims to "ab cd" and gives "ab", while an all-blank name falls back to the untrimmed
    // original.
    val first = name.trim().split(" ").firstOrNull().orEmpty()
    return first.ifBlank { name }
}

/**
 * Cache for getCheckIcon, set only on the first build.
 */
@JvmField var checkIcon: ImageVector? = null

@JvmField var cachedIcon: ImageVector? = null

/**
 * .also binds to the built icon only, so the cache is written when the elvis falls through, and a
 * stored icon is returned untouched.
 */
val getCheckIcon: ImageVector
    get() = checkIcon ?: materialIcon(name = "Filled.Check") {
        materialPath {
            moveTo(9.0f, 16.17f)
            lineTo(4.83f, 12.0f)
            lineToRelative(-1.42f, 1.41f)
            lineTo(9.0f, 19.0f)
            lineTo(21.0f, 7.0f)
            lineToRelative(-1.41f, -1.41f)
            close()
        }
    }.also { checkIcon = it }
