/*
 * Pairs a rule id with its trigger and target RuleModel lists.
 */
package com.ms.engage.model

import java.util.ArrayList

data class TrackerRule(val ruleID:String,val trigger: ArrayList<RuleModel>,val target:ArrayList<RuleModel>)
