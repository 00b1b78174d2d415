/*
 * Lets the user choose between English and Vietnamese. The two radio buttons are kept mutually
 * exclusive in their own click listeners, and the change button writes the chosen code into the
 * shared static HelperFunction.lang and recreates the host activity. No stored choice is read back
 * here, so the buttons start in their layout state.
 */
package com.solvolor.vocamusic.tab_account_setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;

public class PersonalTabSettingLanguageFragment extends Fragment {

    RadioButton rdEnglist, rdVietNam;
    Button btnChangeLang;

    HelperFunction helperFunction;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_tab_setting_language_fragment, container, false);
        addControls(view);
        addEvent(view);

        return view;
    }

    private void addEvent(View view) {
        // Each click sets both buttons explicitly, leaving just the clicked one checked.
        rdEnglist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rdEnglist.setChecked(true);
                rdVietNam.setChecked(false);
            }
        });
        rdVietNam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rdEnglist.setChecked(false);
                rdVietNam.setChecked(true);
            }
        });
        btnChangeLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anything but English selects "vi", including the case where neither button is
                // checked.
                if (rdEnglist.isChecked()) {
                    HelperFunction.lang = "en";
                } else {
                    HelperFunction.lang = "vi";
                }
                // Recreating rebuilds the activity and its fragments, so code that reads
                // HelperFunction.lang runs again.
                getActivity().recreate();
            }
        });
    }

    private void addControls(View view) {
        rdEnglist = view.findViewById(R.id.rdEnglist);
        rdVietNam = view.findViewById(R.id.rdVietNam);
        btnChangeLang = view.findViewById(R.id.btnChangeLang);


    }
}
