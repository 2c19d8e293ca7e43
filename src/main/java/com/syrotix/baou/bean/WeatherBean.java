/*
 * Nests the reply in three levels: forecasts, then casts per forecast, then the day weather and
 * the day and night temperatures per cast. Each level is a plain holder whose field names match
 * the JSON keys exactly.
 */
package com.syrotix.baou.bean;

import java.util.List;

/**
 * Weather forecast reply: forecasts, each with its daily casts.
 */
public class WeatherBean {
    /**
     * The list is null until filled. Reaching a cast takes
     * getForecasts().get(i).getCasts().get(j), which needs both lists to be non-null and long
     * enough.
     */
    private List<ForecastsBean> forecasts;

    public List<ForecastsBean> getForecasts() {
        return forecasts;
    }

    public void setForecasts(List<ForecastsBean> forecasts) {
        this.forecasts = forecasts;
    }

    /**
     * The class is static, so it can be built without an enclosing WeatherBean.
     */
    public static class ForecastsBean {
        private List<CastsBean> casts;

        public List<CastsBean> getCasts() {
            return casts;
        }

        public void setCasts(List<CastsBean> casts) {
            this.casts = casts;
        }

        public static class CastsBean {
            private String dayweather;
            /**
             * Temperatures are strings as sent, so comparing or averaging them needs parsing
             * first.
             */
            private String daytemp;
            private String nighttemp;

            public String getDayweather() {
                return dayweather;
            }

            public void setDayweather(String dayweather) {
                this.dayweather = dayweather;
            }

            public String getDaytemp() {
                return daytemp;
            }

            public void setDaytemp(String daytemp) {
                this.daytemp = daytemp;
            }

            public String getNighttemp() {
                return nighttemp;
            }

            public void setNighttemp(String nighttemp) {
                this.nighttemp = nighttemp;
            }
        }
    }
}
