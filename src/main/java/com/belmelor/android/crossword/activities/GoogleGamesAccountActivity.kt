/*
 * A Google Play Games account screen: it shows either a sign-in card or the player's profile with
 * achievements, leaderboards, saved-games and sign-out controls, and sends each tap to the
 * injected GamesManager. The activity acts as both GameStateCallback and SignInListener. Sign-in
 * and disconnect events re-run updateSignInState, while save and load results re-enable the Load
 * and Save buttons, hide the progress bar and show a toast. The "save on start" checkbox is read
 * from the manager in onCreate and written back in onPause.
 */
package com.belmelor.android.crossword.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import android.support.v7.widget.Toolbar
import android.support.v7.widget.CardView

import com.belmelor.android.crossword.App
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.images.ImageManager
import com.orium.english.crosswords.R

import com.belmelor.android.crossword.util.GamesManager
import com.belmelor.android.crossword.util.AppUtils

import com.belmelor.android.crossword.AppResources.ViewIds

import java.lang.ref.WeakReference

import javax.inject.Inject

class GoogleGamesAccountActivity : BaseThemedActivity(), GamesManager.GameStateCallback, GamesManager.SignInListener {

    /**
     * Filled by the app component in onCreate; as a lateinit property, reading it before injection
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var googleGamesHelper: GamesManager

    /**
     * Passes every result to the manager after the superclass has handled it, so flows the manager
     * started from this activity can finish.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        googleGamesHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_google_games)
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.title_gpgm)

        // Injection must come before updateSignInState and the click wiring below, because both
        // read googleGamesHelper.
        val app = applicationContext as App
        app.getAppComponent().inject(this)

        WeakActivityListener(this)

        // Sets the first visibility of the cards from the manager's current state, before any
        // callback arrives.
        updateSignInState()

        // Captured so the click lambdas can pass this activity explicitly to the private handlers.
        val activity = this
        findViewById<CardView>(ViewIds.cv_achievements)
            .setOnClickListener { v -> onAchievementsClick(activity, v) }

        findViewById<CardView>(ViewIds.cv_leaderboards)
            .setOnClickListener { v -> onLeaderboardsClick(activity, v) }

        findViewById<Button>(ViewIds.btn_saved_games)
            .setOnClickListener { v -> onSavedGamesClick(activity, v) }

        findViewById<Button>(ViewIds.btn_load)
            .setOnClickListener { v -> onLoadGamesClick(activity, v) }

        findViewById<Button>(ViewIds.btn_save)
            .setOnClickListener { v -> onSaveGamesClick(activity, v) }

        findViewById<Button>(ViewIds.btn_logout)
            .setOnClickListener { v -> onSignOutClick(activity, v) }

        // Called here and again in onStart, so on first launch the manager receives this activity
        // twice.
        googleGamesHelper.onStart(this)

        // The checkbox shows the stored option; a changed value is written back only in onPause.
        val saveOnStart = findViewById<CheckBox>(ViewIds.cb_option)
        saveOnStart.isChecked = googleGamesHelper.isOptionChecked()

        // An unavailable or outdated Play Services install still leaves the screen open; the user
        // gets this toast, plus the error dialog when the problem is user-resolvable.
        if (!checkPlayServices(this))
            App.showToast(getString(R.string.toast_update_google_play_services))

    }

    /**
     * Returns true only when GoogleApiAvailability reports SUCCESS. Any other code returns false,
     * and for a resolvable code a dialog is shown first.
     */
    fun checkPlayServices(activity: Activity): Boolean {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(activity)
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(activity, result,
                    2404).show()
            }
            return false
        }
        return true
    }

    override fun onPause() {
        super.onPause()

        // Writing the option here keeps the user's choice even if they leave the screen without
        // any other action.
        val saveOnStart = findViewById<CheckBox>(ViewIds.cb_option)
        googleGamesHelper.setOptionChecked(saveOnStart.isChecked)
    }

    override fun onStart() {
        super.onStart()

        googleGamesHelper.onStart(this)
    }

    override fun onStop() {
        super.onStop()
        googleGamesHelper.onStop(this)
    }

    private fun onLeaderboardsClick(activity: GoogleGamesAccountActivity, v: View) {
        activity.googleGamesHelper.showLeaderboards(activity)
    }

    private fun onSavedGamesClick(activity: GoogleGamesAccountActivity, v: View) {
        activity.googleGamesHelper.showSavedGames(activity)
    }

    /**
     * Only Load and Save are toggled; the other controls stay usable while a save or load is
     * running.
     */
    private fun setButtonsEnabled(enabled: Boolean) {
        findViewById<Button>(ViewIds.btn_load).isEnabled = enabled
        findViewById<Button>(ViewIds.btn_save).isEnabled = enabled
    }

    /**
     * The buttons are disabled and the progress bar shown before the request, so a second tap
     * cannot start an overlapping operation; the load callbacks undo both.
     */
    private fun onLoadGamesClick(activity: GoogleGamesAccountActivity, v: View) {
        activity.setButtonsEnabled(false)
        val pbProgress = activity.findViewById<ProgressBar>(ViewIds.pb_save_load)
        AppUtils.setVisible(pbProgress, true)
        activity.googleGamesHelper.loadGame(activity)
    }

    /**
     * Uses the same guard as loading; onSaveSuccess or onSaveError re-enables the buttons and
     * hides the progress bar.
     */
    private fun onSaveGamesClick(activity: GoogleGamesAccountActivity, v: View) {
        activity.setButtonsEnabled(false)
        val pbProgress = activity.findViewById<ProgressBar>(ViewIds.pb_save_load)
        AppUtils.setVisible(pbProgress, true)
        activity.googleGamesHelper.saveGame(activity)
    }

    private fun onSignOutClick(activity: GoogleGamesAccountActivity, v: View) {
        activity.googleGamesHelper.signOut(activity)
    }

    private fun onAchievementsClick(activity: GoogleGamesAccountActivity, v: View) {
        activity.googleGamesHelper.showAchievements(activity)
    }

    /**
     * Each of the five result callbacks ends in the same state: Load and Save enabled and the
     * progress bar hidden. They differ only in the toast text and in whether it is shown before or
     * after the controls are restored.
     */
    override fun onSaveError() {
        App.showToast(getString(R.string.error_gpgm_save))
        setButtonsEnabled(true)
        val pbProgress = findViewById<ProgressBar>(ViewIds.pb_save_load)
        AppUtils.setVisible(pbProgress, false)
    }

    override fun onLoadError() {
        App.showToast(getString(R.string.error_gpgm_load))
        setButtonsEnabled(true)
        val pbProgress = findViewById<ProgressBar>(ViewIds.pb_save_load)
        AppUtils.setVisible(pbProgress, false)
    }

    override fun onSaveSuccess() {
        setButtonsEnabled(true)
        val pbProgress = findViewById<ProgressBar>(ViewIds.pb_save_load)
        AppUtils.setVisible(pbProgress, false)
        App.showToast(getString(R.string.gpg_saved_games_save_success))
    }

    override fun onLoadNotFound() {
        App.showToast(getString(R.string.error_gpgm_load_not_found))
        setButtonsEnabled(true)
        val pbProgress = findViewById<ProgressBar>(ViewIds.pb_save_load)
        AppUtils.setVisible(pbProgress, false)
    }

    override fun onLoadSuccess() {
        setButtonsEnabled(true)
        val pbProgress = findViewById<ProgressBar>(ViewIds.pb_save_load)
        AppUtils.setVisible(pbProgress, false)
        App.showToast(getString(R.string.gpg_saved_games_load_success))
    }

    /**
     * The user counts as signed in only if the manager says so and also returns a non-empty name.
     * For example, isSignedIn true with an empty name still shows the sign-in card and hides
     * everything else. The sign-in card's visibility is always the opposite of the account
     * controls'.
     */
    private fun updateSignInState() {
        val userName = googleGamesHelper.getPlayerName()
        val isSignedIn = googleGamesHelper.isSignedIn() && !userName.isNullOrEmpty()

        val profile = findViewById<CardView>(ViewIds.cv_sign_in)
        AppUtils.setVisible(profile, !isSignedIn)

        AppUtils.setVisible(findViewById<CardView>(ViewIds.cv_achievements), isSignedIn)
        AppUtils.setVisible(findViewById<CardView>(ViewIds.cv_leaderboards), isSignedIn)
        AppUtils.setVisible(findViewById<CardView>(ViewIds.cv_saved_games), isSignedIn)
        AppUtils.setVisible(findViewById<Button>(ViewIds.btn_logout), isSignedIn)

        if (isSignedIn) {
            AppUtils.setVisible(findViewById<CardView>(ViewIds.cv_user), true)

            val tvUserName = findViewById<TextView>(ViewIds.tv_user_name)
            tvUserName.text = userName
            // With no avatar URI, the image view is hidden rather than left showing an earlier
            // picture.
            val imageUri = googleGamesHelper.getPlayerImageUri()
            if (imageUri != null) {
                val mgr = ImageManager.create(this)
                mgr.loadImage(findViewById<ImageView>(ViewIds.iv_avatar), imageUri)
                AppUtils.setVisible(findViewById<ImageView>(ViewIds.iv_avatar), true)
            } else {
                AppUtils.setVisible(findViewById<ImageView>(ViewIds.iv_avatar), false)
            }
        } else {
            AppUtils.setVisible(findViewById<CardView>(ViewIds.cv_user), false)
        }
    }

    /**
     * A disconnect goes through the same check as startup, so the screen falls back to the sign-in
     * card once the manager no longer reports a signed-in player with a name.
     */
    override fun onDisconnect() {
        updateSignInState()
    }

    /**
     * The name is not displayed from here; the screen only re-reads the sign-in state.
     */
    override fun onSignedIn(displayName: String) {
        updateSignInState()
    }


    /**
     * Forwards each save and load result to the activity through a weak reference, so the listener
     * does not keep the activity in memory. Once the activity has been garbage-collected, results
     * are dropped silently.
     */
    private class WeakActivityListener(activity: GoogleGamesAccountActivity) : GamesManager.GameStateCallback {
        private val activityRef: WeakReference<GoogleGamesAccountActivity>

        init {
            this.activityRef = WeakReference(activity)
        }

        override fun onSaveError() {
            // get() returns null after collection, and the safe call then does nothing.
            val activity = activityRef.get()
            activity?.onSaveError()

        }

        override fun onLoadError() {
            val activity = activityRef.get()
            activity?.onLoadError()

        }

        override fun onSaveSuccess() {
            val activity = activityRef.get()
            activity?.onSaveSuccess()

        }

        override fun onLoadNotFound() {
            val activity = activityRef.get()
            activity?.onLoadNotFound()

        }

        override fun onLoadSuccess() {
            val activity = activityRef.get()
            activity?.onLoadSuccess()

        }
    }
}
