package kr.co.solvotia.data

/**
 * Stored by name through DbConverters; TaskDao.moveOneOff filters on the stored name 'NONE'.
 */
enum class RepeatType { NONE, DAILY, WEEKLY }
