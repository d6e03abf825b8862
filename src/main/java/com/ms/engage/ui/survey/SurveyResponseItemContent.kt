/*
 * Renders one numbered survey response as a lazy-list item. The class is itself a composable
 * function of the item scope and an index, so one instance can serve as a list's item content. For
 * each index it reads the response model and shows a 1-based number beside the question from
 * getQuestion, with the answer or answers below it. Every TrackerText gets the same textState, and
 * dividers separate answers within a response and responses from each other.
 */
package com.ms.engage.ui.survey

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.ms.engage.R
import com.ms.engage.ui.feed.holder.TrackerText

/**
 * Holds the response list that indexes are read from and the text state passed unchanged to every
 * TrackerText call below.
 */
class SurveyResponseItemContent(
    private val responses: ArrayList<SurveyResponseModel>,
     private val textState: MutableState<String>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within responses, because the list lookup is not guarded.
        val model = responses[index]
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(
                modifier = Modifier.padding(10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Numbering is 1-based, so index 0 shows "1." and index 4 shows "5.".
                Text(
                    "${index + 1}.",
                    modifier = Modifier.padding(0.dp, 2.dp, 5.dp,0.dp),
                    color = colorResource(id = R.color.tracker_info_icon_color),
                    fontSize = 13.sp
                )

                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    TrackerText(
                        text = getQuestion(
                            model
                        ),
                        false,
                        13f,
                        R.color.tracker_info_icon_color,
                        textState,
                        maxLines = 0,
                        isTruncationNeeded = true
                    )
                    // Two or more answers are listed one per row. Zero or one answer takes the
                    // else branch, where the skipped and empty cases are handled.
                    if (model.answer.size > 1) {
                        for (j in model.answer.indices) {
                            Row(
                                modifier = Modifier.padding(top = 8.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // "::::" separates an answer's label from its value
                                if (model.answer[j].contains("::::")) {
                                    // The surrounding contains check guarantees the split yields
                                    // at least two parts, so answer[1] always exists. For example,
                                    // "Color:::: Red" splits into "Color" and " Red", which show
                                    // as a small grey label and a larger dark value.
                                    val answer: List<String> =
                                        model.answer[j].split("::::")
                                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                                        TrackerText(
                                            answer[0].trim(),
                                            false,
                                            13f,
                                            R.color.tracker_info_icon_color,
                                            textState,
                                            maxLines = 0,
                                            isTruncationNeeded = true
                                        )
                                        // A blank value after the separator, as in "Color::::",
                                        // counts as unanswered, so the label still shows with the
                                        // not-answered string in place of a value.
                                        if (answer[1].trim().length > 0) {
                                            TrackerText(
                                                answer[1].trim(),
                                                false,
                                                17f,
                                                R.color.black_dark,
                                                textState,
                                                maxLines = 0,
                                                isTruncationNeeded = true
                                            )
                                        } else {
                                            // The not-answered text is read from resources through
                                            // the current composition's context, so it follows the
                                            // app's locale.
                                            TrackerText(
                                                text = ContextCompat.getString(LocalContext.current, R.string.str_not_answered),
                                                false,
                                                17f,
                                                R.color.tracker_info_icon_color,
                                                textState,
                                                maxLines = 0,
                                                isTruncationNeeded = true
                                            )
                                        }
                                    }

                                } else {
                                    // An entry without the separator is shown whole as a value,
                                    // with no label row.
                                    TrackerText(
                                        model.answer[j],
                                        false,
                                        17f,
                                        R.color.black_dark,
                                        textState,
                                        maxLines = 0,
                                        isTruncationNeeded = true
                                    )
                                }
                            }
                            // A divider follows every answer except the last. With three answers,
                            // dividers appear after the first and second only.
                            if (j != model.answer.size - 1) {
                                Divider(
                                    modifier = Modifier.padding(top=8.dp),
                                    color =  colorResource(id = R.color.dialog_separator_color)
                                )
                            }
                        }
                    } else {
                        // A lone answer of "::skipped::" in any letter case is treated the same as
                        // no answer at all. In this branch, single answers are limited to maxLines
                        // 5 rather than the 0 passed for multi-answer rows.
                        if (model.answer != null
                            && (model.answer.isEmpty()
                                || model.answer[0].equals("::skipped::", ignoreCase = true))
                        ) {
                            TrackerText(
                                text = ContextCompat.getString(LocalContext.current, R.string.str_not_answered),
                                false,
                                17f,
                                R.color.tracker_info_icon_color,
                                textState,
                                maxLines = 5,
                                isTruncationNeeded = true
                            )
                        } else {
                            // This is reached only when exactly one answer exists that is not the
                            // skipped marker, so index 0 is present.
                            TrackerText(
                                model.answer[0],
                                false,
                                17f,
                                R.color.black_dark,
                                textState,
                                maxLines = 5,
                                isTruncationNeeded = true
                            )
                        }
                    }
                }
            }
            // The item-level divider is left out for the last response, so the list does not end
            // with a separator line.
            if (index != responses.size - 1) {
                Divider(
                    color = colorResource(id = R.color.dialog_separator_color)
                )
            }
       }
    }
}
