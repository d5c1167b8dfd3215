/*
 * Shows a fixed payment notice as a full-width centered dialog with one button that dismisses it.
 * onViewCreated finds the views, removes the window title and fills the text from the payment_info
 * string, and onResume resizes the window each time the dialog comes back to the front.
 */
package com.quatetia.zonoa.Subscribe;

import android.graphics.Point;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.cardview.widget.CardView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quatetia.zonoa.R;

public class PaymentInfoDialog extends DialogFragment {
    private CardView okBtn;
    private TextView infoText;

    public static PaymentInfoDialog newInstance() {
        return new PaymentInfoDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_payment_info, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        okBtn = (CardView) view.findViewById(R.id.dialog_payment_close);
        infoText = (TextView) view.findViewById(R.id.dialog_payment_text);

        hideDefaultTitle();

        setup();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Done in onResume so the sizing is applied again on every resume of the dialog.
        Window window = getDialog().getWindow();
        Point size = new Point();
        // Store dimensions of the screen in `size`
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        // Make the dialog as wide as the screen
        int width = size.x;
        // Height stays WRAP_CONTENT, so on a 1080-pixel-wide display the window becomes 1080
        // pixels wide and only as tall as its content.
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    private void setup() {
        infoText.setText(getActivity().getResources().getString(R.string.payment_info));
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Hide the default window title.
     */
    protected void hideDefaultTitle() {
        // Hide the title
        if (getDialog().getWindow() != null) {
            // The null check skips the title removal when the dialog has no window.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
    }

    /**
     * Close the dialog.
     */
    public void close() {
        // Dismisses through getDialog(), which is how the OK button ends the dialog.
        getDialog().dismiss();
    }
}
