/*
 * Kinds of goal that a goal's type can record.
 */
package kr.co.solvotia.data

enum class GoalType{DATE,TIME,COUNT}
