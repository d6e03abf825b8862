package com.ms.engage.ui

import android.content.Context
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.model.TrackerChoiceModel

/**
 * The choices of a single-choice form question, one row each, the selected one checked. A tap
 * on a row calls [onSelect] with its position (which marks it selected and redraws the rows);
 * a read-only question takes no taps.
 */
class MoodOptionAdapter(
    val context: Context,
    val choices: ArrayList<TrackerChoiceModel>,
    val readOnly: Boolean,
    val onSelect: (Int) -> Unit,
) : RecyclerView.Adapter<MoodOptionAdapter.ChoiceHolder>() {

    class ChoiceHolder(val choiceButton: RadioButton) : RecyclerView.ViewHolder(choiceButton)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceHolder {
        val button = RadioButton(context)
        button.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return ChoiceHolder(button)
    }

    override fun onBindViewHolder(holder: ChoiceHolder, position: Int) {
        val choice = choices[position]
        holder.choiceButton.text = choice.name
        holder.choiceButton.isChecked = choice.selected
        holder.choiceButton.isEnabled = !readOnly
        holder.choiceButton.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (!readOnly && index != RecyclerView.NO_POSITION) onSelect(index)
        }
    }

    override fun getItemCount(): Int = choices.size
}
