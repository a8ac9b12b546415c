// Stand-in for the ads SDK (not served by the registries here): a request holds its test devices.
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    final Set<String> mTestDevices;

    AdRequest(Set<String> testDevices) {
        mTestDevices = testDevices;
    }

    public static final class Builder {
        private final Set<String> mTestDevices = new HashSet<>();

        public Builder addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(mTestDevices);
        }
    }
}
