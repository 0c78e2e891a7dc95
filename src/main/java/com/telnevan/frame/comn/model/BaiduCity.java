/*
 * Plain value holder for a city: name, pinyi spelling, citycode and cityId, filled by the single
 * constructor and exposed as public mutable fields.
 */
package com.telnevan.frame.comn.model;

public class BaiduCity {
    public String name;//城市名字
    public String pinyi;//城市拼音
    public int citycode;//百度city_code
    public int cityId;//分站ID

    public BaiduCity(String name, String pinyi, int citycode, int cityId) {
        this.name = name;
        this.pinyi = pinyi;
        this.citycode = citycode;
        this.cityId = cityId;
    }
}
