// Stand-in for Facebook Audience Network's AdView: no ad is ever shown, so only its release is left.
package com.facebook.ads;

public class AdView {

    public void destroy() {
    }
}
