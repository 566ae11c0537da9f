/*
 * Stand-in for the ads SDK, which no registry here serves: only the members the activities call.
 * It serves no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
