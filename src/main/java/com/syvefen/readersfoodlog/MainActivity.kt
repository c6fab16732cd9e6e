package com.syvefen.readersfoodlog

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.syvefen.readersfoodlog.ui.DayScreen
import com.syvefen.readersfoodlog.ui.HomeScreen
import com.syvefen.readersfoodlog.ui.Nav
import com.syvefen.readersfoodlog.ui.Screen
import com.syvefen.readersfoodlog.ui.SettingsScreen
import com.syvefen.readersfoodlog.ui.Theme
import com.syvefen.readersfoodlog.ui.WeightScreen

/** Shows the screen on top of the nav stack, in the colours and type of the settings. */
class MainActivity : ComponentActivity() {
    private val nav = Nav()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = application as App
        setContent {
            val s by app.prefs.settings.collectAsState()
            Theme(s) {
                when (val top = nav.top) {
                    Screen.Home -> HomeScreen(nav, app)
                    is Screen.Day -> DayScreen(nav, app, top.date)
                    Screen.Weight -> WeightScreen(nav, app)
                    Screen.Settings -> SettingsScreen(nav, app)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        (application as App).resumes.intValue++
    }
}
