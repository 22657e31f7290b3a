// Stand-in for io.fabric.sdk.android.Kit (Fabric SDK, not served here): one SDK part that Fabric.with
// starts.
package io.fabric.sdk.android;

/**
 * Empty here, unlike the SDK's Kit, which declares abstract methods.
 */
public abstract class Kit {
}
