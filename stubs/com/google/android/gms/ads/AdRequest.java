package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for an AdMob ad request: the test devices it names. */
public final class AdRequest {
    public final List<String> testDevices;

    AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static final class Builder {
        private final List<String> testDevices = new ArrayList<String>();

        /** Names a test device. */
        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }
}
