// Library code that was merged into ScheduleActionFunction (kinds 23 to 26): the Ktor CIO header
// names, the compressed-content header builders and the NIO socket's close, which Ktor runs from its
// own classes. Moved here verbatim from ScheduleActionFunction.invoke(); this file is left out of the
// build (tools/left-out.txt) because it names obfuscated or private library members (CIOHeaders.a,
// io.ktor.http.content.a_2/.c/.b, NIOSocketImpl.b()) that no served library holds.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package com.ms.engage.ui.schedule

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.picker.SelectProjectDialog
import com.ms.engage.ui.schedule.viewmodel.AddAttendanceViewModel
import com.ms.engage.ui.schedule.viewmodel.MyAttendanceViewModel
import com.ms.engage.ui.schedule.viewmodel.MyTeamAttendanceViewModel
import com.ms.engage.ui.survey.SurveyResponseFragment
import com.ms.engage.ui.task.OnBoardingStage
import com.ms.engage.ui.task.TaskFilterActivity
import com.ms.engage.ui.trackers.CommentListView
import com.ms.engage.ui.trackers.CommentViewModel
import com.ms.engage.ui.trackers.TrackerEntryFragment
import com.ms.engage.ui.trackers.TrackerEntryViewModel
import com.ms.engage.ui.trackers.TrackerFormActivity
import com.ms.engage.ui.trackers.TrackerFormUtility
import com.ms.engage.ui.uac.composeui.FooterAction
import com.ms.engage.ui.uac.viewmodel.UnifiedActionCenterViewModel
import com.ms.engage.utils.KUtility
import com.ms.masharemodule.model.CoWorker
import filters.HeaderFilter
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.cio.CIOHeaders
import io.ktor.network.sockets.NIOSocketImpl
import io.ktor.util.appendFiltered
import java.io.File
import java.io.RandomAccessFile
import java.util.LinkedHashSet
import kotlin.Lazy
import kotlin.time.AbstractLongTimeSource

internal fun <R> ScheduleActionFunction<R>.invokeLibraryKind(): Any? {
    return when (kind) {
            // kind 23, from ScheduleActionFunction.invoke()
            23 -> (target as CIOHeaders).let { h ->
                val result = LinkedHashSet<String>(h.a.size);
                with(h) {
                    val names = a
                    for (i in 0 until a.size) {
                        val name = names.nameAt(i)
                        result.add(name.toString())

                    }
                };
                result
            }
            // kind 24, from ScheduleActionFunction.invoke()
            24 -> (io.ktor.http.HeadersBuilder().apply {
                appendFiltered(
                    (target as io.ktor.http.content.a_2).b.headers,
                    false,
                    HeaderFilter(1)
                )
                // Content-Encoding is appended after filtering, so the filter cannot remove it.
                append(
                    io.ktor.http.HttpHeaders.ContentEncoding,
                    (target as io.ktor.http.content.a_2).d.name
                )
            }.build())
            // kind 25, from ScheduleActionFunction.invoke()
            25 -> (HeadersBuilder().apply {
                appendFiltered(
                    (target as io.ktor.http.content.c).b.headers,
                    false,
                    io.ktor.http.content.b(0)
                )
                append(
                    HttpHeaders.ContentEncoding,
                    (target as io.ktor.http.content.c).c_2.name
                )
            }.build())
            // kind 26, from ScheduleActionFunction.invoke()
            26 -> ((target as NIOSocketImpl).b())
            // kind 22, from ScheduleActionFunction.invoke() (AbstractLongTimeSource.read() is protected)
            22 -> ((target as AbstractLongTimeSource).read())
            else -> null
    }
}
