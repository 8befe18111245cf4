/*
 * Shows the splash layout, then after a two-second delay opens the home screen and finishes so
 * that back does not return here.
 */
package com.galdeza.galdeza;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.galdeza.R;

public class Act_Splash extends AppCompatActivity {

    /**
     * The delay is in milliseconds, so 2000 means two seconds.
     */
    public static int SPLASH_SCREEN_TIME=2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_splash);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent=new Intent(Act_Splash.this,Act_Home.class);
                startActivity(intent);
                finish();

            }
        },SPLASH_SCREEN_TIME);
    }
}
