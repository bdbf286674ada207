// Stand-in for Audience Network's Ad (Audience Network is not rebuilt): an ad the listeners are told about.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
