package com.ms.engage.ui.learns.adapters

import android.content.Context
import android.widget.TextView
import com.ms.engage.utils.FlagContentTextWatcher

/** Shows how many characters the flag comment of a course review has. */
class FlagReviewTextWatcher(count: TextView?, context: Context) : FlagContentTextWatcher(count, context)
