/*
 * Shows a list of strings in a RecyclerView, one TextView row per string, with each row set not
 * clickable and given the same text as its content description for accessibility.
 * onCreateViewHolder builds rows through createInfoViewHolder, and onBindViewHolder casts the
 * holder and fills it through bindItem, so both must keep using ClickableInfoViewHolder.
 */
package com.att.cso.fn.MKapp.ui.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.att.cso.fn.MKapp.R;

import java.util.ArrayList;

public class ClickableSharedInfoAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private ArrayList<String> items;

    public ClickableSharedInfoAdapter(Activity activity, ArrayList<String> items) {
        this.activity = activity;
        this.items = items;
    }

    public class ClickableInfoViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ClickableInfoViewHolder(View view) {
            super(view);
            // findViewById also checks the view it is called on, so the inflated root TextView
            // must carry this id, or textView is null and setTag throws.
            this.textView = view.findViewById(R.id.shared_info_textView);
            textView.setTag(view);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return createInfoViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindItem((ClickableInfoViewHolder) holder, position);
    }

    public void bindItem(ClickableInfoViewHolder holder, int position) {

        holder.textView.setText(items.get(position));
        holder.textView.setClickable(false);
        holder.textView.setContentDescription(items.get(position));
    }

    public ClickableInfoViewHolder createInfoViewHolder(ViewGroup parent, int viewType) {
        TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.consent_shared_info_recycler_txtview, parent, false);
        return new ClickableInfoViewHolder(view);
    }
}
