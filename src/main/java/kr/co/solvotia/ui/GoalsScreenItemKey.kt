/*
 * Turns a per-item key function into a lookup by index into items.
 */
package kr.co.solvotia.ui

class GoalsScreenItemKey(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(it: Int) = key(items[it])
}
