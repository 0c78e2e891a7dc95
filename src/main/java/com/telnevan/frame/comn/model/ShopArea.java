/*
 * Serializable holder of area fields, all public Strings, including level and parentId.
 */
package com.telnevan.frame.comn.model;

import java.io.Serializable;

public class ShopArea implements Serializable {
    public String id;
    public String areaName;
    public String delete;
    public String level;
    public String parentId;
}
