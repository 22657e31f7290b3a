// Stand-in for io.fabric.sdk.android.KitGroup (Fabric SDK, not served here): a kit made of other kits
// (Crashlytics holds Answers).
package io.fabric.sdk.android;

import java.util.Collection;

public interface KitGroup {
    Collection<? extends Kit> getKits();
}
