/*
 * Session states; goal progress matches the stored name COMPLETED.
 */
package kr.co.solvotia.data

enum class FocusStatus{RUNNING,PAUSED,COMPLETED,CANCELLED}
