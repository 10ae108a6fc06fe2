/*
 * Hosts the app's Compose UI: it turns on edge-to-edge drawing, then sets SolvoTiaApp as the
 * activity's whole content.
 */
package kr.co.solvotia

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            SolvoTiaApp()
        }
    }
}
