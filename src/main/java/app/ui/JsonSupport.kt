/*
 * Decodes saved onboarding state from org.json text into OnbState and its Contour. It also offers
 * two Jackson type helpers: one builds an error message for java.time and Joda types that need an
 * extra module, and the other picks a default value for a JavaType. parseProfileJson reads each
 * field separately with its own default. It calls decodeRequest for the contour and parseRecord
 * for the map only when those objects are present. The Apps icon is cached after its first build.
 */
package app.ui

import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector
import app.collections.parseRecord
import app.onboarding.Contour
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.JavaType
import com.fasterxml.jackson.databind.util.ClassUtil
import app.onboarding.OnbState
import org.json.JSONObject
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

fun unsupportedDateTypeMessage(type: JavaType): String? {
  // Only the raw class name is matched; generic parameters play no part.
  val name = type.rawClass.name
  val what: String
  val group: String
  when {
    name.startsWith("java.time.") -> {
      // Index 10 is just past the "java.time." prefix, so any later dot means a subpackage. For
      // example, java.time.LocalDate yields a message, but java.time.format.DateTimeFormatter
      // yields null.
      if (name.indexOf('.', 10) >= 0) {
        return null
      }
      what = "Java 8 date/time"
      group = "com.fasterxml.jackson.datatype:jackson-datatype-jsr310"
    }
    name.startsWith("org.joda.time.") -> {
      // Every class under org.joda.time., subpackages included, gets a message.
      what = "Joda date/time"
      group = "com.fasterxml.jackson.datatype:jackson-datatype-joda"
    }
    else -> return null
  }
  // Example: for java.time.Instant the text names Java 8 date/time, gives the type description
  // from ClassUtil, and names the jsr310 module coordinates.
  return what +
    " type " +
    ClassUtil.getTypeDescription(type) +
    " not supported by default: add Module \"" +
    group +
    "\" to enable handling"
}

/**
 * Разбирает сохранённое состояние онбординга из JSON. Отсутствующие или битые поля
 * получают значения по умолчанию.
 */
fun parseProfileJson(json: String): OnbState {
    // Throws JSONException when the text is not a JSON object; only field-level problems are
    // absorbed below.
    val j = JSONObject(json)
    // getBoolean throws when the key is missing or not boolean-like, and the catch turns that into
    // false. speed, stepShift and stepTaken use the same pattern with defaults 1, 0 and false.
    val done = try { j.getBoolean("done") } catch (e: Exception) { false }
      val persona = j.optString("persona", "pk-lira")
    val character = j.optString("character", "warm")
    val customCharacter = j.optString("customCharacter", "")
    val voice = j.optString("voice", "soft")
    val speed = try { j.getInt("speed") } catch (e: Exception) { 1 }
    val name = j.optString("name", "")
    // A missing important array gives an empty list, whereas a missing takenDays below gives null.
    val important = j.optJSONArray("important")?.let { array ->
      (0 until array.length()).map { array.getString(it) }
    } ?: emptyList()
    // parseRecord and decodeRequest run only when the key holds an object; otherwise the field
    // stays null. Their exceptions are not caught, so a contour object that lacks one of its keys
    // makes the whole parse fail.
    val map =
      j.optJSONObject("map")?.let { self -> parseRecord(self) }
    val contour =
      j.optJSONObject("contour")?.let { self -> decodeRequest(self) }
    val stepDay =
      j.optNullableString("stepDay")
    val stepShift = try { j.getInt("stepShift") } catch (e: Exception) { 0 }
    val stepTaken = try { j.getBoolean("stepTaken") } catch (e: Exception) { false }
    // Null when the key is absent or JSON null; a present non-numeric value still throws from
    // getLong.
    val mapSyncedAt =
      if (!j.isNull("mapSyncedAt") && j.has("mapSyncedAt")) j.getLong("mapSyncedAt") else null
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
    // The four focus fields are read in place with optNullableString, so each is null when absent
    // or JSON null.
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
      sphereFocus = j.optNullableString("sphereFocus"),
      goalFocus = j.optNullableString("goalFocus"),
      focusOwner = j.optNullableString("focusOwner"),
      focusLock = j.optNullableString("focusLock"),
    )
}

/** Контур из сохранённого JSON: обратное [Contour.toJson]. */
fun decodeRequest(json: JSONObject): Contour {
    // All four keys are required, since getJSONArray and getLong throw JSONException when one is
    // missing and there is no default. from and to are read as ints and spheres as strings, each
    // kept in array order.
    val spheres = json.getJSONArray("spheres")
    val from = json.getJSONArray("from")
    val to = json.getJSONArray("to")
    return Contour(
        (0 until spheres.length()).map { spheres.getString(it) },
        (0 until from.length()).map { from.getInt(it) },
        (0 until to.length()).map { to.getInt(it) },
        json.getLong("start"),
    )
}

// ───────── иконки ─────────

/** Иконка «Apps» (сетка). */
val appsIcon: ImageVector
  get() {
    // Built on first read and cached in _appsIcon for later reads.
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

/**
 * Cache for appsIcon; null until first access.
 */
private var _appsIcon: ImageVector? = null

/** Значение по умолчанию для типа: ноль для примитивов, пустые значения для строк и дат. */
fun defaultValueFor(type: JavaType): Any? {
  val rawClass = type.rawClass
  // ClassUtil.primitiveType gives a primitive class or null, and only a non-null result enters
  // this branch.
  val primitive = ClassUtil.primitiveType(rawClass)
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
    // Char is the last primitive handled; any other primitive class reaching here throws.
    if (primitive != Char::class.javaPrimitiveType) {
      throw IllegalArgumentException("Class " + primitive.name + " is not a primitive type")
    }
    return '\u0000'
  }
  // Scalar types: String gives an empty string, and Date and its subtypes give a Date at epoch 0.
  // Calendar and its subtypes give a GregorianCalendar set to epoch 0, and anything else gives
  // null.
  if (!type.isContainerType() && !type.isReferenceType()) {
    if (rawClass == String::class.java) {
      return ""
    }
    if (type.isTypeOrSubTypeOf(Date::class.java)) {
      return Date(0L)
    }
    if (type.isTypeOrSubTypeOf(Calendar::class.java)) {
      val calendar = GregorianCalendar()
      calendar.timeInMillis = 0L
      return calendar
    }
    return null
  }
  // Container and reference types get the NON_EMPTY inclusion constant rather than a value of the
  // type itself.
  return JsonInclude.Include.NON_EMPTY
}
