/*
 * Shows three password fields, checks the new password while it is typed, and checks on the button
 * that each field is filled; the button then only shows a toast and sends nothing. The
 * new-password watcher shows the password rule and removes a special character typed as the last
 * character. The logo handler and a child result of 100 both set a result code for the caller
 * before this screen finishes.
 */
package com.prideno.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import model.AppConfig;

public class ChangePasswordActivity extends Activity {

    ImageView logoImage;
    EditText oldPasswordField, newPasswordField, retypePasswordField;
    /**
     * Set in afterTextChanged and cleared there once the last character has been removed.
     */
    boolean invalidPassword = false;

    public void backLayOut(View v) {
        finish();
    }

    /**
     * The result code is set before finishing so the caller receives it. MainActivity is then
     * brought forward with CLEAR_TOP.
     */
    public void pridenoLogoClick(View v) {
        setResult(AppConfig.maxCacheEntries);
        finish();
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Only result code 100 is handled: it becomes this activity's result too, and the screen
     * closes. Other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 100:
                setResult(resultCode);
                finish();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_activity);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/gothic.ttf");
        logoImage = (ImageView) findViewById(R.id.logoImage);

        TextView titleLabel = (TextView) findViewById(R.id.titleLabel);
        titleLabel.setText("Change Password");
        titleLabel.setTypeface(typeface);

        oldPasswordField = (EditText) findViewById(R.id.userPasswordOld);
        newPasswordField = (EditText) findViewById(R.id.userPasswordNew);
        newPasswordField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Below six characters the rule text shows on every keystroke, in addition to the
                // check in afterTextChanged.
                if (newPasswordField.getText().length() < 6) {
                    newPasswordField.setError("No Special Characters Are allowed\n" +
                            "Minimum 6 Characters\n" +
                            "Atleast 1 Numeric, 1 Alphabet\n");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text failing AppConfig.isValidPassword shows the rule. Only a special character
                // typed last is taken off again. setText runs this watcher again on the shortened
                // text, and invalidPassword is reset before that pass can see it.
                if (!AppConfig.isValidPassword(s.toString())) {
                    newPasswordField.setError("No Special Characters Are allowed\n" +
                            "Minimum 6 Characters\n" +
                            "Atleast 1 Numeric, 1 Alphabet\n");
                    // Example: "abc1!" fails and ends in '!', so the flag is set and the text
                    // becomes "abc1". "ab!c" also fails but ends in 'c', so it is kept and only
                    // the error shows.
                    invalidPassword = s.length() > 0 && !Character.isLetterOrDigit(s.charAt(s.length() - 1));
                }
                if (invalidPassword) {
                    // setText moves the cursor to the start, so setSelection puts it back at the
                    // end for further typing.
                    newPasswordField.setText(newPasswordField.getText().toString().
                            substring(0, newPasswordField.getText().length() - 1));
                    newPasswordField.setSelection(newPasswordField.getText().length());
                    invalidPassword = false;
                }

            }
        });
        retypePasswordField = (EditText) findViewById(R.id.userPasswordRetype);

        Button changePasswordButton = (Button) findViewById(R.id.userChangePasswordbtn);
        // The size is taken from AppConfig.legacySdkLevel and read as scaled pixels.
        changePasswordButton.setTextSize(AppConfig.legacySdkLevel);
        changePasswordButton.setTextColor(getResources().getColor(R.color.White));
        changePasswordButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // matches("") is true only for an empty string, so whitespace counts as filled.
                // Fields are checked in order, and only the first empty one gets an error.
                if (oldPasswordField.getText().toString().matches(""))
                    oldPasswordField.setError("Current Password");
                else if (newPasswordField.getText().toString().matches(""))
                    newPasswordField.setError("New Password");
                else if (retypePasswordField.getText().toString().matches(""))
                    retypePasswordField.setError("Confirm Password");
                else
                    Toast.makeText(ChangePasswordActivity.this, "Work in progress", Toast.LENGTH_SHORT).show();

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
