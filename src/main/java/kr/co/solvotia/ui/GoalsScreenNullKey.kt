/*
 * Key function that returns null for every input it is given.
 */
package kr.co.solvotia.ui

object GoalsScreenNullKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
