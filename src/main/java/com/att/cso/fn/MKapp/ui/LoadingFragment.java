/*
 * Shows a loading screen with a rotating image under a header built from an HTML string resource.
 * onCreateView inflates the layout, binds both views, then starts the animation, so bindViews must
 * run before showHeaderAndAnimation or the fields are still null.
 */
package com.att.cso.fn.MKapp.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.att.cso.fn.MKapp.R;

public class LoadingFragment  extends Fragment {

    private ImageView loadingImage;
    private TextView headerText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_authenticating, container, false);

        bindViews(view);

        showHeaderAndAnimation();

        // Retaining the instance keeps this fragment object across configuration changes instead
        // of recreating it.
        setRetainInstance(true);
        return view;
    }

    private void showHeaderAndAnimation() {
        // Html.fromHtml turns the markup in the resource into styled text rather than showing raw
        // tags.
        headerText.setText(Html.fromHtml(getString(R.string.authentication_header2)));
        Animation animRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.animrotate);
        loadingImage.startAnimation(animRotate);
    }

    private void bindViews(View view) {
        loadingImage = view.findViewById(R.id.loading_image);
        headerText = view.findViewById(R.id.authenication_header);
    }
}
