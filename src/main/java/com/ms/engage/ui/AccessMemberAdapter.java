package com.ms.engage.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.utils.UiUtility;

import java.util.ArrayList;
import java.util.Map;

import ms.imfusion.model.MModel;

/**
 * "Who has access" of DocumentShareScreen: one row per member or team the document is shared
 * with (the roles of the share request, Cache.tempDocRoles), its name over its access level.
 */
public class AccessMemberAdapter extends RecyclerView.Adapter<AccessMemberAdapter.MemberHolder> {

    public final Context context;
    private final ArrayList<Object> members = new ArrayList<>();

    public AccessMemberAdapter(Context context, ArrayList members) {
        this.context = context;
        setData(members);
    }

    public void setData(ArrayList list) {
        members.clear();
        if (list != null) members.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = UiUtility.dpToPx(context, 12);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(context);
        name.setTextSize(15);
        TextView role = new TextView(context);
        role.setTextSize(13);
        row.addView(name);
        row.addView(role);
        return new MemberHolder(row, name, role);
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, int position) {
        Object member = members.get(position);
        String name = "";
        String role = "";
        if (member instanceof MModel) {
            name = ((MModel) member).name;
        } else if (member instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) member;
            name = text(map, "name");
            role = text(map, "role");
            if (role.isEmpty()) role = text(map, "permission");
        } else if (member != null) {
            name = member.toString();
        }
        holder.name.setText(name);
        holder.role.setText(role);
    }

    private static String text(Map<?, ?> map, String key) {
        Object value = map.get(key);
        return value == null ? "" : value.toString();
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public static final class MemberHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView role;

        public MemberHolder(LinearLayout row, TextView name, TextView role) {
            super(row);
            this.name = name;
            this.role = role;
        }
    }
}
