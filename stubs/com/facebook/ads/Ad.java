// Stand-in for Facebook Audience Network's com.facebook.ads.Ad: the ad handed to listeners.
package com.facebook.ads;

/**
 * Declares no methods, while the library's Ad declares destroy and getPlacementId.
 */
public interface Ad {
}
