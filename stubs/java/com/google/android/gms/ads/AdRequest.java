/*
 * Stand-in for the ad service's request (com.google.android.gms.ads.AdRequest). It carries
 * nothing: the ads stand-in AdView takes it and loads no ad.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
