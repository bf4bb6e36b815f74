// Stand-in for AdMob's mediation adapter class: it only names the network that extras are meant for.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
