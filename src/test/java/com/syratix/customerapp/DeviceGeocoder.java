package com.syratix.customerapp;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The device's geocoder, played by the test: every Geocoder the app makes answers with these. */
@Implements(Geocoder.class)
public class DeviceGeocoder {

	static List<Address> addresses = new ArrayList<>();

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		return addresses.subList(0, Math.min(maxResults, addresses.size()));
	}
}
