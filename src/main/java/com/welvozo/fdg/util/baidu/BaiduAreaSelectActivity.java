/*
 * Shows a city picker. Cities are read from a bundled raw text file into one list and sorted by
 * pinyin. CityAdapter shows that list, the letter bar scrolls within it, and a tap returns the
 * chosen city's name and cityId as result extras before the screen finishes. loadCities must run
 * before the adapter is set, because the adapter reads the same list directly.
 */
package com.welvozo.fdg.util.baidu;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnevan.frame.comn.model.BaiduCity;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择城市：随应用发布的城市表(res/raw/baidu_city.txt: 名字,拼音,百度city_code,分站ID)按拼音排序，
 * 右侧字母条跳到该字母；选中后 RESULT_OK 交回 selectCityName、selectCityId(分站ID)
 */
public class BaiduAreaSelectActivity extends BaseUI {

    /**
     * Filled once by loadCities and then sorted. Its positions are the ListView positions the
     * click and letter handlers use, so the order must stay fixed once the adapter is set.
     */
    private List<BaiduCity> cities = new ArrayList<BaiduCity>();
    private ListView listView;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_util_baidu_area_select);
        getTitleView().setContent("选择城市");
        loadCities();
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new CityAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaiduCity city = cities.get(position);
                Intent data = new Intent();
                data.putExtra("selectCityName", city.name);
                // cityId is sent as a String, so the receiver must read it with getStringExtra.
                data.putExtra("selectCityId", String.valueOf(city.cityId));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        ((BaiduAreaSelectLetterListView) findViewById(R.id.letterList)).setOnTouchingLetterChangedListener(
                new BaiduAreaSelectLetterListView.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        // Linear scan over the sorted list, where the first match is the top of
                        // that letter's run. A letter with no cities, e.g. Q when no pinyin starts
                        // with q, leaves the list where it is.
                        for (int i = 0; i < cities.size(); i++) {
                            if (alpha(cities.get(i)).equals(s)) {
                                listView.setSelection(i);
                                return;
                            }
                        }
                    }
                });
    }

    private void loadCities() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    getResources().openRawResource(R.raw.baidu_city), "UTF-8"));
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    String[] city = line.split(",");
                    // Lines with fewer than four comma-separated fields, such as a blank line, are
                    // skipped. Fields past the fourth are ignored.
                    if (city.length < 4) continue;
                    cities.add(new BaiduCity(city[0], city[1], Integer.parseInt(city[2].trim()), Integer.parseInt(city[3].trim())));
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Collections.sort(cities, new Comparator<BaiduCity>() {
            @Override
            public int compare(BaiduCity a, BaiduCity b) {
                return a.pinyi.compareTo(b.pinyi);
            }
        });
    }

    /**
     * 拼音首字母(大写)，不是字母的归到"#"
     */
    private static String alpha(BaiduCity city) {
        // Example: pinyin "beijing" gives "B". An empty pinyin, or one starting with a digit,
        // gives "#", the first entry of the letter bar.
        char c = city.pinyi.length() > 0 ? Character.toUpperCase(city.pinyi.charAt(0)) : '#';
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    private class CityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_lv_util_baidu_area_select, null);
            }
            BaiduCity city = cities.get(position);
            TextView alpha = (TextView) convertView.findViewById(R.id.alpha);
            String letter = alpha(city);
            // 该字母的第一个城市上方显示字母
            if (position == 0 || !letter.equals(alpha(cities.get(position - 1)))) {
                alpha.setText(letter);
                alpha.setVisibility(View.VISIBLE);
            } else {
                alpha.setVisibility(View.GONE);
            }
            ((TextView) convertView.findViewById(R.id.name)).setText(city.name);
            return convertView;
        }
    }
}
