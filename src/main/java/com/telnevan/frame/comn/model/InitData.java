/*
 * Name/value text pairs in table InitData, readable through getValue.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 初始化键值数据(如定位坐标BaiduLat/BaiduLng)
 */
@Table(name = "InitData")
public class InitData extends Model {

    public InitData() {
    }

    // 同名再次保存时替换旧行
    @Column(name = "name", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String name;
    @Column(name = "value")
    private String value;

    /**
     * 按name保存一条数据,已有同名数据时替换
     */
    public static void save(String name, String value) {
        // A fresh instance is built on each call instead of loading the stored row, so once the
        // old row is replaced its Id is not kept.
        InitData data = new InitData();
        data.name = name;
        data.value = value;
        data.save();
    }

    public String getValue() {
        return value;
    }
}
