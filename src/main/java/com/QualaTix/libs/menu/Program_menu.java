/*
 * Opens ComplexActivity or MyProgramActivity for the profile passed in under the "DataProfile"
 * extra, forwarding that profile to whichever screen is chosen. The profile's name is shown as the
 * back label in the custom action bar.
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
import com.QualaTix.libs.Complex.ComplexActivity;
import com.QualaTix.libs.Profile.DataProfile;
import com.QualaTix.libs.Programm.MyProgramActivity;

public class Program_menu extends Activity {
    DataProfile dataProfile;
    Context context;
    ImageView programing;
    ImageView edit_my_program;

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.program_menu);
        context = this;
        // This is read before actionBar() runs so the back label can show the profile name; a
        // missing extra makes that call throw.
        dataProfile = (DataProfile) getIntent().getSerializableExtra("DataProfile");

        edit_my_program = (ImageView) findViewById(R.id.pm_icon_my_program);
        programing = (ImageView) findViewById(R.id.pm_icon_program);

        programing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ComplexActivity.class);
                // ComplexActivity gets the profile under "dataProfile" while MyProgramActivity
                // gets it under "DataProfile"; each key must match the case its reader uses.
                intent.putExtra("dataProfile", dataProfile);
                startActivity(intent);
            }
        });
        edit_my_program.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyProgramActivity.class);
                intent.putExtra("DataProfile", dataProfile);
                startActivity(intent);
            }
        });

        actionBar();
    }

    private void actionBar() {
        ActionBar actionBar = getActionBar();

        actionBar.setCustomView(R.layout.action_program_menu);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_action));

        ImageView back_image = (ImageView) actionBar.getCustomView().findViewById(R.id.apm_back_image);
        TextView back_text = (TextView) actionBar.getCustomView().findViewById(R.id.apm_back_text);

        back_text.setText(dataProfile.getName());
        // A single listener serves both back controls; unlike Profile_page it finishes without
        // setting a result, so a caller waiting for one gets RESULT_CANCELED.
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };

        back_image.setOnClickListener(back);
        back_text.setOnClickListener(back);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }
}
