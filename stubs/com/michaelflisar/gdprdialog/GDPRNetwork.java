// Stand-in for com.michaelflisar.gdprdialog.GDPRNetwork (GDPRDialog library, JitPack, not served here):
// one service named in the consent dialog.
package com.michaelflisar.gdprdialog;

public class GDPRNetwork {
    private final String name;
    private final String link;
    private final boolean isAdNetwork;

    public GDPRNetwork(String name, String link, boolean isAdNetwork) {
        this.name = name;
        this.link = link;
        this.isAdNetwork = isAdNetwork;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public boolean isAdNetwork() {
        return isAdNetwork;
    }
}
