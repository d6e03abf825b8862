package com.ms.engage.reactactivity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.ms.engage.R
import com.ms.engage.utils.Constants

/**
 * The calendar's event filter chooser: lists the filters, with the one the calendar shows
 * (Constants.SELECTED_LOCATION, its label) checked. A tap answers with the chosen label as
 * SELECTED_EVENT_FILTER, and hands back the team or resource selection the calendar gave
 * (team_list, resources_list, resource_filter_by), which CalendarResultCallback kind 0 applies.
 */
class EventFilterChooserView : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val labels = listOf(
            R.string.everything_str,
            R.string.str_calendar_filter_allevent,
            R.string.str_calendar_filter_event,
            R.string.str_calendar_filter_reminder,
            R.string.str_calendar_filter_birthday,
            R.string.str_calendar_filter_specialDate,
            R.string.str_calendar_filter_companyevent,
            R.string.str_calendar_filter_custom,
            R.string.str_my_team_events_only,
            R.string.str_resource_reservation_only,
        ).map { getString(it) }
        val listView = ListView(this)
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, labels)
        val current = labels.indexOfFirst { it.equals(intent.getStringExtra(Constants.SELECTED_LOCATION), ignoreCase = true) }
        if (current >= 0) {
            listView.setItemChecked(current, true)
        }
        listView.setOnItemClickListener { _, _, position, _ ->
            val data = Intent()
            data.putExtra("SELECTED_EVENT_FILTER", labels[position])
            intent.getStringArrayListExtra("team_list")?.let { data.putStringArrayListExtra("team_list", it) }
            intent.getStringArrayListExtra("resources_list")?.let { data.putStringArrayListExtra("resources_list", it) }
            data.putExtra("resource_filter_by", intent.getIntExtra("resources_filter_by", -1))
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        setContentView(listView)
    }
}
