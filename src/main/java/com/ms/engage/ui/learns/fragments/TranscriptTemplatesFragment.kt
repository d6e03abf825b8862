/*
 * Lists the transcript templates and marks the chosen one with a check. A tap does not handle the
 * pick here: the template goes to ActionClickListener kind 1 through a throwaway view that carries
 * it as tag, and the list is then redrawn.
 */
package com.ms.engage.ui.learns.fragments

import android.view.View
import com.ms.engage.Cache.Cache
import com.ms.engage.model.TranscriptTemplateModel
import com.ms.engage.utils.RequestUtility

/** The transcript templates to pick from when adding a transcript; the pick is kept in Cache.selectedTranscriptTemplate. */
class TranscriptTemplatesFragment : LearnListFragment() {
    /**
     * Read once, when the fragment is built; label compares each template's id against this value.
     */
    var selectedTemplateId: String = Cache.selectedTranscriptTemplate
    val templates: ArrayList<TranscriptTemplateModel> = ArrayList()

    override fun listItems(): List<Any> = templates

    override fun label(item: Any): String {
        val model = item as TranscriptTemplateModel
        return if (model.id == selectedTemplateId) "\u2713 " + model.name else model.name
    }

    override fun onItemClick(item: Any) {
        val view = View(requireContext())
        // ActionClickListener reads the tapped template from the view's tag, so the tag must be
        // set before onClick.
        view.tag = item
        ActionClickListener(this, 1).onClick(view)
        // Redraws the list after the click has been handled.
        setListData(true)
    }

    override fun sendRequest() {
        RequestUtility.getTranscriptTemplates(listener)
    }
}
