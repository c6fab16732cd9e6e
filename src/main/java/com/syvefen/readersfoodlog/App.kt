package com.syvefen.readersfoodlog

import android.app.Application
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.syvefen.readersfoodlog.data.Prefs

class App : Application() {
    val prefs by lazy { Prefs(this) }

    /** Bumped by MainActivity on every resume, so screens work out "today" again. */
    val resumes = mutableIntStateOf(0)

    /** Set by the action bar; ActivityLogger shows its menu while it is true. */
    val activityPrompt = mutableStateOf(false)
}
