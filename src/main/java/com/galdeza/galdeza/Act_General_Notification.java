/*
 * Shows the text passed in the "message" extra, and on back opens the home screen before closing.
 */
package com.galdeza.galdeza;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.galdeza.R;

public class Act_General_Notification extends AppCompatActivity {

    TextView tvNotification;
    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_general_notification);

        fragmentManager = getFragmentManager();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("NOTIFICATION");

        tvNotification = findViewById(R.id.tvNotification);

        // The value is null when the launching intent carries no "message" extra.
        String message = getIntent().getStringExtra("message");

        tvNotification.setText(message);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The home screen is started after the default back handling, so back always leads there.
        startActivity(new Intent(this,Act_Home.class));
        finish();
    }
}
