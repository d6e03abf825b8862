/*
 * Binds a list of to-do priorities to rows that show a name, a colour swatch and a sharing
 * summary, and lets only editable rows be clicked. The adapter keeps its own list: setData copies
 * the given items into it, and getData returns that internal list. Each bound row and its name
 * view are tagged with their priority, so the shared click listener can tell which one was tapped.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.ToDoItem;
import com.ms.engage.R;

import java.util.ArrayList;

public class ToDoPriorityRecyclerAdapter extends RecyclerView.Adapter<ToDoPriorityViewHolder>{

    public final Context context;
    public final View.OnClickListener clickListener;
    public final String domainAdminNote;
    /**
     * Owned by the adapter; setData replaces its contents rather than the reference and sends no
     * change notification itself.
     */
    protected ArrayList<ToDoItem.Priority> toDoPriorityMaster = new ArrayList<>();

    public ToDoPriorityRecyclerAdapter(Context context, ArrayList<ToDoItem.Priority> toDoPriorityMaster, View.OnClickListener clickListener){
        this.context = context;
        this.clickListener = clickListener;
        domainAdminNote = context.getString(R.string.str_setup_by_domain_admin);
        setData(toDoPriorityMaster);
    }

    public ArrayList<ToDoItem.Priority> getData() {
        return toDoPriorityMaster;
    }

    @Override
    public int getItemCount() {
        return toDoPriorityMaster.size();
    }

    public void setData(ArrayList<ToDoItem.Priority> toDoPriorityMaster) {
        this.toDoPriorityMaster.clear();
        this.toDoPriorityMaster.addAll(toDoPriorityMaster);
    }

    @Override
    public void onBindViewHolder(ToDoPriorityViewHolder holder, int position) {
        ToDoItem.Priority status = toDoPriorityMaster.get(position);
        holder.nameView.setText(status.name);
        int color;
        // A null or unparseable colour string falls back to white instead of failing the bind.
        try {
            color = Color.parseColor(status.color);
        }catch(Exception e){
            color = Color.WHITE;
        }
        holder.colorView.setBackgroundColor(color);
        holder.nameView.setTag(status);
        holder.rowView.setTag(status);
        // Read-only rows are dimmed to half opacity, lose their click listener and hide the edit
        // indicator. Both branches reset these values because recycled holders keep the state of
        // an earlier row.
        if (!status.is_readonly){
            holder.nameView.setAlpha(1f);
            holder.rowView.setOnClickListener(clickListener);
            holder.editIndicator.setVisibility(View.VISIBLE);
        }else {
            holder.nameView.setAlpha(.5f);
            holder.rowView.setOnClickListener(null);
            holder.editIndicator.setVisibility(View.GONE);
        }
        String text;
        // Share type "1" shows visible to manager, "2" a count of users, "3" specific users, and
        // any other value visible to you only. Read-only priorities are prefixed with the
        // domain-admin note and a space. Example: type "2" with three users on an editable
        // priority formats str_visible_to_users with "3".
        switch (status.shareType){
            case "1":
                if (!status.is_readonly){
                    text = context.getString(R.string.str_visible_to_manager);
                }else{
                    text = UiHelper.appendStringResource(context, R.string.str_visible_to_manager, new StringBuilder(domainAdminNote + " "));
                }
                break;
            case "2":
                if (!status.is_readonly){
                    text = String.format(context.getString(R.string.str_visible_to_users), status.shareUsersList.size()+"");
                }else{
                    text = domainAdminNote+" "+ String.format(context.getString(R.string.str_visible_to_users), status.shareUsersList.size()+"");
                }
                break;
            case "3":
                if (!status.is_readonly){
                    text = String.format(context.getString(R.string.str_visible_to_users), context.getString(R.string.str_specific));
                }else{
                    text = domainAdminNote+" "+ String.format(context.getString(R.string.str_visible_to_users), context.getString(R.string.str_specific));
                }
                break;
            default:
                if (!status.is_readonly){
                    text = context.getString(R.string.str_visible_to_you_only);
                }else{
                    text = UiHelper.appendStringResource(context, R.string.str_visible_to_you_only, new StringBuilder(domainAdminNote + " "));
                }
                break;
        }
        holder.shareInfoView.setText(text);
    }

    @Override
    public ToDoPriorityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.todo_priority_item, parent, false);
        return new ToDoPriorityViewHolder(this, itemView);
    }
}
