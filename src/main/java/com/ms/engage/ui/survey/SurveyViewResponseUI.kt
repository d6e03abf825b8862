/*
 * Renders a survey's responses with Jetpack Compose. SurveyViewResponseUI gets a
 * SurveyResponseViewModel, asks it once to load the responses for one survey ID, and collects its
 * uiState flow. Each state picks one branch: an empty view, a blank card while loading, a card
 * holding the response list, or an error message followed by closeActivity. ShowListUI draws each
 * response as a bulleted question with its answer beneath it. ShimmerSurveyResponseItem draws a
 * shimmering placeholder card, and getQuestion removes an outer paragraph tag from decoded
 * question HTML.
 */
package com.ms.engage.ui.survey

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.valentinilk.shimmer.shimmer
import com.ms.engage.R
import com.ms.engage.ui.task.EmptyView
import com.ms.engage.utils.Utility
import com.ms.engage.widget.MAToast

/**
 * Draws a translucent grey rounded card holding two grey bars. The shimmer modifier sits on the
 * outer Box, so the whole placeholder animates as one unit.
 */
@Composable
fun ShimmerSurveyResponseItem() {
    // The same 10 value serves as the corner radius and as the inner padding, so the bars sit
    // inside the curved corners.
    val surveyViewRadius = 10f
    val surveyViewCardBgLight = Color.Gray.copy(alpha = 0.5f)
    val shape = RoundedCornerShape(surveyViewRadius.dp)

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .shimmer(),
        contentAlignment = Alignment.Center
    ) {

        // Modifier order matters here. The 8dp padding comes before background, so it acts as an
        // outer margin. The radius padding comes after it, so it insets the bars inside the card.
        Column(
            modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth()
                .background(surveyViewCardBgLight, shape = shape)
                .padding(
                    surveyViewRadius.dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Padding is applied after the 40dp height and before background. The slot stays 40dp,
            // but the grey fill covers only its middle 30dp.
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .padding(vertical = 5.dp)
                .background(Color.Gray))

            // Here padding comes before height. The slot is 22dp tall and the grey fill is the
            // full 20dp.
            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 1.dp)
                .height(20.dp)
                .background(Color.Gray))
        }
    }
}

/**
 * Builds one lazy column entry per element of responseList, in list order.
 */
