/*
 * Holds the tile source settings and projects coordinates into Web Mercator world space from 0 to
 * 1.
 */
package one.messaging.chatkit

import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.tan

object SozvSnippetMaps {
    @JvmStatic var tileUrlTemplate="https://tile.openstreetmap.org/{z}/{x}/{y}.png"; @JvmStatic var userAgent="SozvChatKit-Android/1.0"; @JvmStatic var attribution="© OpenStreetMap"
    internal const val DEFAULT_ZOOM=15
    internal fun tileUrl(z:Int, x:Int, y:Int)=tileUrlTemplate.replace("{z}",z.toString()).replace("{x}",x.toString()).replace("{y}",y.toString())
    /**
     * Longitude -180 maps to 0, and longitude 0 maps to 0.5.
     */
    internal fun worldX(lon:Double)=(lon+180)/360.0
    /**
     * Latitude is clamped to the Mercator limit; latitude 0 gives 0.5.
     */
    internal fun worldY(lat:Double):Double { val l=lat.coerceIn(-85.05112878,85.05112878)*Math.PI/180; val t=tan(l); return (1-ln(t+1/cos(l))/Math.PI)/2 }
}
