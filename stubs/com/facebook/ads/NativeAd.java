// Stand-in for Facebook Audience Network's NativeAd: no ad is ever filled, so nothing is bound or held.
package com.facebook.ads;

public class NativeAd {

    public void destroy() {
    }

    public void unregisterView() {
    }
}
