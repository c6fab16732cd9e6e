/*
 * Turns an index into a non-null key by handing items[index] to the wrapped function.
 */
package com.syvefen.readersfoodlog.ui

import com.syvefen.readersfoodlog.data.Entry

class ItemKey(private val key: (Any?) -> Any, private val items: List<Entry>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
