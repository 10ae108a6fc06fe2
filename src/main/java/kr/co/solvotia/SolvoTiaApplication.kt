/*
 * Holds app-wide objects that are each created lazily on first access: the Room database, a
 * PlannerRepository over it, and a SettingsStore.
 */
package kr.co.solvotia

import android.app.Application
import kr.co.solvotia.data.AppDatabase
import kr.co.solvotia.data.PlannerRepository
import kr.co.solvotia.data.SettingsStore

class SolvoTiaApplication : Application() {
    val database by lazy { AppDatabase.get(this) }
    val repository by lazy { PlannerRepository(database) }
    val settingsStore by lazy { SettingsStore(this) }
}
