/*
 * Stand-in for FastBle (com.clj.fastble, not served by Maven Central): which device names a scan
 * keeps (exact or contained) and how long it runs. The Builder's a(...) methods are the names some
 * callers use for setDeviceName, setScanTimeOut and build.
 */
package com.clj.fastble.scan;

public class BleScanRuleConfig {

    private String[] deviceNames;
    private boolean fuzzy;
    private long scanTimeOut = 10000;

    /** True when no names are set, or the name equals (fuzzy: contains) one of them. */
    public boolean matches(String name) {
        if (deviceNames == null || deviceNames.length == 0) return true;
        if (name == null) return false;
        for (String wanted : deviceNames) {
            if (fuzzy ? name.contains(wanted) : name.equals(wanted)) return true;
        }
        return false;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {

        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setDeviceName(boolean fuzzy, String... names) {
            config.fuzzy = fuzzy;
            config.deviceNames = names;
            return this;
        }

        public Builder a(boolean fuzzy, String... names) {
            return setDeviceName(fuzzy, names);
        }

        public Builder setScanTimeOut(long timeOut) {
            config.scanTimeOut = timeOut;
            return this;
        }

        public Builder a(long timeOut) {
            return setScanTimeOut(timeOut);
        }

        public BleScanRuleConfig build() {
            return config;
        }

        public BleScanRuleConfig a() {
            return build();
        }
    }
}
