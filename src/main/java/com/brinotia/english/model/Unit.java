/*
 * Data holder for a unit within a grade, keyed by grade and unit numbers. getDataUrl turns the
 * data field into a download address.
 */
package com.brinotia.english.model;

import cn.quavotia.data.Config;

/**
 * 年级的单元（旧版）。data 为资源 zip 地址，空表示没有资源。
 */
public class Unit {
    private int grade;
    private int unit;
    private int version;
    private int amount;
    private String name;
    private String data;

    public int getGrade() { return grade; }
    public void setGrade(int grade) { this.grade = grade; }
    public int getUnit() { return unit; }
    public void setUnit(int unit) { this.unit = unit; }
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }

    /**
     * Follows the same rule as DanYuan.getZipUrl, but uses Config's data server. Data starting
     * with "http" is returned as is; anything else is appended directly to the server string.
     */
    public String getDataUrl() {
        if (data != null && data.startsWith("http")) {
            return data;
        }
        return Config.getInstance().getDataServer() + data;
    }
}
