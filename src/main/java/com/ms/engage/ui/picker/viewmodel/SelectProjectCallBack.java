package com.ms.engage.ui.picker.viewmodel;

import androidx.annotation.NonNull;

import com.ms.engage.Cache.Project;

import java.util.ArrayList;

/**
 * A screen that opens the team picker: it hands in the teams already picked and takes the new
 * pick. Java, so that Kotlin callers may read the pick as the property selectedProjectList while
 * Kotlin screens override getSelectedProjectList().
 */
public interface SelectProjectCallBack {

    /** The teams shown as picked when the picker opens; none unless the screen keeps a pick. */
    @NonNull
    default ArrayList<Project> getSelectedProjectList() {
        return new ArrayList<>();
    }

    /** ccTeam: the pick replaces the screen's selection (single choice) rather than adding to it. */
    void setSelectedProjectList(@NonNull ArrayList<Project> list, boolean ccTeam);
}
