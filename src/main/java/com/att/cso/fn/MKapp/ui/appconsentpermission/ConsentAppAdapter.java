/*
 * Lists consented apps in a RecyclerView, showing each UserProfile's phone field as the row text
 * and opening ConsentSharedInformationActivity when a row is tapped. The adapter holds the
 * caller's list directly, so removeItem changes that same list, asks the server to drop the
 * consent and notifies the RecyclerView of the removed row. isLastPosition lets the hosting
 * activity decide how to follow up a removal.
 */
package com.att.cso.fn.MKapp.ui.appconsentpermission;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.utils.ErrorPresenter;
import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.model.fn.UserProfile;
import com.att.fn.halosdk.sdk.model.halo.HaloResult;
import com.att.fn.halosdk.sdk.model.halo.HaloResultListener;

import java.util.ArrayList;

public class ConsentAppAdapter extends RecyclerView.Adapter {

    private ArrayList<UserProfile> apps;
    private Context context;
    private View separatorView;

    public ConsentAppAdapter(Context c, ArrayList<UserProfile> data, View view) {
        this.context = c;
        this.apps = data;
        this.separatorView = view;
    }

    private void removeConsentOnServer(String clientId) {

        // The local list does not wait for this call to finish; a failed removal is shown to the user.
        HaloSDK.getInstance().removeConsentedApp(context, HaloSDK.getInstance().getFNSessionData().getAccessToken(), clientId, new HaloResultListener<HaloResult<String>>() {
            @Override
            public void onComplete(HaloResult<String> result) {
                if (result.getErrorCode() != null || result.getErrorMessage() != null) {
                    new ErrorPresenter(context).onErrorResponse(result.getErrorCode(), result.getErrorMessage());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be created before or without data.
        return (apps != null && apps.size() > 0) ? apps.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAppView((AppViewHolder) holder, position);
    }

    class AppViewHolder extends RecyclerView.ViewHolder {

        private TextView appNameView;

        private AppViewHolder(View itemView) {
            super(itemView);
            appNameView = itemView.findViewById(R.id.tv_app_name);
        }
    }

    public void bindAppView(final AppViewHolder holder, final int pos) {
        // The row label comes from getPhone of the profile at this position.
        holder.appNameView.setText(apps.get(pos).getPhone());


        // The click passes nothing about the tapped row to the next screen, which loads its own
        // data.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent infoIntent = new Intent(context, ConsentSharedInformationActivity.class);
                context.startActivity(infoIntent);
            }
        });

    }

    public AppViewHolder createAppView(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_app_permissions, parent, false);
        return new AppViewHolder(v);
    }

    public boolean isLastPosition(int selectedPosition) {
        // With an empty list getItemCount is 0, so only position -1 counts as last.
        return selectedPosition == getItemCount() - 1;
    }

    public void removeItem(int position) {
        // The region field of the profile is passed as the client id. The server call must come
        // before the local removal, because after apps.remove the same index would read the
        // following entry.
        removeConsentOnServer(apps.get(position).getRegion());
        apps.remove(position);
        // Animates only this row; later rows shift down one position, so indices held elsewhere,
        // such as a stored selection, refer to different profiles afterwards.
        notifyItemRemoved(position);
    }


}
