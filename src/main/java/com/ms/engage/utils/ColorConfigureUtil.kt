package com.ms.engage.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ms.engage.widget.piechart.PieDataSet
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.masharemodule.model.ColorItem
import kotlinx.serialization.json.Json

// The configurable colours of labels (must-read, custom post labels, survey and quiz tags),
// approval buttons, poll charts and calendar palettes. A branding colour of the same name
// (ConfigurationCache.brandingColorHashmap) wins over the app's default.
object ColorConfigureUtil {

    private fun branded(key: String, default: String): String {
        val value = ConfigurationCache.brandingColorHashmap?.get(key)
        return if (value.isNullOrEmpty()) default else value
    }

    @JvmStatic
    val approvalBtnColor: String get() = branded("approval_btn_color", "#27AE60")

    @JvmStatic
    val declineBtnColor: String get() = branded("decline_btn_color", "#E74C3C")

    @JvmStatic
    val pendingBtnColor: String get() = branded("pending_btn_color", "#F39C12")

    // A label chip: white text on the colour.
    private fun colorLabel(view: View?, color: String) {
        view ?: return
        val value = try { Color.parseColor(color) } catch (e: IllegalArgumentException) { Color.GRAY }
        view.backgroundTintList = ColorStateList.valueOf(value)
        if (view is TextView) view.setTextColor(Color.WHITE)
    }

    @JvmStatic
    fun customLabelPostColor(view: View?) = colorLabel(view, branded("custom_label_color", "#2980B9"))

    @JvmStatic
    fun mustReadPostColor(view: View?) = colorLabel(view, branded("must_read_color", "#C0392B"))

    @JvmStatic
    fun mandatorySurveyQuizColor(view: View?) = colorLabel(view, branded("mandatory_survey_color", "#C0392B"))

    @JvmStatic
    fun setTestSurveyQuizColor(view: View?) = colorLabel(view, branded("test_survey_color", "#8E44AD"))

    @JvmStatic
    fun anonymousSurveyQuizColor(view: View?) = colorLabel(view, branded("anonymous_survey_color", "#7F8C8D"))

    private val palette = listOf("#1ABC9C", "#3498DB", "#9B59B6", "#E67E22", "#E74C3C", "#2ECC71", "#F1C40F", "#34495E")

    /** The calendar's event colours as the JSON array of colour items (code "#RRGGBB") the calendar screens decode. */
    @JvmStatic
    fun getPalettesColor(context: Context?): String {
        // Without a context (a screen already gone) the theme colour is left out.
        val theme = context?.let { String.format("#%06X", ContextCompat.getColor(it, R.color.theme_color) and 0xFFFFFF) }
        return Json.encodeToString((listOfNotNull(theme) + palette).map { ColorItem("", it) })
    }

    /** One colour per poll option, in order, repeating when there are more options. */
    @JvmStatic
    fun setPollColors(dataSet: PieDataSet, context: Context, options: List<*>) {
        val colors = ArrayList<Int>()
        for (i in options.indices) colors.add(Color.parseColor(palette[i % palette.size]))
        if (colors.isEmpty()) colors.add(ContextCompat.getColor(context, R.color.theme_color))
        dataSet.setColors(colors)
    }
}
