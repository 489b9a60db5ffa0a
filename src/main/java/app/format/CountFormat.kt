package app.format

/** Counts appended to labels: [format] gives the separator and the number, e.g. (3, ", ") -> ", 3". */
object CountFormat {
    fun format(n: Int, separator: String): String = separator + n
}
