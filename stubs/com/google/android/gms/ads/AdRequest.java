/*
 * Stand-in for the ads SDK, which no registry here serves: only the members the activities call.
 * It serves no ad.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
