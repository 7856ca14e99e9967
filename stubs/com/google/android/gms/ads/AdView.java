package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads banner view; ads are off in this app (PET_ON_ADMOB). */
public class AdView {
}
