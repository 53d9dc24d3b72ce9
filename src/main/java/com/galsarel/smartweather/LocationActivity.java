/*
 * Lists the five saved locations (current, home and three places of interest) and lets the user
 * pick one to show or choose a new city for a slot. Names are read once from the "appdata"
 * preferences in onCreate. Each Show button writes an int "state" for its slot and opens
 * MainActivity. Each Set button writes "btn_set_state" and opens AddCityFragment. The slots are
 * numbered 1 for current, 2 for home and 3 to 5 for the interests, and the same number is used in
 * both keys. The activity finishes itself before starting the next screen, so this screen is not
 * left on the back stack.
 */
package com.galsarel.smartweather;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class LocationActivity extends AppCompatActivity {

    /**
     * Filled once in onCreate from the saved "_name" keys and not refreshed after that.
     */
    TextView
            currentText,
            homeText,
            interest1Text,
            interest2Text,
            interest3Text;

    /**
     * The current location has only a Show button. The other four slots each have a Show and a Set
     * button.
     */
    AppCompatButton currentShowButton,
            homeShowButton,
            homeSetButton,
            interest1ShowButton,
            interest1SetButton,
            interest2ShowButton,
            interest2SetButton,
            interest3ShowButton,
            interest3SetButton;

    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must run before the texts and listeners below are set, because until then every view
        // field is null.
        findViews();

        prefs = getSharedPreferences("appdata", Context.MODE_PRIVATE);
       // One editor is shared by all the listeners. Each click writes a single key and applies it,
       // so the write is done in the background before the next screen reads it.
       final SharedPreferences.Editor editor = prefs.edit();

        // The current slot defaults to "Not Found" while the others default to "Not Selected". The
        // Show handlers test only for "Not Selected", so the current slot's Show button has no
        // such check.
        currentText.setText(prefs.getString("current_name", "Not Found"));
        homeText.setText(prefs.getString("home_name", "Not Selected"));
        interest1Text.setText(prefs.getString("interest1_name", "Not Selected"));
        interest2Text.setText(prefs.getString("interest2_name", "Not Selected"));
        interest3Text.setText(prefs.getString("interest3_name", "Not Selected"));

        currentShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 1 selects the current location. Home and interests 1 to 3 use 2 to 5 in
                // the handlers below.
                editor.putInt("state", 1);
                editor.apply();
                finish();
                startActivity(new Intent(LocationActivity.this, MainActivity.class));
            }
        });
        homeSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 2 is home, matching the "state" value its Show button writes.
                editor.putInt("btn_set_state", 2);
                editor.apply();
                finish();
                Intent intent = new Intent(LocationActivity.this,AddCityFragment.class);
                startActivity(intent);
            }
        });
        homeShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text still equals the default put in by onCreate only when no home name was
                // saved, so nothing is written and the screen stays open.
                if (homeText.getText().equals("Not Selected"))
                {
                    Toast.makeText(LocationActivity.this, "You have not yet set up a city.", Toast.LENGTH_SHORT).show();
                }else{
                editor.putInt("state", 2);
                editor.apply();
                finish();
                startActivity(new Intent(LocationActivity.this, MainActivity.class));
                }
            }
        });
        // Slot 3, the first place of interest.
        interest1SetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putInt("btn_set_state", 3);
                editor.apply();
                finish();
                Intent intent = new Intent(LocationActivity.this,AddCityFragment.class);
                startActivity(intent);
            }
        });
        interest1ShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check as for home: a missing name leaves the default text, so a toast is
                // shown instead of switching.
                if (interest1Text.getText().equals("Not Selected"))
                {
                    Toast.makeText(LocationActivity.this, "You have not yet set up a city.", Toast.LENGTH_SHORT).show();
                }else{
                editor.putInt("state", 3);
                editor.apply();
                finish();
                startActivity(new Intent(LocationActivity.this, MainActivity.class));
                }
            }
        });
        // Slot 4, the second place of interest.
        interest2SetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putInt("btn_set_state", 4);
                editor.apply();
                finish();
                Intent intent = new Intent(LocationActivity.this,AddCityFragment.class);
                startActivity(intent);
            }
        });
        interest2ShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interest2Text.getText().equals("Not Selected"))
                {
                    Toast.makeText(LocationActivity.this, "You have not yet set up a city.", Toast.LENGTH_SHORT).show();
                }else{
                editor.putInt("state", 4);
                editor.apply();
                finish();
                startActivity(new Intent(LocationActivity.this, MainActivity.class));
                }
            }
        });
        // Slot 5, the third place of interest.
        interest3SetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putInt("btn_set_state", 5);
                editor.apply();
                finish();
                Intent intent = new Intent(LocationActivity.this,AddCityFragment.class);
                startActivity(intent);
            }
        });
        interest3ShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interest3Text.getText().equals("Not Selected"))
                {
                    Toast.makeText(LocationActivity.this, "You have not yet set up a city.", Toast.LENGTH_SHORT).show();
                }else{
                editor.putInt("state", 5);
                editor.apply();
                finish();
                startActivity(new Intent(LocationActivity.this, MainActivity.class));
                }
            }
        });
    }

    /**
     * Does nothing beyond the superclass call. The location names shown are the ones read in
     * onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

    private void findViews() {
        currentText = (TextView) findViewById(R.id.txt_current);
        homeText = (TextView) findViewById(R.id.txt_home);
        interest1Text = (TextView) findViewById(R.id.txt_interest1);
        interest2Text = (TextView) findViewById(R.id.txt_interest2);
        interest3Text = (TextView) findViewById(R.id.txt_interest3);

        currentShowButton = (AppCompatButton) findViewById(R.id.btn_current_show);
        homeShowButton = (AppCompatButton) findViewById(R.id.btn_home_show);
        homeSetButton = (AppCompatButton) findViewById(R.id.btn_home_set);
        interest1ShowButton = (AppCompatButton) findViewById(R.id.btn_interest1_show);
        interest1SetButton = (AppCompatButton) findViewById(R.id.btn_interest1_set);
        interest2ShowButton = (AppCompatButton) findViewById(R.id.btn_interest2_show);
        interest2SetButton = (AppCompatButton) findViewById(R.id.btn_interest2_set);
        interest3ShowButton = (AppCompatButton) findViewById(R.id.btn_interest3_show);
        interest3SetButton = (AppCompatButton) findViewById(R.id.btn_interest3_set);
    }

    /**
     * The superclass call already finishes this activity. Starting MainActivity makes back lead to
     * a new main screen rather than to whatever was below.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }


}
