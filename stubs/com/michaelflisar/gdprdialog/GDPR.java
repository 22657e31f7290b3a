// Stand-in for com.michaelflisar.gdprdialog.GDPR (GDPRDialog library, JitPack, not served here).
// It keeps the consent it is given (SharedPreferences "gdpr" once init ran, memory before that) and
// answers from it. showDialog has no UI: it records the request, and answerDialog (called by a test,
// standing for the user's tap) stores the chosen consent and reports it to the activity that asked.
package com.michaelflisar.gdprdialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;

import com.michaelflisar.gdprdialog.helper.GDPRPreperationData;

public class GDPR {

    public interface IGDPRCallback {
        void onConsentNeedsToBeRequested(GDPRPreperationData data);

        void onConsentInfoUpdate(GDPRConsentState consentState, boolean isNewState);
    }

    private static final String PREFS = "gdpr";
    private static final String KEY_CONSENT = "consent";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_DATE = "date";

    private static GDPR instance;

    private SharedPreferences prefs;
    private GDPRConsentState memoryState = new GDPRConsentState();
    private GDPRLocation requestLocation = GDPRLocation.UNDEFINED;

    private IGDPRCallback dialogCallback;
    private GDPRSetup dialogSetup;
    private GDPRLocation dialogLocation;

    public static synchronized GDPR getInstance() {
        if (instance == null) {
            instance = new GDPR();
        }
        return instance;
    }

    public GDPR init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return this;
    }

    public GDPRConsentState getConsentState() {
        if (prefs == null) {
            return memoryState;
        }
        return new GDPRConsentState(
                GDPRConsent.valueOf(prefs.getString(KEY_CONSENT, GDPRConsent.UNKNOWN.name())),
                GDPRLocation.valueOf(prefs.getString(KEY_LOCATION, GDPRLocation.UNDEFINED.name())),
                prefs.getLong(KEY_DATE, 0));
    }

    public boolean setConsent(GDPRConsentState state) {
        if (prefs == null) {
            memoryState = state;
            return true;
        }
        return prefs.edit()
                .putString(KEY_CONSENT, state.getConsent().name())
                .putString(KEY_LOCATION, state.getLocation().name())
                .putLong(KEY_DATE, state.getDate())
                .commit();
    }

    public void resetConsent() {
        setConsent(new GDPRConsentState());
    }

    /**
     * A known consent is reported through onConsentInfoUpdate(state, false); an unknown one asks the
     * activity to request it, with the location set by setRequestLocation (UNDEFINED until then,
     * since the stand-in runs no location check).
     */
    public <T extends AppCompatActivity & IGDPRCallback> void checkIfNeedsToBeShown(T activity, GDPRSetup setup) {
        // The setup is not read here, unlike the library, which runs the location checks the setup
        // names before it answers.
        GDPRConsentState state = getConsentState();
        if (state.getConsent() != GDPRConsent.UNKNOWN) {
            activity.onConsentInfoUpdate(state, false);
        } else {
            activity.onConsentNeedsToBeRequested(new GDPRPreperationData(requestLocation));
        }
    }

    /** Records the request; the dialog counts as shown until answerDialog is called. */
    public <T extends AppCompatActivity & IGDPRCallback> void showDialog(T activity, GDPRSetup setup, GDPRLocation location) {
        dialogCallback = activity;
        dialogSetup = setup;
        dialogLocation = location;
    }

    // --- stand-in controls (the user's side and the location check) ---

    public void setRequestLocation(GDPRLocation location) {
        requestLocation = location;
    }

    public boolean isDialogShown() {
        return dialogCallback != null;
    }

    public GDPRSetup getDialogSetup() {
        return dialogSetup;
    }

    public GDPRLocation getDialogLocation() {
        return dialogLocation;
    }

    /** The user's choice in the shown dialog: stored, then reported as a new state. */
    public void answerDialog(GDPRConsent consent) {
        if (dialogCallback == null) {
            throw new IllegalStateException("no consent dialog is shown");
        }
        IGDPRCallback callback = dialogCallback;
        GDPRConsentState state = new GDPRConsentState(consent, dialogLocation);
        dialogCallback = null;
        dialogSetup = null;
        dialogLocation = null;
        setConsent(state);
        callback.onConsentInfoUpdate(state, true);
    }
}
