package com.ms.engage.utils

import android.os.SystemClock

// Times named stretches of work (a list render, a notification opening its screen) and logs how
// long each took. A trace stopped without a start, or started twice, keeps the first start.
object PerformanceUtil {

    private val started = HashMap<String, Long>()

    @Synchronized
    fun startTrace(name: String) {
        started.putIfAbsent(name, SystemClock.elapsedRealtime())
    }

    @Synchronized
    fun stopTrace(name: String) {
        val start = started.remove(name) ?: return
        MSLogger.d("Performance", "$name took ${SystemClock.elapsedRealtime() - start} ms")
    }
}
