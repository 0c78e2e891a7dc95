// Stand-in for the Baidu location SDK's client (not served): the position is what a device would feed, here the
// system property "baidu.location" ("lat,lng", set by a test or the start); without it, no fix (4.9E-324 both).
// start() reports once on the main looper, as the device's callback would arrive.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    /** The setting that gives the position: "lat,lng". */
    public static final String POSITION = "baidu.location";

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private boolean started;

    /**
     * The context is ignored, whereas the Baidu client uses it to run its location service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = read();
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static BDLocation read() {
        String value = System.getProperty(POSITION);
        if (value != null) {
            String[] parts = value.split(",");
            if (parts.length == 2) {
                try {
                    return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
                } catch (NumberFormatException ignored) {
                    // an unreadable setting is no fix
                }
            }
        }
        return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE);
    }
}
