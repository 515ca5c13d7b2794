package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client, which is the device's positioning. It hands on to
 * Android's LocationManager (the last known fix, then updates from each provider there is) and
 * to Geocoder for the address, and tells the listeners on the main thread. Coordinates are
 * passed on as the device gives them.
 */
public class LocationClient implements LocationListener {
	private Context context;
	private Geocoder geocoder;
	private LocationClientOption option = new LocationClientOption();
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
		this.context = context;
		geocoder = new Geocoder(context);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		for (String provider : manager.getProviders(true)) {
			if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				continue;
			}
			Location known = manager.getLastKnownLocation(provider);
			if (known != null && (last == null || known.getTime() > last.getTime())) {
				last = known;
			}
			manager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
		}
		if (last != null) {
			onLocationChanged(last);
		}
	}

	@Override
	public void onLocationChanged(Location fix) {
		String addrStr = null;
		String street = null;
		if (option.needAddress && Geocoder.isPresent()) {
			try {
				List<Address> found = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					Address address = found.get(0);
					addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
					street = address.getThoroughfare();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(), addrStr, street);
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
