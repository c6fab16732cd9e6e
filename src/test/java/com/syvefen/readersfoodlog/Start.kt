/*
 * One test reads the root semantics node from the unmerged tree and walks the whole tree, printing
 * each text it finds. It asserts nothing, so its printed output is its only result.
 */
package com.syvefen.readersfoodlog

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The README's start command: starts MainActivity under Robolectric and prints the home screen's texts. */
@RunWith(AndroidJUnit4::class)
class Start {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun home() {
        rule.onRoot(useUnmergedTree = true).fetchSemanticsNode().let { root ->
            generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten()
                .forEach { node -> node.config.getOrNull(SemanticsProperties.Text)?.forEach { println(it.text) } }
        }
    }
}
