package com.quavaren.wallaby;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public interface AdvertisingIdInterface {
    /** The advertising id, or null when it is unknown or ad tracking is limited. */
    String getAdvertisingId();

    void setAdvertisingIdInfo(AdvertisingIdClient.Info info);
}