@Composable
fun ShowListUI(responseList: ArrayList<SurveyResponseModel>) {

    var isEmpty by remember { mutableStateOf(false) }
    LazyColumn(modifier = Modifier
        .fillMaxWidth()) {
        items(responseList) { item ->
                Column(
                    modifier = Modifier.padding(top = 16.dp),
                    verticalArrangement = Arrangement.Top
                ) {
                    // A response whose visible flag is false keeps its list entry but is collapsed
                    // to zero height. It still takes up the 16dp top padding of its enclosing
                    // Column. Visible entries size to their content's maximum intrinsic height.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .then(if (item.visible) Modifier.height(IntrinsicSize.Max) else Modifier.height(0.dp)),
                    ) {
                        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
                            // The bullet is clipped to a circle before the background is drawn, so
                            // the 6dp black fill is round rather than square.
                            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                                Box(modifier = Modifier
                                    .size(6.dp)
                                    .clip(CircleShape)
                                    .background(Color.Black))

                                val questionExpand = item.question

                                // This shows item.question trimmed of surrounding whitespace. It
                                // is not passed through getQuestion. weight(1f) gives the text all
                                // the row width left after the bullet.
                                Text(
                                    buildAnnotatedString {
                                        append(questionExpand.trim())
                                    }, modifier = Modifier
                                        .padding(start = 8.dp)
                                        .weight(1f),
                                    style = TextStyle(
                                        fontFamily = interFontFamily, fontSize = 16.sp,
                                        lineHeight = 18.sp,
                                        fontWeight = FontWeight(400),
                                    ),
                                    overflow = if (isEmpty) TextOverflow.Clip else TextOverflow.Ellipsis,
                                )
                            }


                            // The answer sits 4dp below the question row, in the primary colour
                            // and slightly heavier than the question.
                            Text(
                                text = getAnswer(item),
                                style = TextStyle(
                                    fontSize = 16.sp,
                                    lineHeight = 20.sp,
                                    fontFamily = interFontFamily,
                                    fontWeight = FontWeight(500),
                                    color = colorResource(id = R.color.colorPrimary),
                                ),
                                overflow = TextOverflow.Ellipsis,
                                modifier = Modifier.padding(top = 4.dp)
                            )
                        }
                    }
                }
            
        }
    }
}


    /**
     * Shows the responses for surveyID. closeActivity is called whenever the loaded state is an
     * error.
     */
    @Composable
    fun SurveyViewResponseUI(surveyID: String, closeActivity: () -> Unit) {
        // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so the same
        // view model and its state survive recomposition.
        val surveyResponseViewModel: SurveyResponseViewModel = viewModel()

        // The key is the constant false, so the load starts once when this composable enters
        // composition. Later recompositions do not fetch again.
        LaunchedEffect(false) {
            surveyResponseViewModel.getSurveyResponseList(surveyID)
        }

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // collectAsState turns the flow into Compose state, and the when below recomposes on
            // every new value.
            val state by surveyResponseViewModel.uiState.collectAsState()
            when (state) {
                is SurveyResponseState.EMPTY -> {
                    EmptyView(stringResource(R.string.str_no_data_found))

                }

                is SurveyResponseState.Progress -> {
                    // While loading, only an empty elevated card with no content is shown.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(10.dp),
                        shape = RoundedCornerShape(8.dp),
                        backgroundColor = colorResource(R.color.cardWhite),
                        elevation = 3.dp,
                    ) {
                        Row(modifier = Modifier.fillMaxWidth()) {
                        }

                    }
                }

                is SurveyResponseState.Success -> {
                    // state is a delegated property, so Kotlin cannot smart-cast it and an
                    // explicit cast is needed.
                    var response = (state as SurveyResponseState.Success)
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(10.dp),
                        shape = RoundedCornerShape(8.dp),
                        backgroundColor = colorResource(R.color.cardWhite),
                        elevation = 1.dp,
                    ) {
                        ShowListUI(response.responseList)
                    }
                }

                is SurveyResponseState.Error -> {
                    val errorString = (state as SurveyResponseState.Error)
                    // The view model's message is used when it has text; an empty message falls
                    // back to the reminder_str_error resource.
                    if (errorString.errorString.isNotEmpty()) {
                        MAToast.makeText(
                            LocalContext.current,
                            errorString.errorString,
                            Toast.LENGTH_SHORT
                        )
                    } else {
                        MAToast.makeText(
                            LocalContext.current,
                            ContextCompat.getString(
                                LocalContext.current,
                                R.string.reminder_str_error
                            ), Toast.LENGTH_SHORT
                        )
                    }
                    // This runs in the same composition as the message, so reaching the Error
                    // state always ends the screen.
                    closeActivity()
                }
            }
        }

    }


    // Strips the leading <p> and the last </p> wrapping the decoded question text.
    fun getQuestion(model: SurveyResponseModel): String {
        // If the decoded text does not start with "<p>", it is returned unchanged, even when it
        // ends with "</p>".
        var question = Utility.decodeTags(model.question)
        if (question.startsWith("<p>")) {
            // "<p>" contains no regex metacharacters, so this removes exactly the leading tag. For
            // "<p>a</p><p>b</p>" it gives "a</p><p>b</p>", and cutting at the last "</p>" then
            // gives "a</p><p>b".
            val rmpSTags = question.replaceFirst("<p>".toRegex(), "")
            val rmpETags = rmpSTags.lastIndexOf("</p>")
            if (rmpETags != -1) {
                question = rmpSTags.substring(0, rmpETags)
            } else {
                // When there is no closing tag, only the opening "<p>" is removed.
                return rmpSTags
            }
        }
        return question
    }
