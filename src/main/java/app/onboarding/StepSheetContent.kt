/*
 * Draws one of several Compose bodies picked by variant, and each body calls onAction from its
 * button or row. Variant 0 is a card with a title, a message and a button. Variant 1 is a
 * clickable row with an icon, two text lines and a trailing arrow. Variant 2 reads both lists in
 * FixRequestStore and shows an empty message or up to two sections of rows, then a button. Any
 * other variant wraps the variant 2 body in SheetColumn by building a second instance with the
 * same colors and callback. Content extends ColumnScope, so a caller invokes it inside a column
 * through with(instance).
 */
package app.onboarding

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PhoneInTalk
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.ui.FixRequestRow
import app.ui.LocalizedStrings
import app.ui.SheetColumn
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Map
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import app.ui2.AppComponents.UppercaseLabel as SectionTitle
import app.ui3.FixRequestStore

/**
 * variant picks the body: 0, 1 and 2 match directly, and any other value, such as 3 or -1, takes
 * the sheet wrapper branch.
 */
internal class StepSheetContent(
    private val colors: ColorPalette,
    private val onAction: () -> Unit,
    private val variant: Int,
) {
    /**
     * Swaps the parameter order and fixes variant at 1, the clickable row.
     */
    constructor(onAction: () -> Unit, colors: ColorPalette) : this(colors, onAction, 1)

    @Composable
    fun ColumnScope.Content() {
        when (variant) {
            // Card body: step without a map
            0 -> {
                // Dotted ids are passed as lookup keys here; other branches pass literal text as
                // the key.
                SectionTitle(LocalizedStrings.getLocalizedString("step.title"))
                Text(
                    text = LocalizedStrings.getLocalizedString("step.noMap"),
                    color = colors.textPrimary,
                    style = TextStyle(
                        fontFamily = LocalFontFamily.current,
                        fontSize = 19.sp,
                        fontWeight = FontWeight(700),
                        letterSpacing = (-0.01).em,
                    ),
                )
                // The top padding of 6 dp separates the button from the message above it.
                PrimaryButton(
                    title = LocalizedStrings.getLocalizedString("step.startMap"),
                    icon = Icons.Filled.Map,
                    gradient = true,
                    modifier = Modifier.padding(top = 6.dp),
                    onClick = onAction,
                )
            }
            // Card body: clickable row for team calls
            1 -> {
                // clickable comes before padding, so the padded area is part of the touch target.
                // The test tag lets UI tests find this row.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = onAction)
                        .padding(horizontal = 14.dp, vertical = 12.dp)
                        .testTag("team.calls"),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Decorative, since the text beside it carries the meaning.
                    Icon(
                        imageVector = Icons.Outlined.PhoneInTalk,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = colors.accent,
                    )
                    // weight(1f) gives the text column all the spare row width, which pushes the
                    // arrow to the end.
                    Column(Modifier.weight(1f)) {
                        Text(
                            text = LocalizedStrings.getLocalizedString("\u0423\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430 \u0434\u043b\u044f \u0437\u0432\u043e\u043d\u043a\u043e\u0432"),
                            color = colors.textPrimary,
                            style = TextStyle(
                                fontFamily = LocalFontFamily.current,
                                fontSize = 17.sp,
                                fontWeight = FontWeight(600),
                                letterSpacing = 0.em,
                            ),
                        )
                        // The secondary line uses a smaller size and a lighter color than the
                        // title above it.
                        Text(
                            text = LocalizedStrings.getLocalizedString("\u0417\u0432\u043e\u043d\u043a\u0438 \u043a\u043e\u043c\u0430\u043d\u0434\u044b \u0432 \u0421\u043e\u0437\u0432\u043e\u043d\u0435 \u043d\u0430 \u0442\u0435\u043b\u0435\u0444\u043e\u043d \u0438\u043b\u0438 \u043a\u043e\u043c\u043f\u044c\u044e\u0442\u0435\u0440"),
                            color = colors.textSecondary,
                            style = TextStyle(
                                fontFamily = LocalFontFamily.current,
                                fontSize = 13.sp,
                                fontWeight = FontWeight(500),
                                letterSpacing = 0.em,
                            ),
                        )
                    }
                    // The auto-mirrored arrow flips in right-to-left layouts.
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = colors.textMuted,
                    )
                }
            }
            // Sheet body: incoming and outgoing fix requests
            2 -> {
                // Same style as the variant 0 title.
                Text(
                    text = LocalizedStrings.getLocalizedString("\u0417\u0430\u043f\u0440\u043e\u0441\u044b \u043f\u0440\u0430\u0432\u043e\u043a"),
                    color = colors.textPrimary,
                    style = TextStyle(
                        fontFamily = LocalFontFamily.current,
                        fontSize = 19.sp,
                        fontWeight = FontWeight(700),
                        letterSpacing = (-0.01).em,
                    ),
                )
                // Shown only when both lists are empty. Each section below checks only its own
                // list, so 2 incoming and 0 outgoing requests give one section with two rows and
                // no empty text.
                if (FixRequestStore.fixRequests.value.isEmpty() && FixRequestStore.pendingFixRequests.value.isEmpty()) {
                    Text(
                        text = LocalizedStrings.getLocalizedString("\u041f\u043e\u043a\u0430 \u043f\u0443\u0441\u0442\u043e"),
                        modifier = Modifier.testTag("me.fixes.empty"),
                        color = colors.textSecondary,
                        style = TextStyle(
                            fontFamily = LocalFontFamily.current,
                            fontSize = 15.sp,
                            fontWeight = FontWeight(500),
                            letterSpacing = 0.em,
                        ),
                    )
                }
                if (FixRequestStore.fixRequests.value.isNotEmpty()) {
                    SectionTitle(LocalizedStrings.getLocalizedString("\u0412\u0430\u043c"))
                    // Rows appear in list order with no keys.
                    for (request in FixRequestStore.fixRequests.value) {
                        FixRequestRow(request)
                    }
                }
                // The outgoing list is read from the same store field that the emptiness check
                // above uses.
                val outgoing = FixRequestStore.pendingFixRequests
                if (outgoing.value.isNotEmpty()) {
                    SectionTitle(LocalizedStrings.getLocalizedString("\u0412\u044b \u043f\u0440\u043e\u0441\u0438\u043b\u0438"))
                    for (request in outgoing.value) {
                        FixRequestRow(request)
                    }
                }
                // The button only calls onAction; this body does not close any sheet itself.
                PrimaryButton(
                    title = LocalizedStrings.getLocalizedString("\u0413\u043e\u0442\u043e\u0432\u043e"),
                    onClick = onAction,
                )
            }
            // Bottom sheet wrapper around the fix requests body
            else -> {
                // Builds a fresh variant 2 instance on each composition. Because its variant is
                // fixed at 2, it renders the list body directly and does not reach this branch
                // again.
                SheetColumn {
                    with(StepSheetContent(colors, onAction, 2)) { Content() }
                }
            }
        }
    }
}
