/*
 * Keeps user settings in a Preferences DataStore. The settings flow turns each stored snapshot
 * into a UserSettings, filling in defaults for missing keys. save writes every field back in one
 * edit and clamps the focus length.
 */
package kr.co.solvotia.data

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

private val Context.settingsDataStore by preferencesDataStore(name = "life_planner_settings")

class SettingsStore(private val context: Context) {
    // Emits again after every DataStore change. Before the first save, all keys are missing, so
    // this yields onboarding not done, a 24-hour clock, a Monday week start, 25 minutes and light
    // mode.
    val settings: Flow<UserSettings> = context.settingsDataStore.data.map { p ->
        UserSettings(
            onboardingDone = p[Keys.onboarding] ?: false,
            use24Hour = p[Keys.use24] ?: true,
            weekStartsMonday = p[Keys.monday] ?: true,
            defaultFocusMinutes = p[Keys.focus] ?: 25,
            darkMode = p[Keys.dark] ?: false
        )
    }

    suspend fun save(value: UserSettings): Preferences {
        return context.settingsDataStore.edit { p ->
            p[Keys.onboarding] = value.onboardingDone
            p[Keys.use24] = value.use24Hour
            p[Keys.monday] = value.weekStartsMonday
            // Clamped only when written, so 0 is stored as 1 and 300 as 240.
            p[Keys.focus] = value.defaultFocusMinutes.coerceIn(1, 240)
            p[Keys.dark] = value.darkMode
        }
    }

    private object Keys {
        val onboarding = booleanPreferencesKey("onboarding_done")
        val use24 = booleanPreferencesKey("use_24_hour")
        val monday = booleanPreferencesKey("week_starts_monday")
        val focus = intPreferencesKey("default_focus_minutes")
        val dark = booleanPreferencesKey("dark_mode")
    }
}
