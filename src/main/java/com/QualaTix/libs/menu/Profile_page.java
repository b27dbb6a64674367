/*
 * Shows a profile's menu with two images: one opens Program_menu and the other opens
 * TherapyActivity, and each receives the profile this screen was given. The profile arrives as a
 * serializable Intent extra under "dataProfile" and is forwarded under "DataProfile", and its name
 * fills the custom action bar. Every way back sets RESULT_OK before finishing.
 */
package com.QualaTix.libs.menu;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.QualaTix.R;
import com.QualaTix.libs.Profile.DataProfile;
import com.QualaTix.libs.therapy.TherapyActivity;

public class Profile_page extends Activity {
    Context context;
    public  void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.profile_page);
        context = this;
        therapy  = (ImageView) findViewById(R.id.pp_image_terapy);
        programs  = (ImageView) findViewById(R.id.pp_image_programs);

        // This must be read before actionBar() runs, since the title uses getName(); if the extra
        // is missing the field stays null and that call throws.
        dataProfile = (DataProfile)getIntent().getSerializableExtra("dataProfile");

        programs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Program_menu.class);
                // The key differs in case from the one read above, and Intent extra keys are
                // case-sensitive, so it has to match what Program_menu reads.
                intent.putExtra("DataProfile", dataProfile);
                startActivity(intent);
            }
        });

        therapy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent _therapy = new Intent(context, TherapyActivity.class);
                _therapy.putExtra("DataProfile", dataProfile);
                startActivity(_therapy);
            }
        });
        actionBar();
    }

    /**
     * Data Profile
     */
    DataProfile dataProfile;
    ImageView therapy;
    ImageView programs;
    @Override
    public void onBackPressed() {
        // Hardware back and both action-bar back controls all report RESULT_OK to the caller.
        setResult(RESULT_OK);
        finish();
    }

    private void actionBar() {
        ActionBar actionBar = getActionBar();

        actionBar.setCustomView(R.layout.action_profile_page);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_action));

        ImageView back_image = (ImageView) actionBar.getCustomView().findViewById(R.id.app_back);
        TextView back_text = (TextView) actionBar.getCustomView().findViewById(R.id.app_back_text);
        TextView profile_name = (TextView) actionBar.getCustomView().findViewById(R.id.app_profile_name);

        profile_name.setText(dataProfile.getName());

        back_image.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
        );

        back_text.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
        );

        // Passing DISPLAY_SHOW_CUSTOM alone replaces all display options, so only the custom view
        // shows and the default title and home icon are hidden.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);    }
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }
}
