/*
 * Shows one image in a dialog. newInstance stores the image path in the arguments. onViewCreated
 * hides the title bar, reads the path back and has Glide load it scaled to fit, and tapping the
 * image dismisses the dialog.
 */
package com.quatetia.zonoa.Game;

import android.app.DialogFragment;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quatetia.zonoa.R;

public class ImageDialog extends DialogFragment {

    public static final String IMAGE_BUNDLE_KEY = "img_dialog_bk";
    private ImageView mImageView;
    private String mImagePath;

    /**
     * The path goes into the arguments Bundle, not a field, so it survives the framework
     * recreating the fragment through its empty constructor.
     */
    public static ImageDialog newInstance(String _image) {

        ImageDialog imageDialog = new ImageDialog();
        Bundle args = new Bundle();
        args.putString(IMAGE_BUNDLE_KEY, _image);
        imageDialog.setArguments(args);
        return imageDialog;

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_image, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mImageView = (ImageView)view.findViewById(R.id.dialog_image_image);
        // Hide default dialog title
        hideDefaultTitle();
        // Init
        initFromBundle();
        // setup view
        setUp();

    }

    protected void initFromBundle() {

        Bundle bundle = getArguments();
        // If the key is absent, mImagePath stays null and setUp hands Glide a null model.
        if(bundle != null && bundle.containsKey(IMAGE_BUNDLE_KEY))
            mImagePath = getArguments().getString(IMAGE_BUNDLE_KEY);
    }

    protected void setUp() {
        // fitCenter scales the image to fit inside the view without cropping it.
        Glide.with(getActivity()).load(mImagePath).fitCenter().into(mImageView);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Any feature request on the window is skipped when the dialog has no window.
     */
    protected void hideDefaultTitle() {
        if(getDialog().getWindow() != null)
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    public void close() {
        getDialog().dismiss();
    }
}
