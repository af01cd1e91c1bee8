/*
 * Lists federated identity providers in a RecyclerView, one TextView per item showing its display
 * name, and reports taps to a single optional listener. Rows come from createIdpViewHolder and are
 * filled by bindIdp. Each holder registers itself as the click handler of its TextView, and
 * onClick forwards the tapped view and the holder's current adapter position. The listener is read
 * on each click, so it can be set or replaced at any time.
 */
package com.att.cso.fn.MKapp.ui.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.att.cso.fn.MKapp.R;
import com.att.fn.halosdk.sdk.model.fn.FNFederatedIDPItem;

import java.util.ArrayList;

public class IdpListAdapter extends RecyclerView.Adapter {

    private OnIdpClickListener listener;
    private Activity activity;
    private ArrayList<FNFederatedIDPItem> idps;

    public interface OnIdpClickListener {
        void onItemClick(View itemView, int position);
    }

    public IdpListAdapter(Activity activity, ArrayList<FNFederatedIDPItem> idps) {
        this.activity = activity;
        this.idps = idps;
    }

    public class IdpViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textView;

        public IdpViewHolder(View view) {
            super(view);
            this.textView = view.findViewById(R.id.text1);
            textView.setTag(view);
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(listener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the data is
                // changing or after the item was removed, so the listener must check it before
                // indexing the list.
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    @Override
    public int getItemCount() {
        return idps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createIdpViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindIdp((IdpViewHolder) holder, position);
    }

    public void setOnItemClickListener(OnIdpClickListener listener) {
        this.listener = listener;
    }

    public void bindIdp(IdpViewHolder holder, int position) {
        holder.textView.setText(idps.get(position).getIdpDisplayName());
    }

    public IdpViewHolder createIdpViewHolder(ViewGroup parent, int viewType) {
        TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_idp, parent, false);
        return new IdpViewHolder(view);
    }
}
