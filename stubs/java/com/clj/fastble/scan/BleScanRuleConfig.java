// Stand-in for FastBle (com.clj.fastble, not served by Maven Central): scan filter (device names) and timeout.
package com.clj.fastble.scan;

public class BleScanRuleConfig {

    private String[] deviceNames;
    private boolean fuzzy;
    private long scanTimeOut = 10000;

    public String[] getDeviceNames() {
        return deviceNames;
    }

    public boolean isFuzzy() {
        return fuzzy;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    /** A device passes when no names are set, or its name equals (contains, when fuzzy) one of them. */
    public boolean accepts(String name) {
        if (deviceNames == null || deviceNames.length == 0) return true;
        if (name == null) return false;
        for (String n : deviceNames) {
            if (fuzzy ? name.contains(n) : name.equals(n)) return true;
        }
        return false;
    }

    public static class Builder {
        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setDeviceName(boolean fuzzy, String... names) {
            config.fuzzy = fuzzy;
            config.deviceNames = names;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            config.scanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return config;
        }

        /** Same as setDeviceName. */
        public Builder a(boolean fuzzy, String... names) {
            return setDeviceName(fuzzy, names);
        }

        /** Same as setScanTimeOut. */
        public Builder a(long timeOut) {
            return setScanTimeOut(timeOut);
        }

        /** Same as build. */
        public BleScanRuleConfig a() {
            return build();
        }
    }
}
