/*
 * Holds one tracker form's settings and its field models, plus mutable rule, formula and state
 * properties that start at defaults.
 */
package com.ms.engage.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import kotlin.jvm.JvmField

data class TrackerFormModel(
	var trackerId:String,
	var trackerViewId:String,
	var viewType:String,
	var trackerTitle:String,
	var trackerDescription:String,
	var imageurl:String,
	var iconProperties:String,
	var isModernStyle:Boolean,
	var modernStyleBgColor:String,
	var trackerFormTypeList:ArrayList<BaseTrackerFormModel>,
	var successMsg:String,
	var buttonText:String,
	var buttonColor:String,
	var moodCanSkip:Boolean,
	var redirectUrl:String) {
	/**
	 * Body properties like this one sit outside the constructor, so the generated equals,
	 * hashCode, copy and toString ignore them.
	 */
	var stepApproved: Boolean = false

	/**
	 * Stays null until assigned, unlike fieldRules, which starts as an empty list.
	 */
	@SerializedName("formulas")
	var formulas: ArrayList<Formula>? = null
	var fieldRules: ArrayList<TrackerRule> = arrayListOf()
	/** The ids of the fields the last rule check hid. */
	var invisibleModelIds: ArrayList<String> = arrayListOf()
	var dtUpdated: String=""
	var enableSuccessMsg: Boolean= true
	/**
	 * Java callers see this as a plain public field, with no getter or setter.
	 */
	@JvmField
	var canshare: Boolean= true
	var maskedValueIdentifier : String= ""
	var trackerDataRowId : String= ""
	var stepID : String= ""
}
