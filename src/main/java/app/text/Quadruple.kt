package app.text

/** Four values kept together, e.g. the four word forms a phrase picks from by its ending. */
data class Quadruple(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?)
