package com.google.ads;

/** Stand-in for the ad library's request: ads are not served here, so it carries nothing. */
public class AdRequest {
}
