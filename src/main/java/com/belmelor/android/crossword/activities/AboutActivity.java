/*
 * Shows the about screen: the about string resource is rendered as HTML, a fixed version string is
 * added to the version view, and the OK button closes the activity.
 */
package com.belmelor.android.crossword.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.orium.english.crosswords.R;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.ok).setOnClickListener(this);

        ((TextView) findViewById(R.id.text)).setText(Html.fromHtml(getString(R.string.about)));

        ((TextView) findViewById(R.id.version)).append("2.1.2");

    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
