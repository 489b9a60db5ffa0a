package app.ui

import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector
import app.collections.MapUtils
import app.onboarding.OnbState
import org.json.JSONObject
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

fun unsupportedDateTypeMessage(type: G2.k): String? {
  val name = type.p.name
  val what: String
  val group: String
  when {
    name.startsWith("java.time.") -> {
      // "java.time." is 10 characters, so a further dot means a subpackage; those types get no
      // message.
      if (name.indexOf('.', 10) >= 0) {
        return null
      }
      what = "Java 8 date/time"
      group = "com.fasterxml.jackson.datatype:jackson-datatype-jsr310"
    }
    name.startsWith("org.joda.time.") -> {
      what = "Joda date/time"
      group = "com.fasterxml.jackson.datatype:jackson-datatype-joda"
    }
    else -> return null
  }
  return what +
    " type " +
    V2.i_2.r(type) +
    " not supported by default: add Module \"" +
    group +
    "\" to enable handling"
}

/**
 * Разбирает сохранённое состояние онбординга из JSON. Отсутствующие или битые поля
 * получают значения по умолчанию.
 */
fun parseProfileJson(json: String): OnbState {
    // Malformed JSON throws here; only individual fields below fall back to defaults.
    val j = JSONObject(json)
    // The get calls throw on a missing or unconvertible value, and the catch turns that into the
    // default.
    val done = try { j.getBoolean("done") } catch (e: Exception) { false }
      val persona = j.optString("persona", "pk-lira")
    val character = j.optString("character", "warm")
    val customCharacter = j.optString("customCharacter", "")
    val voice = j.optString("voice", "soft")
    // A fractional number is truncated, e.g. 1.7 gives 1.
    val speed = try { j.getInt("speed") } catch (e: Exception) { 1 }
    val name = j.optString("name", "")
    // Errors inside this array are not caught, so one bad element fails the whole parse; a missing
    // array gives an empty list.
    val important = j.optJSONArray("important")?.let { array ->
      (0 until array.length()).map { array.getString(it) }
    } ?: emptyList()
    val map =
      j.optJSONObject("map")?.let { self -> MapUtils.parseRecord(self) }
    val contour =
      j.optJSONObject("contour")?.let { self -> decodeRequest(self) }
    val stepDay =
      j.optNullableString("stepDay")
    val stepShift = try { j.getInt("stepShift") } catch (e: Exception) { 0 }
    val stepTaken = try { j.getBoolean("stepTaken") } catch (e: Exception) { false }
    val mapSyncedAt =
      if (!j.isNull("mapSyncedAt") && j.has("mapSyncedAt")) j.getLong("mapSyncedAt") else null
    // Unlike important, an absent array stays null rather than empty.
    val takenDays =
      j.optJSONArray("takenDays")?.let { array ->
        (0 until array.length()).map { array.getString(it) }
      }
    val customName =
      j.optNullableString("customName")
    val mapOwner =
      if (j.has("mapOwner") && !j.isNull("mapOwner")) {
        j.optString("mapOwner", "")
      } else {
        null
      }
    return OnbState(
      done = done,
      persona = persona,
      character = character,
      customCharacter = customCharacter,
      voice = voice,
      speed = speed,
      name = name,
      important = important,
      map = map,
      contour = contour,
      stepDay =
      stepDay,
      stepShift = stepShift,
      stepTaken = stepTaken,
      mapSyncedAt = mapSyncedAt,
      takenDays =
      takenDays,
      customName = customName,
      mapOwner =
      mapOwner,
    )
}

// ───────── иконки ─────────

/** Иконка «Apps» (сетка). */
val appsIcon: ImageVector
  get() {
    _appsIcon?.let { return it }
    return materialIcon(name = "Outlined.Apps") {
      materialPath {
        moveTo(4f, 8f); horizontalLineToRelative(4f); lineTo(8f, 4f)
        lineTo(4f, 4f); verticalLineToRelative(4f); close()
        moveTo(10f, 20f); horizontalLineToRelative(4f); verticalLineToRelative(-4f)
        horizontalLineToRelative(-4f); verticalLineToRelative(4f); close()
        moveTo(4f, 20f); horizontalLineToRelative(4f); verticalLineToRelative(-4f); lineTo(4f, 16f); verticalLineToRelative(4f); close()
        moveTo(4f, 14f); horizontalLineToRelative(4f); verticalLineToRelative(-4f); lineTo(4f, 10f); verticalLineToRelative(4f); close()
        moveTo(10f, 14f); horizontalLineToRelative(4f); verticalLineToRelative(-4f); horizontalLineToRelative(-4f); verticalLineToRelative(4f); close()
        moveTo(16f, 4f); verticalLineToRelative(4f); horizontalLineToRelative(4f); lineTo(20f, 4f); horizontalLineToRelative(-4f); close()
        moveTo(10f, 8f); horizontalLineToRelative(4f); lineTo(14f, 4f); horizontalLineToRelative(-4f); verticalLineToRelative(4f); close()
        moveTo(16f, 14f); horizontalLineToRelative(4f); verticalLineToRelative(-4f); horizontalLineToRelative(-4f); verticalLineToRelative(4f); close()
        moveTo(16f, 20f); horizontalLineToRelative(4f); verticalLineToRelative(-4f); horizontalLineToRelative(-4f); verticalLineToRelative(4f); close()
      }
    }.also { _appsIcon = it }
  }

private var _appsIcon: ImageVector? = null

/** Значение по умолчанию для типа: ноль для примитивов, пустые значения для строк и дат. */
fun defaultValueFor(type: G2.k): Any? {
  val rawClass = type.p
  val primitive = V2.i_2.A(rawClass)
  if (primitive != null) {
    if (primitive == Int::class.javaPrimitiveType) {
      return 0
    }
    if (primitive == Long::class.javaPrimitiveType) {
      return 0L
    }
    if (primitive == Boolean::class.javaPrimitiveType) {
      return false
    }
    if (primitive == Double::class.javaPrimitiveType) {
      return 0.0
    }
    if (primitive == Float::class.javaPrimitiveType) {
      return 0.0f
    }
    if (primitive == Byte::class.javaPrimitiveType) {
      return 0.toByte()
    }
    if (primitive == Short::class.javaPrimitiveType) {
      return 0.toShort()
    }
    if (primitive != Char::class.javaPrimitiveType) {
      throw IllegalArgumentException("Class " + primitive.name + " is not a primitive type")
    }
    return '\u0000'
  }
  if (!type.u() && !type.e()) {
    if (rawClass == String::class.java) {
      return ""
    }
    // Date and Calendar defaults are fresh objects at epoch millisecond 0 on every call; the
    // calendar keeps the default time zone.
    if (type.x(Date::class.java)) {
      return Date(0L)
    }
    if (type.x(Calendar::class.java)) {
      val calendar = GregorianCalendar()
      calendar.timeInMillis = 0L
      return calendar
    }
    return null
  }
  return v2.z_2.NON_EMPTY
}
