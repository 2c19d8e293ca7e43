/*
 * Holds the reply as a list with one LivesBean per reported place. Each LivesBean gives the city,
 * the weather text, the temperature, the humidity and the report time, all as strings.
 */
package com.syrotix.baou.bean;

import java.util.List;

/**
 * Live weather reply: the current conditions per place.
 */
public class NowWeather {
    /**
     * Nothing sets a default, so the list is null until it is filled, and callers must check
     * before they iterate.
     */
    private List<LivesBean> lives;

    public List<LivesBean> getLives() {
        return lives;
    }

    public void setLives(List<LivesBean> lives) {
        this.lives = lives;
    }

    /**
     * The class is static, so an instance can be made without an enclosing NowWeather.
     */
    public static class LivesBean {
        private String city;
        private String weather;
        /**
         * Temperature and humidity stay text exactly as received, so any numeric use needs parsing
         * first.
         */
        private String temperature;
        private String humidity;
        /**
         * No key annotation renames this field, so it maps to a key spelled reporttime exactly.
         */
        private String reporttime;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getWeather() {
            return weather;
        }

        public void setWeather(String weather) {
            this.weather = weather;
        }

        public String getTemperature() {
            return temperature;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }

        public String getHumidity() {
            return humidity;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }

        public String getReporttime() {
            return reporttime;
        }

        public void setReporttime(String reporttime) {
            this.reporttime = reporttime;
        }
    }
}
