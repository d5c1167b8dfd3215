package com.quatetia.zonoa;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Serves as the click listener for every link TextView; onClick dispatches on the clicked view's
 * id, so a new link needs both a listener registration and a case.
 */
public class AboutFragment extends Fragment implements View.OnClickListener {

    TextView websiteLink,emailLink,developerLink,facebookLink,twitterLink,instagramLink,termsLink;
    ImageView aboutImage,backgroundImage;


    /**
     * ANDROID SYSTEM
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.frag_about, container, false);

        aboutImage = (ImageView) rootView.findViewById(R.id.about_image);
        backgroundImage = (ImageView) rootView.findViewById(R.id.about_background);
        websiteLink = (TextView) rootView.findViewById(R.id.about_website);
        emailLink = (TextView) rootView.findViewById(R.id.about_email);
        termsLink = (TextView) rootView.findViewById(R.id.about_terms);
        developerLink = (TextView) rootView.findViewById(R.id.about_developer);
        facebookLink = (TextView) rootView.findViewById(R.id.about_facebook);
        twitterLink = (TextView) rootView.findViewById(R.id.about_twitter);
        instagramLink = (TextView) rootView.findViewById(R.id.about_instagram);

        websiteLink.setOnClickListener(this);
        emailLink.setOnClickListener(this);
        termsLink.setOnClickListener(this);
        developerLink.setOnClickListener(this);
        facebookLink.setOnClickListener(this);
        twitterLink.setOnClickListener(this);
        instagramLink.setOnClickListener(this);

        // Runs after all views are bound, since setupImages writes into aboutImage and
        // backgroundImage.
        setupImages();
        return rootView;
    }


    /**
     * Loads all images into Glide instances.
     */

    private void setupImages() {
        Glide.with(this).load(R.drawable.img_zonoa_about).fitCenter().into(aboutImage);
        Glide.with(this).load(R.drawable.main_bg).fitCenter().into(backgroundImage);
        // The tint is applied to the ImageView rather than the loaded drawable, so it stays on
        // whatever Glide later places in the view.
        backgroundImage.setColorFilter(ContextCompat.getColor(getActivity(), R.color.bg_tint_grey));
    }


    /**
     * LISTENERS
     */

    @Override
    public void onClick(View v) {
        // Every case casts the host activity to BasicActivity, so this fragment only works inside
        // a BasicActivity subclass.
        switch (v.getId()) {

            case R.id.about_website:
                ((BasicActivity)getActivity()).launchBrowser("http://www.app-site.example");
                break;
            case R.id.about_terms:
                ((BasicActivity)getActivity()).launchBrowser("http://www.app-site.example");
                break;
            case R.id.about_email:
                String[] cEmail = {"contact@app-site.example"};
                ((BasicActivity)getActivity()).composeEmail(cEmail, getResources().getString(R.string.app_name));
                break;
            case R.id.about_developer:
                String[] dEmail = {"developer@mail.example"};
                ((BasicActivity)getActivity()).composeEmail(dEmail, getResources().getString(R.string.app_name));
                break;
            case R.id.about_facebook:
                ((BasicActivity)getActivity()).launchBrowser(getActivity().getString(R.string.facebook_link));
                break;
            case R.id.about_twitter:
                ((BasicActivity)getActivity()).launchBrowser(getActivity().getString(R.string.twitter_link));
                break;
            case R.id.about_instagram:
                ((BasicActivity)getActivity()).launchBrowser(getActivity().getString(R.string.instagram_link));
                break;
            default:
                break;
        }
    }

}
