/*
 * Shows a settings screen with an animated title, a back button, a vibration switch and a refresh
 * button, all wired in setUp once onCreateView has looked up the views. Every handler goes through
 * the host activity cast to BasicActivity, whose getPrefs() holds the shared vibration and
 * database flags, so the fragment must be hosted by a BasicActivity.
 */
package com.quatetia.zonoa.Settings;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.quatetia.zonoa.BasicActivity;
import com.quatetia.zonoa.InitializeActivity;
import com.quatetia.zonoa.R;
import com.quatetia.zonoa.Utils.TypeWriterFontView;

public class SettingsFragment extends Fragment {
    private TypeWriterFontView fragmentTitle;
    private ImageView backBtn;
    private SwitchCompat vibrationSwitch;
    private ImageView refreshBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_settings, container, false);

        fragmentTitle = (TypeWriterFontView) rootView.findViewById(R.id.settings_title);
        backBtn = (ImageView) rootView.findViewById(R.id.settings_back);
        vibrationSwitch = (SwitchCompat) rootView.findViewById(R.id.settings_vibrations_switch);
        refreshBtn = (ImageView) rootView.findViewById(R.id.settings_refresh);

        setUp();

        return rootView;
    }

    private void setUp() {
        // The typewriter delay here is the fixed value 25 rather than the typewriter_title
        // resource used by the subscription screens.
        fragmentTitle.setCharacterDelay(25);
        fragmentTitle.animateText("PARAMÈTRES");

        // The switch is set from the stored preference before its listener is attached below, so
        // this initial setChecked does not run the toggle handler.
        boolean isVibration = ((BasicActivity)getActivity()).getPrefs().getVibrations();
        vibrationSwitch.setChecked(isVibration);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backBtn.startAnimation(((BasicActivity) getActivity()).getPopAnim());
                getActivity().onBackPressed();
            }
        });

        vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The new value is the inverse of the stored preference, not the checked flag b,
                // and the toast reads the preference back after the write, so it reports what was
                // saved.
                boolean isVibration = ((BasicActivity)getActivity()).getPrefs().getVibrations();
                ((BasicActivity)getActivity()).getPrefs().setVibrations(!isVibration);

                if(((BasicActivity)getActivity()).getPrefs().getVibrations()) {
                    Toast.makeText(getActivity(), "Vibrations ON", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Vibrations OFF", Toast.LENGTH_SHORT).show();
                }
            }
        });

        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isDatabase flag is cleared before InitializeActivity is launched, so that
                // activity starts with the flag already false.
                refreshBtn.startAnimation(((BasicActivity) getActivity()).getPopAnim());
                ((BasicActivity)getActivity()).getPrefs().setIsDatabase(false);
                ((BasicActivity)getActivity()).launchActivity(InitializeActivity.class);
            }
        });
    }
}
