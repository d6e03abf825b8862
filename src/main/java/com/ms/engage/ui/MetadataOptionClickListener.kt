/*
 * Handles clicks in a metadata option dialog, writing the chosen text both to the binding's value
 * view and to the FileSubfieldModel. The public constructor that takes the binding first builds
 * the multi-choice confirm handler, which reads the checked states from the value view's tag. The
 * one that takes the option array first builds the single-choice handler, which uses the clicked
 * index. Both dismiss the dialog once the model is updated.
 */
package com.ms.engage.ui

import android.content.DialogInterface

import com.ms.engage.databinding.MetadataDescLayoutBinding
import com.ms.engage.model.FileSubfieldModel

// action 0 confirms a multi-choice selection, action 1 applies a single picked option
class MetadataOptionClickListener private constructor(val action: Int, val binding: MetadataDescLayoutBinding, val subfieldModel: FileSubfieldModel, val optionList: Array<String> ): DialogInterface.OnClickListener{
    constructor(binding: MetadataDescLayoutBinding, model: FileSubfieldModel, optionList: Array<String>) : this(
        0,
        binding,
        model,
        optionList
    )
    constructor(optionList: Array<String>, binding: MetadataDescLayoutBinding, model: FileSubfieldModel) : this(
        1,
        binding,
        model,
        optionList
    )
    override fun onClick(dialog: DialogInterface, which: Int) {
        when(action){
            0->{
                // The tag must be a BooleanArray indexed like optionList and
                // subfieldModel.options; any other tag type throws ClassCastException here.
                val array = binding.value.tag as BooleanArray
                subfieldModel.userSelectedOptions.clear()
                var selOptStr = ""
                for (optIndex in array.indices) {
                    if (array[optIndex]) {
                        selOptStr += " " + optionList[optIndex] + " ,"
                        if (!subfieldModel.userSelectedOptions
                                .contains(subfieldModel.options[optIndex].key)
                        ) {
                            subfieldModel.userSelectedOptions.add(
                                subfieldModel.options[optIndex].key
                            )
                        }
                    }
                }
                // Drops only the final comma, so with options A, B, C and checks true, false, true
                // the text " A , C ," becomes " A , C ".
                if (selOptStr.isNotEmpty()) selOptStr = selOptStr.substring(
                    0,
                    selOptStr.length - 1
                ) else subfieldModel.userSelectedOptions.clear()
                binding.value.text = selOptStr
                subfieldModel.userSelectedValue =selOptStr
                dialog.dismiss()
            }
            else->{
                // which is the tapped row index and must be within optionList.
                val selected = optionList[which]
                binding.value.text = selected
                subfieldModel.userSelectedValue = selected
                dialog.dismiss()
            }
        }
    }
}
