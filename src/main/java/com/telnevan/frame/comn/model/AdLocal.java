/*
 * ActiveAndroid row in table AdLocal linking an ad id to an operation string; the operation can be
 * set but has no getter in this class.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 本地广告任务记录
 */
@Table(name = "AdLocal")
public class AdLocal extends Model {

    public AdLocal() {
    }

    @Column(name = "adid")
    private String adid;
    @Column(name = "operation")
    private String operation;

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }
}
