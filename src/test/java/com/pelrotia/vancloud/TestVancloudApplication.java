package com.pelrotia.vancloud;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric picks this class up in place of the manifest's application: Robolectric gives no
 * native library folder, so SoLoader is put in test mode before the app initializes Fresco.
 */
public class TestVancloudApplication extends VancloudApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
