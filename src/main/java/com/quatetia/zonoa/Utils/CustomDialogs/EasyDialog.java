/*
 * Base dialog fragment shared by the confirm and info dialogs. When the view is created, it drops
 * the window's title bar and restores the title, message and button labels from the arguments.
 * Subclasses call super.onViewCreated before their own setup so these fields are ready, and they
 * use the listener stored by setInterface to report accept or deny.
 */
package com.quatetia.zonoa.Utils.CustomDialogs;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.View;
import android.view.Window;

public class EasyDialog extends DialogFragment {

    protected EasyDialogInterface mEasyDialogInterface;
    protected String mTitle, mMessage, mAcceptLabel, mRefuseLabel;

    public static final String titleKey = "EASY_DIALOG_TITLE",
            messageKey = "EASY_DIALOG_MESSAGE",
            acceptKey = "EASY_DIALOG_ACCEPT",
            denyKey = "EASY_DIALOG_DENY";

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideDefaultTitle();
        initFromBundle();
    }

    protected void initFromBundle() {
        Bundle returnBundle = getArguments();
        // The fields are set only when all four keys exist. If any key is missing, they keep their
        // earlier values, which are null on a new instance.
        if (returnBundle != null &&
                returnBundle.containsKey(titleKey) &&
                returnBundle.containsKey(messageKey) &&
                returnBundle.containsKey(acceptKey) &&
                returnBundle.containsKey(denyKey)) {
            mTitle = getArguments().getString(titleKey);
            mMessage = getArguments().getString(messageKey);
            mAcceptLabel = getArguments().getString(acceptKey);
            mRefuseLabel = getArguments().getString(denyKey);
        }
    }

    protected void hideDefaultTitle() {
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
    }

    public void close() {
        getDialog().dismiss();
    }

    public EasyDialog setInterface(EasyDialogInterface _dialogInterface) {
        mEasyDialogInterface = _dialogInterface;
        return this;
    }

}
