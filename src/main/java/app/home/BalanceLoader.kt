package app.home

import android.content.Context

/** Источник баланса сферы для строки сфер на главной; читается в фоне. */
fun interface BalanceLoader {
    fun load(context: Context): Any?
}
