/*
 * Stand-in for the AdMob mediation adapter class (the ad service is not rebuilt here): only the
 * key under which the app adds its network extras.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
