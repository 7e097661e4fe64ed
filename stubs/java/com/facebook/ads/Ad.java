// Stand-in for Facebook Audience Network's Ad (no ad network here): what the callbacks are handed.
package com.facebook.ads;

public interface Ad {
}
