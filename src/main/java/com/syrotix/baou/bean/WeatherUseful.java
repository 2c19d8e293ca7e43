/*
 * Carries the weather values shown by the weather module and formats two of them for display on
 * read. getNowHumidity adds a label and a percent sign, and getUpdateTime turns a stored timestamp
 * into an "updated at HH:mm" label, falling back to the current clock time. All other accessors
 * pass values through unchanged.
 */
package com.syrotix.baou.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 此类为天气模块所使用到的有用的信息
 */

public class WeatherUseful implements Serializable {

    /**
     * Fixed stream version; changing it breaks deserialization of older serialized instances.
     */
    private static final long serialVersionUID = 2857560219846763640L;
    private String city;
    private String nowTemperature;
    private String nowTemperatureRange;
    private String nowHumidity;
    /**
     * Plain int, so it is 0 when the no-argument constructor is used.
     */
    private int nowWeatherImage;
    private String nowWeatherName;
    /**
     * The tow fields form a second temperature, image and name group, parallel to the now fields.
     */
    private String towTemperature;
    private int towWeatherImage;
    private String towWeatherName;
    private String updateTime;

    /**
     * Leaves every String null and both image ints at 0.
     */
    public WeatherUseful() {
    }

    /**
     * Assigns each argument as-is, with no formatting; formatting happens only in the getters.
     */
    public WeatherUseful(String city, String nowTemperature, String nowTemperatureRange, String nowHumidity, int nowWeatherImage,
                         String nowWeatherName, String towTemperature, int towWeatherImage, String towWeatherName, String updateTime) {
        this.city = city;
        this.nowTemperature = nowTemperature;
        this.nowTemperatureRange = nowTemperatureRange;
        this.nowHumidity = nowHumidity;
        this.nowWeatherImage = nowWeatherImage;
        this.nowWeatherName = nowWeatherName;
        this.towTemperature = towTemperature;
        this.towWeatherImage = towWeatherImage;
        this.towWeatherName = towWeatherName;
        this.updateTime = updateTime;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNowTemperature() {
        return nowTemperature;
    }

    public void setNowTemperature(String nowTemperature) {
        this.nowTemperature = nowTemperature;
    }

    public String getNowTemperatureRange() {
        return nowTemperatureRange;
    }

    public void setNowTemperatureRange(String nowTemperatureRange) {
        this.nowTemperatureRange = nowTemperatureRange;
    }

    public String getNowHumidity() {
        // A stored "65" returns "空气湿度 65%". A null or empty value is returned unchanged, so
        // callers may get null.
        if (!TextUtils.isEmpty(nowHumidity)) return "空气湿度 " + nowHumidity + "%";
        return nowHumidity;
    }

    public void setNowHumidity(String nowHumidity) {
        this.nowHumidity = nowHumidity;
    }

    public int getNowWeatherImage() {
        return nowWeatherImage;
    }

    public void setNowWeatherImage(int nowWeatherImage) {
        this.nowWeatherImage = nowWeatherImage;
    }

    public String getNowWeatherName() {
        return nowWeatherName;
    }

    public void setNowWeatherName(String nowWeatherName) {
        this.nowWeatherName = nowWeatherName;
    }

    public String getTowTemperature() {
        return towTemperature;
    }

    public void setTowTemperature(String towTemperature) {
        this.towTemperature = towTemperature;
    }

    public int getTowWeatherImage() {
        return towWeatherImage;
    }

    public void setTowWeatherImage(int towWeatherImage) {
        this.towWeatherImage = towWeatherImage;
    }

    public String getTowWeatherName() {
        return towWeatherName;
    }

    public void setTowWeatherName(String towWeatherName) {
        this.towWeatherName = towWeatherName;
    }

    public String getUpdateTime() {
        // An updateTime whose time part is 14:05:30 returns "更新于 14:05". The input must match
        // yyyy-MM-dd HH:mm:ss.
        if (!TextUtils.isEmpty(updateTime)) {
            try {
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                Date date = sdf1.parse(updateTime);
                return "更新于 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
            } catch (ParseException e) {
                // On a parse failure the stack trace is printed and control falls through to the
                // fallback below.
                e.printStackTrace();
            }
        }
        // Reached when updateTime is empty or unparseable. It returns the current time as HH:mm
        // without the 更新于 prefix, so the label's shape differs from the parsed case.
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(System.currentTimeMillis());
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
