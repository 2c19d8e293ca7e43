/*
 * Builds one fixed-width text record for a band measurement from a device section, an operator
 * section, a date, a timestamp and a measurement section. RecordBuilder fills a single BandRecord
 * in place. toString then joins the fields in a fixed order, cutting or space-padding each through
 * padTo so that column positions depend only on widths. The device and operator sections are 80
 * characters each, and the measurement section grows with its count.
 */
package com.jalveto.baou.module.band.core;

import android.text.TextUtils;


import java.text.SimpleDateFormat;
import java.util.Locale;

public class BandRecord {
    private String bond = "bond";
    private DeviceInfo deviceInfo;
    private OperatorInfo operatorInfo;
    private String date;
    private String timestamp;
    private String reserved = "Reserved";
    private MeasureInfo measureInfo;

    @Override
    public String toString() {
        // deviceInfo, operatorInfo and measureInfo must all be set before this runs, since each is
        // dereferenced. The date is appended unpadded, so its width is whatever the formatter
        // produced, while a timestamp longer than 8 characters keeps only its first 8.
        return padTo(bond, 8)
                + deviceInfo.toString()
                + operatorInfo.toString()
                + date
                + padTo(timestamp, 8)
                + padTo(reserved, 44)
                + measureInfo.toString();
    }

    /**
     * Returns exactly length characters: a longer source is cut, a shorter one is right-padded
     * with spaces, and null or empty gives all spaces. For example, padTo("bond", 8) gives "bond"
     * plus four spaces, and padTo("Reserved", 44) gives eight letters plus 36 spaces.
     */
    public static String padTo(String source, int length) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(source)) {
            // Leaving the builder empty for a null source keeps the column blank instead of
            // holding the text "null".
            builder = new StringBuilder(source.length() > length ? source.substring(0, length) : source);
        }
        int blankLength = length - builder.length();
        while (blankLength > 0) {
            builder.append(" ");
            blankLength--;
        }
        return builder.toString();
    }

    public static class OperatorInfo {
        private String startDate;
        private String code = "0";
        private String technician = "Technician";
        private String operator = "xxx";
        private String note = "";

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public String getStartDate() {
            // A missing start date becomes an empty string, so the operator line never contains
            // "null" here.
            return TextUtils.isEmpty(startDate) ? "" : startDate;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            // Fields are joined by single spaces before padding, so a long operator or note is cut
            // at the 80th character rather than spilling into the next section.
            builder.append("Startdate ").append(getStartDate()).append(" ").append(code).append(" ").append(technician).append(" ").append(getOperator()).append(" ").append(note);
            return padTo(builder.toString(), 80);
        }
    }

    public static class MeasureInfo {

        private String machineId;
        private String serialNumber;
        private int count = 4;
        private String[] values;
        private String info = null;
        private String type = "";
        private String lowLimit = "-4.5";
        private String highLimit = "4.5";
        private String unit = "";
        private String reference = "";
        private String result = null;
        private String status = "1";
        private String note = null;

        public String getMachineId() {
            return machineId;
        }

        public void setMachineId(String machineId) {
            this.machineId = machineId;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String[] getValues() {
            return values;
        }

        public void setValues(String[] values) {
            this.values = values;
        }

        @Override
        public String toString() {
            // With the default count of 4 the layout is 8 machine id, 8 serial number, 4 count, 4
            // values of 16 each, then each remaining field repeated 4 times in its own block
            // (80+8+8+8+8+8+80+8+32 = 240 per repetition), giving 20 + 64 + 960 = 1044 characters.
            StringBuilder builder = new StringBuilder();
            builder.append(padTo(getMachineId(), 8));
            builder.append(padTo(getSerialNumber(), 8));
            builder.append(padTo(String.valueOf(getCount()), 4));
            // If values is null or shorter than count, the exception ends this loop and the later
            // blocks are still appended, so the record comes out shorter than the width worked out
            // above.
            try {
                for (int i = 0; i < getCount(); i++) {
                    builder.append(padTo(getValues()[i], 16));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // info, result and note start as null and pass through padTo as blank columns.
            for (int i = 0; i < getCount(); i++) {
                builder.append(padTo(info, 80));
            }
            for (int i = 0; i < getCount(); i++) {
                builder.append(padTo(type, 8));
            }
            for (int i = 0; i < getCount(); i++) {
                builder.append(padTo(lowLimit, 8));
            }
            for (int i = 0; i < getCount(); i++) {
                builder.append(padTo(highLimit, 8));
            }
            for (int i = 0; i < getCount(); i++) {
                builder.append(padTo(unit, 8));
            }
            for (int i = 0; i < getCount(); i++) {
                builder.append(padTo(reference, 8));
            }
            for (int i = 0; i < getCount(); i++) {
                builder.append(padTo(result, 80));
            }
            for (int i = 0; i < getCount(); i++) {
                builder.append(padTo(status, 8));
            }
            for (int i = 0; i < getCount(); i++) {
                builder.append(padTo(note, 32));
            }
            return builder.toString();
        }
    }

    public static class DeviceInfo {
        private boolean bonded;
        private String name;
        private String address;
        private String modelName;
        private String code;

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public void setBonded(boolean bonded) {
            this.bonded = bonded;
        }

        public boolean isBonded() {
            return bonded;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return TextUtils.isEmpty(name) ? "" : name;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress() {
            return TextUtils.isEmpty(address) ? "default" : address;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            // A null model name is appended by StringBuilder as the text "null", unlike name and
            // address, whose getters substitute values for empty input.
            builder.append(getModelName()).append(" ")
                    .append(isBonded() ? "" : "")
                    .append(" ").append(getName())
                    .append(" ").append(getAddress());
            return padTo(builder.toString(), 80);
        }
    }

    public static class RecordBuilder {
        /**
         * Every setter writes into this one instance, and build returns it without copying, so
         * changes made after build still show up in the returned record.
         */
        private BandRecord record;

        public RecordBuilder() {
            this.record = new BandRecord();
        }

        public RecordBuilder setOperatorInfo(OperatorInfo operatorInfo) {
            this.record.operatorInfo = operatorInfo;
            return this;
        }

        public RecordBuilder setDeviceInfo(DeviceInfo deviceInfo) {
            this.record.deviceInfo = deviceInfo;
            return this;
        }

        public RecordBuilder setDate(long date) {
            this.record.date = new SimpleDateFormat("", Locale.getDefault()).format(date);
            return this;
        }

        public RecordBuilder setTimestamp(long timestamp) {
            // Stored as the decimal digits of the long; padTo later keeps only the first 8.
            this.record.timestamp = String.valueOf(timestamp);
            return this;
        }

        public RecordBuilder setMeasureInfo(MeasureInfo measureInfo) {
            this.record.measureInfo = measureInfo;
            return this;
        }

        public BandRecord build() {
            return this.record;
        }
    }
}
