/*
 * ActiveAndroid row in table Message holding one message-center entry with a title, content and
 * two time fields, all stored as text.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 消息中心条目
 */
@Table(name = "Message")
public class Message extends Model {

    public Message() {
    }

    @Column(name = "addTime")
    private String addTime;
    @Column(name = "content")
    private String content;
    /**
     * Milliseconds kept as text, so convert with Long.parseLong before building a date or sorting;
     * as strings, "999" sorts after "1000".
     */
    @Column(name = "showTime")
    private String showTime;//毫秒时间
    @Column(name = "title")
    private String title;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
