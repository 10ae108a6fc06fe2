package kr.co.solvotia.data

/**
 * Stored by name through DbConverters. DAILY habits need 7 completions a week (HabitRules).
 */
enum class HabitType { DAILY, WEEKLY }
