package com.syvefen.readersfoodlog.data

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

enum class TextSize { SMALL, MEDIUM, LARGE }

enum class FontChoice { SANS, SERIF, MONO }

enum class ThemeChoice { LIGHT, DARK }

data class Settings(
    val pounds: Boolean = false,
    val theme: ThemeChoice = ThemeChoice.LIGHT,
    val textSize: TextSize = TextSize.MEDIUM,
    val font: FontChoice = FontChoice.SANS,
    val haptics: Boolean = true,
)

/** The settings, kept in SharedPreferences and offered as a flow. */
class Prefs(context: Context) {
    private val store = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
    private val state = MutableStateFlow(
        Settings(
            store.getBoolean("pounds", false),
            ThemeChoice.valueOf(store.getString("theme", null) ?: ThemeChoice.LIGHT.name),
            TextSize.valueOf(store.getString("textSize", null) ?: TextSize.MEDIUM.name),
            FontChoice.valueOf(store.getString("font", null) ?: FontChoice.SANS.name),
            store.getBoolean("haptics", true),
        )
    )
    val settings: StateFlow<Settings> = state

    private fun save(s: Settings) {
        store.edit().putBoolean("pounds", s.pounds).putString("theme", s.theme.name)
            .putString("textSize", s.textSize.name).putString("font", s.font.name)
            .putBoolean("haptics", s.haptics).apply()
        state.value = s
    }

    fun nextTheme() = save(state.value.run { copy(theme = ThemeChoice.entries[(theme.ordinal + 1) % ThemeChoice.entries.size]) })

    fun setTextSize(size: TextSize) = save(state.value.copy(textSize = size))

    fun setFont(font: FontChoice) = save(state.value.copy(font = font))

    fun setPounds(pounds: Boolean) = save(state.value.copy(pounds = pounds))

    fun setHaptics(on: Boolean) = save(state.value.copy(haptics = on))
}
