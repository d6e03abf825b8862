package com.ms.masharemodule.ui.schedule

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.masharemodule.model.EmployeeDataToShow
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.colorTitleColor
import kotlin.jvm.internal.Ref

// The items of the store schedule table's lazy list: the day header, one row per employee, and the
// closing line.

/** The table's header: the chosen day as shown ("Monday 01-01"). */
class StoreScheduleHeaderContent(
    private val colorModel: ColorModel,
    private val selectedDate: Ref.ObjectRef<*>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Text(
            text = selectedDate.element?.toString() ?: "",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            color = if (colorModel.isDarkMode) androidx.compose.ui.graphics.Color.White else colorTitleColor,
            modifier = Modifier.padding(start = 10.dp, bottom = 10.dp)
        )
    }

    /** The lazy list calls this content compiled: Function3.invoke with the composer and change flags added. */
    fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? = (@Composable { invoke(scope as LazyItemScope) } as (Composer, Int) -> Unit)(composer as Composer, 0)
}

/** The rows' content type when none is given: none. */
object TableStoreScheduleDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

/** The content type of the row at an index: the given content type of its employee. */
class TableStoreScheduleContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

/** The row at an index: the employee's name and day (EmployeeScheduleRow2). */
class TableStoreScheduleItemContent(
    private val items: List<*>,
    private val colorModel: ColorModel,
    private val column1Weight: Float,
    private val column2Weight: Float
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        EmployeeScheduleRow2(column1Weight, column2Weight, items[index] as EmployeeDataToShow, colorModel)
        HorizontalDivider(colorModel)
    }

    /** The lazy list calls this content compiled: Function4.invoke with the composer and change flags added. */
    fun invoke(scope: Any?, index: Any?, composer: Any?, changed: Any?): Any? = (@Composable { invoke(scope as LazyItemScope, index as Int) } as (Composer, Int) -> Unit)(composer as Composer, 0)
}

/** The line that closes the table, with room below it. */
class FragmentRefreshRunnable(
    private val colorModel: ColorModel,
    private val kind: Int
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        HorizontalDivider(colorModel)
        Spacer(modifier = Modifier.fillMaxWidth().height(20.dp))
    }

    /** The lazy list calls this content compiled: Function3.invoke with the composer and change flags added. */
    fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? = (@Composable { invoke(scope as LazyItemScope) } as (Composer, Int) -> Unit)(composer as Composer, 0)
}

/** One employee of the store's chosen day, under the day's header text. */
@Composable
fun LazyItemScope.StoreContentData(
    employee: EmployeeDataToShow,
    selectedDayHeaderDate: String,
    colorModel: ColorModel
) {
    EmployeeScheduleRow2(0.48f, 0.48f, employee, colorModel)
    HorizontalDivider(colorModel)
}
