package com.Qualabex.tawladelegate.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.Qualabex.tawladelegate.Helper.LoginSession;

/**
 * The launcher: reads the stored login and opens the main screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginSession.setdata(this);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
