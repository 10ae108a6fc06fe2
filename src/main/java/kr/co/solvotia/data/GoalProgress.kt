/*
 * Result row of the goal progress query, filled by its column aliases.
 */
package kr.co.solvotia.data

data class GoalProgress(val goalId:Long,val actualSeconds:Long,val completedTasks:Long)
