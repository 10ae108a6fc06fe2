/*
 * Row shape returned by FocusDao's per-day totals query.
 */
package kr.co.solvotia.data

data class DailyFocusTotal(
    val localDate: Long,
    val seconds: Long,
)
