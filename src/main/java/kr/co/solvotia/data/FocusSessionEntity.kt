/*
 * Room table row for one focus session, keyed by a string id and optionally linked to a task, goal
 * or habit, with pause and status bookkeeping.
 */
package kr.co.solvotia.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "focus_sessions")
data class FocusSessionEntity(@PrimaryKey val sessionId:String,val taskId:Long?=null,val goalId:Long?=null,val habitId:Long?=null,val localDate:Long,val startedAt:Long,val pauseStartedAt:Long?=null,val totalPausedMillis:Long=0L,val actualSeconds:Long=0,val plannedMinutes:Int,val status:FocusStatus=FocusStatus.RUNNING,val isManual:Boolean=false,val completedAt:Long?=null)
