/*
 * Shows a list of strings in a RecyclerView, one plain TextView row per string.
 * createTextViewHolder inflates the row layout and wraps it in a SharedInfoViewHolder, and
 * bindText writes the string at the bound position. The cast in onBindViewHolder relies on
 * onCreateViewHolder returning only that holder type.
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

public class SharedInfoAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private ArrayList<String> items;

    public SharedInfoAdapter(Activity activity, ArrayList<String> items) {
        this.activity = activity;
        this.items = items;
    }

    public class SharedInfoViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        public SharedInfoViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.shared_info_textView);
            textView.setTag(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTextViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindText((SharedInfoViewHolder) holder, position);
    }

    public void bindText(SharedInfoViewHolder  holder, int position) {
        holder.textView.setText(items.get(position));
    }

    public SharedInfoViewHolder createTextViewHolder(ViewGroup parent, int viewType) {
        // The inflated root is cast to TextView, so the layout's root must be a TextView. Because
        // findViewById also checks the root, it must carry the shared_info_textView id.
        TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.consent_shared_info_recycler_txtview, parent, false);
        return new SharedInfoViewHolder(view);
    }
}
