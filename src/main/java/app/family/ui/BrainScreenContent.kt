package app.family.ui

import actions.ScreenActions
import app.paywall.BuildProgressBar
import app.paywall.Wallet
import app.lira.Cart
import app.ui.LocalizedStrings
import common.PrimaryButton
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import theme.resolveTextStyle
import app.ui3.VibeManifest
import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

object BrainScreenContent {

    @Composable
    private fun renderBuildList(
        builds: List<VibeManifest>,
        onOpenVibe: (VibeManifest) -> Unit,
        palette: ColorPalette
    ) {
        // Every build is composed in one pass; the row tap and the pill both open the same build.
        for (build in builds) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onOpenVibe(build) }
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AppComponents.AvatarOrb(label = build.iconLabel(), seed = build.iconSeed, size = 44)
                Spacer(modifier = Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = build.name,
                        style = TextStyle(
                            fontSize = 17.sp,
                            fontWeight = FontWeight(600),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em
                        ),
                        color = palette.textPrimary
                    )
                    // Only a source equal to "lira" is labeled as built by the user; every other
                    // value falls through to built-in.
                    HintText(
                        text = if (build.source == "lira") LocalizedStrings.getLocalizedString("собрано вами")
                        else LocalizedStrings.getLocalizedString("встроенный")
                    )
                }
                AppComponents.PillButton(
                    text = LocalizedStrings.getLocalizedString("Открыть"),
                    contentColor = palette.accent,
                    containerColor = palette.accent.copy(alpha = 0.14f),
                    onClick = { onOpenVibe(build) }
                )
            }
        }
    }

    @Composable
    private fun renderSummaryCard(
        wallet: Wallet?,
        progress: MutableState<Pair<Int, Int>?>,
        palette: ColorPalette
    ) {
        // Остаток бесплатных сборок; без данных лимит считается равным 3.
        val limit = progress.value?.first ?: 3
        // The count of used builds defaults to limit, so with no progress data remaining is 0, not
        // 3. Example: progress (3, 1) gives 3 - 1 = 2. coerceIn needs limit to be at least 0 and
        // keeps remaining within 0..limit when used exceeds the limit or is negative.
        val remaining = (limit - (progress.value?.second ?: limit)).coerceIn(0, limit)

        Row {
            Text(
                text = LocalizedStrings.getLocalizedString("Свои сборки"),
                style = TextStyle(
                    fontSize = 17.sp,
                    fontWeight = FontWeight(600),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em
                ),
                color = palette.textPrimary,
                modifier = Modifier.weight(1f)
            )
            // With an unlimited wallet the counter text is replaced, but the progress bar below is
            // still drawn from the same counts.
            Text(
                text = if (wallet?.unlimited == true) LocalizedStrings.getLocalizedString("без счётчика") else LocalizedStrings.getLocalizedString(
                    "{0} из {1} бесплатных",
                    remaining,
                    limit
                ),
                style = resolveTextStyle(AppComponents.caption),
                color = palette.textSecondary
            )
        }
        BuildProgressBar.Render(
            fraction = remaining.toFloat() / limit.coerceAtLeast(1)
        )
        // A null wallet or null extraBuilds counts as 0, so this line shows only for a positive
        // balance.
        if ((wallet?.extraBuilds ?: 0) > 0) {
            Text(
                text = LocalizedStrings.getLocalizedString("Ещё сборок на аккаунте: {0}", wallet?.extraBuilds),
                style = resolveTextStyle(AppComponents.caption),
                color = palette.textPrimary,
                modifier = Modifier.testTag("money.builds-left")
            )
        }
        Text(
            text = LocalizedStrings.getLocalizedString(
                "Правки, версии, ремикс своего и вайбы из Store — не считаются. Неудачная сборка не считается."
            ),
            style = resolveTextStyle(AppComponents.caption),
            color = palette.textSecondary
        )
    }

    @Composable
    private fun renderDetailCard(
        receipt: Cart,
        context: Context,
        palette: ColorPalette
    ) {
        Row(verticalAlignment = Alignment.Top) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = receipt.title,
                    style = resolveTextStyle(AppComponents.title),
                    color = palette.textPrimary
                )
                // Each optional receipt field is skipped entirely when null, leaving no empty
                // line.
                receipt.subtitle?.let {
                    Text(
                        text = it,
                        style = resolveTextStyle(AppComponents.caption),
                        color = palette.textSecondary
                    )
                }
            }
            receipt.summary?.let {
                Text(
                    text = it,
                    style = resolveTextStyle(AppComponents.title),
                    color = palette.textPrimary
                )
            }
        }
        // Each detail entry is its own caption line; an empty list adds nothing.
        for (line in receipt.details) {
            Text(
                text = line,
                style = resolveTextStyle(AppComponents.caption),
                color = palette.textSecondary
            )
        }
        receipt.address?.let { address ->
            Text(
                text = "📍 " + address,
                style = resolveTextStyle(AppComponents.caption),
                color = palette.textSecondary
            )
        }
        receipt.note?.let {
            Text(
                text = it,
                style = resolveTextStyle(AppComponents.caption),
                color = palette.textPrimary
            )
        }
        PrimaryButton(
            text = receipt.actionLabel,
            modifier = Modifier.testTag("lira-cart-open"),
            onClick = ScreenActions(5, context, receipt)
        )
    }

}
