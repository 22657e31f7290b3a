/*
 * Lets the user type feedback and submit it through the analytics tracker, with a one-time hint
 * reward for the first submission. After the layout is set, dependencies are injected from the App
 * component. The send button is enabled only while the trimmed text is non-empty. Pressing it
 * reports the text, adds hints if feedback was never marked as sent, marks it sent and closes the
 * screen. The toolbar handles the home button and also offers an email option.
 */
package com.belmelor.android.crossword.main

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText

import butterknife.ButterKnife

import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.activities.BaseThemedActivity
import com.belmelor.android.crossword.util.AppPreferences
import com.belmelor.android.crossword.util.AppUtils
import com.belmelor.android.crossword.analytics.TrackerHub
import com.orium.english.crosswords.R

import javax.inject.Inject

class FeedbackActivity : BaseThemedActivity() {

    @Inject
    lateinit var prefs: AppPreferences
    @Inject
    lateinit var analyticsWrapper: TrackerHub


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        ButterKnife.bind(this)
        (applicationContext as App).appComponent.inject(this)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.feedback_title)

        findViewById<EditText>(R.id.et_feedback).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Whitespace-only input counts as empty, so "   " disables the button. The
                // button's state before the first edit comes from the layout.
                findViewById<Button>(R.id.btn_send).isEnabled = s.toString().trim().isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        findViewById<Button>(R.id.btn_send).setOnClickListener {
            val feedback = findViewById<EditText>(R.id.et_feedback).text.toString()
            analyticsWrapper.reportFeedback(feedback)
            // This flag makes the 15-hint reward happen only once. setFeedbackSent runs on every
            // send, so later submissions still report feedback but add no hints.
            if (!prefs.isFeedbackSent) {
                val rewardHints = 15
                prefs.addHints(rewardHints)
                App.showToast(getString(R.string.toast_hints_earned))
            }
            prefs.setFeedbackSent()
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_feedback, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home goes back through onBackPressed and consumes the event.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        // After the email item is handled, control falls through to the superclass call, so the
        // return value comes from the base implementation rather than being true.
        if (item.itemId == R.id.menu_id_email) {
            AppUtils.sendFeedbackEmail(this)
        }
        return super.onOptionsItemSelected(item)
    }


}
