/*
 * Holds user preference flags and a default focus length of 25 minutes.
 */
package kr.co.solvotia.data

data class UserSettings(
    val onboardingDone: Boolean = false,
    val use24Hour: Boolean = true,
    val weekStartsMonday: Boolean = true,
    val defaultFocusMinutes: Int = 25,
    val darkMode: Boolean = false,
)
