// Stand-in for com.michaelflisar.gdprdialog.helper.GDPRPreperationData (GDPRDialog library, JitPack, not
// served here): what GDPR.checkIfNeedsToBeShown found before the dialog is asked for.
package com.michaelflisar.gdprdialog.helper;

import com.michaelflisar.gdprdialog.GDPRLocation;

public class GDPRPreperationData {
    private final GDPRLocation location;

    public GDPRPreperationData(GDPRLocation location) {
        this.location = location;
    }

    public GDPRLocation getLocation() {
        return location;
    }
}
