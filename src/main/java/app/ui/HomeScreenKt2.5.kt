package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.ui2.AppComponents
import app.ui2.Dimens
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import app.home.CardCallbacks
import app.home.HomeSectionTitle
import app.home.HomePrefs
import app.home.ItemRow
import app.home.MapListEmpty
import app.home.MapListLoaded
import app.home.RouteState
import app.home.ScreenContentLambda
import app.home.TileSize
import app.onboarding.Sphere2
import app.ui3.VibeManifest
import kotlin.jvm.internal.Ref

@Composable
fun renderHomeActionRow(
    title: String,
    subtitle: String,
    text: String,
    selected: Boolean?,
    contentDescription: String,
    onClick: () -> Unit
) {
    val palette = LocalAppTheme.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Dimens.cornerRadius))
            .background(palette.surface)
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AppComponents.AvatarOrb(title, subtitle, false, size = 40.dp)
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = text,
            style = TextStyle(
                fontSize = 17.sp,
                fontWeight = FontWeight(600),
                fontFamily = LocalFontFamily.current,
                letterSpacing = 0.em
            ),
            modifier = Modifier.weight(1f),
            color = palette.textPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // A null selection is treated the same as false, both for the colour and for the clickable
        // state below.
        val buttonBackground = if (selected == true) palette.buttonSelected else palette.buttonDefault
        // The button only reacts while the row is not already selected.
        val buttonModifier = Modifier
            .height(32.dp)
            .clip(CircleShape)
            .background(buttonBackground)
            .clickable(enabled = selected != true, onClick = { onClick() })
            .padding(horizontal = 12.dp)
            .testTag(contentDescription)
        Box(contentAlignment = Alignment.Center, modifier = buttonModifier) {
            Text(
                text = LocalizedTextHelper.formatLocalized("home.hidden.back"),
                style = TextStyle(
                    fontSize = 15.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em
                ).copy(fontWeight = FontWeight.SemiBold),
                color = palette.buttonText
            )
        }
    }
}

@Composable
fun renderGroupedItems(list: ArrayList<VibeManifest>, sphere: Sphere2?, callbacks: CardCallbacks) {
    val groups = ArrayList<ItemRow>()
    // Each holder's list is swapped for a new one after being handed to a row, so rows already in
    // groups never see later additions.
    val smallGroup = Ref.ObjectRef<ArrayList<VibeManifest>>().apply { element = arrayListOf() }
    val mediumGroup = Ref.ObjectRef<ArrayList<VibeManifest>>().apply { element = arrayListOf() }
    // Small tiles collect into grids, medium tiles pair up per row, any other size takes a row of its own.
    list.forEach { item ->
        val size = HomePrefs.parseTileSize(item.id)
        when (size) {
            TileSize.BIG -> {
                // Pending small and medium groups are passed to flushGroups before the big tile's
                // row is added.
                flushGroups(smallGroup, groups, mediumGroup)
                groups.add(RouteState(item, size))
            }
            TileSize.MEDIUM -> {
                if (smallGroup.element.isNotEmpty()) {
                    groups.add(MapListLoaded(smallGroup.element))
                    // A fresh list is assigned rather than cleared, because the emitted row keeps
                    // a reference to the old one and clearing it would empty that row.
                    smallGroup.element = arrayListOf()
                }
                mediumGroup.element.add(item)
                if (mediumGroup.element.size == 2) {
                    groups.add(MapListEmpty(mediumGroup.element))
                    mediumGroup.element = arrayListOf()
                }
            }
            TileSize.SMALL -> {
                // A lone medium tile is closed off before small tiles start, so it gets a
                // half-width row of its own instead of pairing across them.
                if (mediumGroup.element.isNotEmpty()) {
                    groups.add(MapListEmpty(mediumGroup.element))
                    mediumGroup.element = arrayListOf()
                }
                smallGroup.element.add(item)
            }
        }
    }
    // Tiles still pending at the end of the list are passed to flushGroups as well.
    flushGroups(smallGroup, groups, mediumGroup)

    groups.forEachIndexed { index, row ->
        when (row) {
            is MapListLoaded -> {
                renderItemGrid(
                    row.items.map { homeItem ->
                        @Composable {
                            HomeSectionTitle(homeItem, callbacks)
                        }
                    } + if (sphere != null && index == groups.lastIndex) {
                        listOf(@Composable {
                            ScreenContentLambda(sphere, 3)()
                        })
                    } else emptyList()
                )
            }
            is MapListEmpty -> {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    row.items.forEach { smallItem ->
                        Box(modifier = Modifier.weight(1f)) {
                            BalanceWidget(smallItem, TileSize.MEDIUM, callbacks)
                        }
                    }
                    // With one weighted tile and one equal spacer, a single medium tile takes half
                    // the width, matching a paired row.
                    if (row.items.size == 1) {
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
            is RouteState -> {
                BalanceWidget(row.route, row.navigator, callbacks)
            }
        }
    }
    // This is the other half of the rule at the grid branch: the sphere is drawn here only when it
    // was not already appended to a trailing grid.
    if (sphere != null && groups.lastOrNull() !is MapListLoaded) {
        renderItemGrid(listOf(@Composable {
            ScreenContentLambda(sphere, 4)()
        }))
    }
}

@Composable
fun renderItemGrid(list: List<@Composable () -> Unit>) {
    Column(
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // Cells are laid out four per row. For example, 6 cells give a row of 4 and a row of 2
        // padded with 2 spacers. An empty list draws no rows.
        list.chunked(4).forEach { homeItems ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                homeItems.forEach { homeItem ->
                    Box(
                        modifier = Modifier.weight(1f)
                    ) {
                        homeItem()
                    }
                }
                // Empty cells keep the last row aligned to the four-column grid.
                repeat(4 - homeItems.size) {
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

@Composable
fun renderVibeItem(
    manifest: VibeManifest,
    callbacks: CardCallbacks
) {
    val modifier = Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(12.dp))
        .testTag("vibe-" + manifest.id)
        .semantics { contentDescription = manifest.id }
    BalanceSection(manifest, callbacks, modifier) {
        VibeCardShell(manifest, callbacks)
    }
}
