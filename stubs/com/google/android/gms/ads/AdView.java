// Stand-in for AdMob's AdView: no ad is ever shown, so only its release is left.
package com.google.android.gms.ads;

public class AdView {

    public void destroy() {
    }
}
