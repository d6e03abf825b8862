/*
 * Record that ties a field, an execution point and condition values to an action and a message;
 * only surveyPageId can be reassigned.
 */
package com.ms.engage.model

data class RuleModel(val id : String,
                     val ruleID : String ,
                     val fieldId : String,
                     val execPoint : String,
                     val actionType : String,
                     val isOneOf : Boolean,
                     val conditionValue : ArrayList<String>,
                     val message : String,
                     var surveyPageId : String
)
