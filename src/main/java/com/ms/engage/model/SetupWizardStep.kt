/*
 * Holds one setup-wizard step as a mutable data class whose fields default to empty strings,
 * false, null or an empty list, with acceptanceRequired the one flag defaulting to true. Its merge
 * method overwrites an existing instance in place, so holders of that reference see the new
 * values.
 */
package com.ms.engage.model

import com.ms.engage.Cache.Project
import java.util.ArrayList
import java.util.HashMap

/**
 * As a data class, its equals, hashCode, copy and toString cover all 24 constructor properties, so
 * merge also changes what equals and hashCode return.
 */
data class SetupWizardStep(
    var id: String = "",
    var systemName: String = "",
    var title: String = "",
    var short: String = "",
    var description: String = "",
    var content: String = "",
    var icon: String = "",
    var videoDataMap: HashMap<String, String>? = null,
    var profileSection: String = "",
    var isSystem: String = "",
    var contentType: String = "",
    var sequence: String = "",
    var acceptanceNeeded: String = "",
    var acceptanceText: String = "",
    var acceptanceRequired: Boolean = true,
    var isComplete: Boolean = false,
    var isMandatory: Boolean = false,
    var notifyOnEmail: Boolean = false,
    var notifyOnWeb: Boolean = false,
    var notifyOnMobile: Boolean = false,
    var notifyOnDesktop: Boolean = false,
    var defaultTeams: ArrayList<Project> = arrayListOf(),
    var minPasswordLength: String = "",
    var passwordComplexity: String = ""
) {
    /**
     * Copies all 24 properties from the argument with no empty checks, so empty strings in the
     * source replace filled ones here.
     */
    fun merge(setupWizardStep: SetupWizardStep) {
        id = setupWizardStep.id
        systemName = setupWizardStep.systemName
        title = setupWizardStep.title
        short = setupWizardStep.short
        description = setupWizardStep.description
        content = setupWizardStep.content
        icon = setupWizardStep.icon
        // Only the reference is assigned, so both objects then share one map; defaultTeams below
        // is shared the same way.
        videoDataMap = setupWizardStep.videoDataMap
        profileSection = setupWizardStep.profileSection
        isSystem = setupWizardStep.isSystem
        contentType = setupWizardStep.contentType
        sequence = setupWizardStep.sequence
        acceptanceNeeded = setupWizardStep.acceptanceNeeded
        acceptanceText = setupWizardStep.acceptanceText
        isComplete = setupWizardStep.isComplete
        isMandatory = setupWizardStep.isMandatory
        notifyOnEmail = setupWizardStep.notifyOnEmail
        notifyOnWeb = setupWizardStep.notifyOnWeb
        notifyOnMobile = setupWizardStep.notifyOnMobile
        notifyOnDesktop = setupWizardStep.notifyOnDesktop
        defaultTeams = setupWizardStep.defaultTeams
        acceptanceRequired = setupWizardStep.acceptanceRequired
        minPasswordLength = setupWizardStep.minPasswordLength
        passwordComplexity = setupWizardStep.passwordComplexity
    }
}
