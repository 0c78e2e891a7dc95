/*
 * Starts a Baidu LocationClient on construction. On the first location it receives, it stores
 * latitude and longitude as strings through InitData and stops the client, so each instance
 * records one location.
 */
package com.welvozo.fdg.util.baidu;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.telnevan.frame.comn.model.InitData;

/**
 * 百度定位:取一次位置,存入InitData的BaiduLat/BaiduLng(无定位时为4.9E-324)
 */
public class BaiduLocation {

    public BaiduLocation(Context context) {
        final LocationClient client = new LocationClient(context.getApplicationContext());
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                InitData.save("BaiduLat", String.valueOf(location.getLatitude()));
                InitData.save("BaiduLng", String.valueOf(location.getLongitude()));
                // Stopping inside the callback ends updates after the first result; another
                // reading needs a new instance.
                client.stop();
            }
        });
        client.start();
    }
}
