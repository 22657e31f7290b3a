// Stand-in for com.michaelflisar.gdprdialog.GDPRSetup (GDPRDialog library, JitPack, not served here):
// the dialog's options, kept as given.
package com.michaelflisar.gdprdialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GDPRSetup {
    private final List<GDPRNetwork> networks;
    private String policyLink;
    private String[] publisherIds = new String[0];
    private GDPRLocationCheck[] requestLocationChecks = new GDPRLocationCheck[0];
    private boolean allowNoConsent = false;
    private boolean forceSelection = false;

    public GDPRSetup(GDPRNetwork... networks) {
        this.networks = Collections.unmodifiableList(Arrays.asList(networks));
    }

    public GDPRSetup withPrivacyPolicy(String policyLink) {
        this.policyLink = policyLink;
        return this;
    }

    public GDPRSetup withLoadAdMobNetworks(String... publisherIds) {
        // The ids are only kept here, whereas the library uses them to load the AdMob partner
        // networks shown in the dialog.
        this.publisherIds = publisherIds;
        return this;
    }

    public GDPRSetup withCheckRequestLocation(GDPRLocationCheck... checks) {
        this.requestLocationChecks = checks;
        return this;
    }

    public GDPRSetup withAllowNoConsent(boolean allowNoConsent) {
        this.allowNoConsent = allowNoConsent;
        return this;
    }

    public GDPRSetup withForceSelection(boolean forceSelection) {
        this.forceSelection = forceSelection;
        return this;
    }

    public List<GDPRNetwork> getNetworks() {
        return networks;
    }

    public String getPolicyLink() {
        return policyLink;
    }

    public String[] getPublisherIds() {
        return publisherIds;
    }

    public GDPRLocationCheck[] getRequestLocationChecks() {
        return requestLocationChecks;
    }

    public boolean allowNoConsent() {
        return allowNoConsent;
    }

    public boolean forceSelection() {
        return forceSelection;
    }
}
