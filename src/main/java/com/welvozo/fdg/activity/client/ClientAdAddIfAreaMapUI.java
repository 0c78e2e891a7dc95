/*
 * Map screen for picking where an ad is shown. A tap on the map, or the stored location at start,
 * sets the centre, and a SeekBar sets the radius in kilometres. The centre and radius are kept in
 * fields and handed back only by confirm(), which needs a centre to have been chosen. The MapView
 * needs resume, pause and destroy forwarded along with the Activity's own.
 */
package com.welvozo.fdg.activity.client;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.telnevan.frame.comn.model.InitData;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;

/**
 * 地图选点：投放中心(默认当前位置)和投放距离(公里)，确定后以结果码2交回 LNG、LAT(double)、DISTANCE(int)
 */
public class ClientAdAddIfAreaMapUI extends BaseUI {

    private static final int MIN_DISTANCE = 1;// 公里
    private static final int MAX_DISTANCE = 50;
    private static final int DEFAULT_DISTANCE = 5;

    private TextView point, distanceText;
    private SeekBar distance;
    private LatLng center;
    private MapView mapView;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_adadd_if_area_map);
        getTitleView().setContent("地图选点");
        point = (TextView) findViewById(R.id.point);
        distanceText = (TextView) findViewById(R.id.distanceText);
        distance = (SeekBar) findViewById(R.id.distance);
        // SeekBar progress starts at 0, so progress 0 to 49 is shifted by MIN_DISTANCE to give 1
        // to 50 km.
        distance.setMax(MAX_DISTANCE - MIN_DISTANCE);
        distance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                distanceText.setText(getDistance() + "公里");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Progress 4 gives the default 5 km.
        distance.setProgress(DEFAULT_DISTANCE - MIN_DISTANCE);
        // Shows the starting distance text directly rather than relying on the change listener.
        distanceText.setText(getDistance() + "公里");

        mapView = (MapView) findViewById(R.id.mapView);
        BaiduMap map = mapView.getMap();
        map.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                select(latLng);
            }
        });
        // 有定位时以当前位置为中心
        LatLng here = location();
        // Without a stored location, the map stays where it opens and no centre is chosen until
        // the user taps.
        if (here != null) {
            map.setMapStatus(MapStatusUpdateFactory.newLatLng(here));
            select(here);
        }
    }

    private void select(LatLng latLng) {
        center = latLng;
        // Longitude is printed first, to four places: 116.40387, 39.91489 shows as "116.4039,
        // 39.9149".
        point.setText(String.format("投放中心：%.4f, %.4f", latLng.longitude, latLng.latitude));
    }

    private int getDistance() {
        return distance.getProgress() + MIN_DISTANCE;
    }

    /**
     * 定位存下的位置；没有定位(无记录、0或4.9E-324)时为null
     */
    private LatLng location() {
        // Reads the two values saved under these names through ActiveAndroid; if either row is
        // missing, there is no location.
        InitData lat = new Select().from(InitData.class).where("name=?", "BaiduLat").executeSingle();
        InitData lng = new Select().from(InitData.class).where("name=?", "BaiduLng").executeSingle();
        if (lat == null || lng == null) {
            return null;
        }
        try {
            double la = Double.parseDouble(lat.getValue());
            double ln = Double.parseDouble(lng.getValue());
            // A 0 or Double.MIN_VALUE in either coordinate is taken as no fix; unparsable text
            // also gives null.
            if (la == 0 || ln == 0 || la == Double.MIN_VALUE || ln == Double.MIN_VALUE) {
                return null;
            }
            return new LatLng(la, ln);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    public void confirm(View v) {
        if (center == null) {
            alert("请在地图上点选投放中心");
            return;
        }
        Intent it = new Intent();
        // Coordinates go back as doubles and the distance as an int, which ClientAdAddIfUI reads
        // with getDoubleExtra and getIntExtra.
        it.putExtra("LNG", center.longitude);
        it.putExtra("LAT", center.latitude);
        it.putExtra("DISTANCE", getDistance());
        setResult(2, it);
        finish();
    }
}
