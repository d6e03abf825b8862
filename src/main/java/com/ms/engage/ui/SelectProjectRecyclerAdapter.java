/*
 * Holds the full team list plus a second list of the rows currently shown; the filter narrows that
 * second list and notifyData resets it. Rows are plain TextViews built in code. Each bound row
 * carries its Project as the tag along with the shared click listener, so the listener finds the
 * team without knowing the position.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.Cache.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The teams offered by a team picking field (OCCustomMultiAutoCompleteTextView), one row each
 * with the team's name; the field's typed text narrows the list (getFilter) and notifyData shows
 * them all again. A tap goes to the click listener with the team as the row's tag.
 */
public class SelectProjectRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public final Context context;
    /**
     * Kept by reference, not copied; notifyData and every filter pass reread it.
     */
    public final List<Project> projects;
    /**
     * What the RecyclerView displays; it starts as all teams.
     */
    public final ArrayList<Project> shownProjects = new ArrayList<>();
    public final View.OnClickListener clickListener;

    public SelectProjectRecyclerAdapter(Context context, List<Project> projects, View.OnClickListener clickListener) {
        this.context = context;
        this.projects = projects;
        this.clickListener = clickListener;
        shownProjects.addAll(projects);
    }

    /** Shows every team again (after the field was cleared). */
    public void notifyData() {
        shownProjects.clear();
        shownProjects.addAll(projects);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        // 12 dp converted to pixels, for example 24 px at a density of 2.0.
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Project project = shownProjects.get(position);
        TextView row = (TextView) holder.itemView;
        row.setText(project.name);
        // The tag is reset on every bind, so a recycled row always points at the team it currently
        // shows.
        row.setTag(project);
        row.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return shownProjects.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is created on each call, so no filter state carries over between calls.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The query is trimmed and lowercased. A null or empty query matches every team,
                // including those with a null name. A non-empty query skips nameless teams, so "
                // SAL" becomes "sal" and matches "Sales".
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                ArrayList<Project> matches = new ArrayList<>();
                for (Project project : projects) {
                    if (query.isEmpty() || (project.name != null && project.name.toLowerCase(Locale.getDefault()).contains(query))) {
                        matches.add(project);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shownProjects.clear();
                // Replaces the shown rows with the matches on the UI thread.
                shownProjects.addAll((ArrayList<Project>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
