/*
 * Names the five kinds of item: goal, task, habit, event and note.
 */
package kr.co.solvotia.ui

enum class AddKind { GOAL, TASK, HABIT, EVENT, NOTE }
