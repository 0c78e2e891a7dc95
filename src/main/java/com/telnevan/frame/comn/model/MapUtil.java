/*
 * Item/value text pairs in table MapUtil; callers set both fields and call the inherited save,
 * after which only val can be read back from a loaded row.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 本地键值表
 */
@Table(name = "MapUtil")
public class MapUtil extends Model {

    public MapUtil() {
    }

    // 同一item再次保存时替换旧行
    @Column(name = "item", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String item;
    @Column(name = "val")
    private String val;

    public void setItem(String item) {
        this.item = item;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
