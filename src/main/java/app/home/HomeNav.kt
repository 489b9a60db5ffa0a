package app.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Quiz
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.filled.Widgets
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import app.lira.LiraManager
import app.onboarding.Sphere2
import app.studio.DeepLinkParser
import app.studio.VibeCard
import app.studio.VibeLink
import app.ui.HomeScreenKt2
import app.ui2.AppMode
import app.ui3.VibeManifest

/*
  Where the cards of an empty sphere page lead: a built-in widget, a quiz with Lira, a store vibe,
  the store, the sphere on the life map.
*/

/** Берёт встроенный виджет сферы: плитка снова видна на главной. */
fun openWidget(vibe: VibeManifest) {
    HomePrefs.setTileEnabled(vibe.id, true)
}

/** Викторина сферы идёт в разговоре с Лирой: её заголовок уходит сообщением. */
fun startQuiz(title: String, quiz: Any?) {
    AppStateHolders.setScreen(AppMode.Lira)
    LiraManager.sendMessage(title)
}

/** Страница вибы в магазине. */
fun openVibe(card: VibeCard) {
    DeepLinkParser.enqueueLink(VibeLink(card.vibeId))
    AppStateHolders.setScreen(AppMode.Store)
}

fun openStore() {
    AppStateHolders.setScreen(AppMode.Store)
}

/** Карта жизни открыта на сфере: она в разделе «Мы». */
fun openSphereMap(sphere: Sphere2) {
    AppStateHolders.setScreen(AppMode.We)
}

@Composable
private fun CardIcon(icon: ImageVector, sphere: Sphere2) {
    val tint = HomeScreenKt2.sphereColor(sphere)
    Box(
        Modifier.size(40.dp).clip(RoundedCornerShape(12.dp)).background(tint.copy(alpha = 0.16f)),
        contentAlignment = Alignment.Center
    ) { Icon(icon, null, Modifier.size(20.dp), tint = tint) }
}

@Composable
fun WidgetCardIcon(vibe: VibeManifest, sphere: Sphere2) = CardIcon(Icons.Filled.Widgets, sphere)

@Composable
fun QuizCardIcon(sphere: Sphere2) = CardIcon(Icons.Filled.Quiz, sphere)

@Composable
fun VibeCardIcon(vibe: VibeCard, sphere: Sphere2) = CardIcon(Icons.Filled.Apps, sphere)

@Composable
fun StoreCardIcon(sphere: Sphere2) = CardIcon(Icons.Filled.Storefront, sphere)

@Composable
fun MapCardIcon(sphere: Sphere2) = CardIcon(Icons.Filled.Map, sphere)
