// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad service is reached here.
package com.facebook.ads;

/** An ad, handed back to its listener. */
public interface Ad {
}
