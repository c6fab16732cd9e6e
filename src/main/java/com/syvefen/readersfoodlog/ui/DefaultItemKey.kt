/*
 * A key function that ignores its argument and always returns null.
 */
package com.syvefen.readersfoodlog.ui

object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
