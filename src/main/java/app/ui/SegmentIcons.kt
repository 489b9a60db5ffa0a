package app.ui

import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector

// Icons of the life-map spheres that have no material icon: plain placeholder shapes, one solid
// shape each so the spheres tell apart.

private fun shapeIcon(name: String, points: List<Pair<Float, Float>>): ImageVector =
    materialIcon(name = name) {
        materialPath {
            moveTo(points[0].first, points[0].second)
            for (p in points.drop(1)) lineTo(p.first, p.second)
            close()
        }
    }

fun firstSegmentIcon(): ImageVector = shapeIcon("Segment.Circle", (0 until 16).map {
    val a = Math.PI * 2 * it / 16
    Pair(12f + 8f * Math.cos(a).toFloat(), 12f + 8f * Math.sin(a).toFloat())
})

fun fourthSegmentIcon(): ImageVector = shapeIcon("Segment.Square", listOf(5f to 5f, 19f to 5f, 19f to 19f, 5f to 19f))

fun fifthSegmentIcon(): ImageVector = shapeIcon("Segment.Triangle", listOf(12f to 4f, 20f to 19f, 4f to 19f))

fun sixthSegmentIcon(): ImageVector = shapeIcon("Segment.Diamond", listOf(12f to 3f, 21f to 12f, 12f to 21f, 3f to 12f))

fun seventhSegmentIcon(): ImageVector = shapeIcon("Segment.Hexagon", (0 until 6).map {
    val a = Math.PI * 2 * it / 6
    Pair(12f + 9f * Math.cos(a).toFloat(), 12f + 9f * Math.sin(a).toFloat())
})

fun defaultSegmentIcon(): ImageVector = shapeIcon("Segment.Bar", listOf(4f to 10f, 20f to 10f, 20f to 14f, 4f to 14f))
