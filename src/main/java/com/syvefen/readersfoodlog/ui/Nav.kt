package com.syvefen.readersfoodlog.ui

import androidx.compose.runtime.mutableStateListOf
import java.time.LocalDate

/** The app's screens. */
sealed interface Screen {
    data object Home : Screen
    data class Day(val date: LocalDate) : Screen
    data object Weight : Screen
    data object Settings : Screen
}

/** The stack of open screens; home stays at the bottom. */
class Nav {
    private val stack = mutableStateListOf<Screen>(Screen.Home)

    val top: Screen get() = stack.last()

    fun push(screen: Screen) {
        stack.add(screen)
    }

    fun pop() {
        if (stack.size > 1) stack.removeAt(stack.lastIndex)
    }
}
