// Stand-in for Baidu LocSDK's LocationClient: reports Android's last known location (and its Geocoder address) on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class LocationClient {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BDLocationListener mListener;
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;
    private final Runnable mScan = new Runnable() {
        public void run() {
            locate();
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only the last listener set is kept, unlike Baidu's client, which keeps every registered
     * listener.
     */
    public void registerLocationListener(BDLocationListener listener) {
        mListener = listener;
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            locate();
        }
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mScan);
    }

    private void locate() {
        new Thread(new Runnable() {
            public void run() {
                // Each call rereads Android's last known location and asks for no new fix, unlike
                // Baidu's client, which locates afresh each scan span.
                final BDLocation location = lastKnown();
                mHandler.post(new Runnable() {
                    public void run() {
                        if (!mStarted) {
                            return;
                        }
                        // With no last known location the listener is not called, unlike Baidu's
                        // SDK, which reports a failure loc type.
                        if (location != null && mListener != null) {
                            mListener.onReceiveLocation(location);
                        }
                        if (mStarted && mOption.scanSpan >= 1000) {
                            mHandler.postDelayed(mScan, mOption.scanSpan);
                        }
                    }
                });
            }
        }).start();
    }

    private BDLocation lastKnown() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            if (!mOption.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
                continue;
            }
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException e) {
            }
        }
        if (best == null) {
            return null;
        }
        BDLocation location = new BDLocation(LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? 61 : 161,
                best.getLatitude(), best.getLongitude());
        if (mOption.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(mContext).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    location.mProvince = addresses.get(0).getAdminArea();
                    location.mCity = addresses.get(0).getLocality();
                    location.mDistrict = addresses.get(0).getSubLocality();
                }
            } catch (IOException e) {
            }
        }
        return location;
    }
}
