package com.syrotix.baou.bean.edf;

import android.text.TextUtils;
import android.text.format.DateFormat;
import com.syrotix.baou.helper.util.DateUtils;
import android.util.Log;

import com.syrotix.baou.helper.utils.LogUtils;
import com.syrotix.baou.helper.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * represents the EDF Header
 */
public class EDFHeader {

    /**
     * Fixed length of the version
     *
     * @see #version
     */
    private static int FIXED_LENGTH_VERSION = 8;

    /**
     * The header field widths sum to 8+80+80+8+8+8+44+8+8+4 = 256, the fixed header size that the
     * char[] constructor and toString check.
     */
    public static int FIXED_LENGTH_LOCAL_PATIENT_IDENTIFICATION = 80;

    public static int FIXED_LENGTH_LOCAL_RECORDING_IDENTIFIACTION = 80;

    public static int FIXED_LENGTH_START_DATE_EDF = 8;

    public static int FIXED_LENGTH_START_TIME_EDF = 8;

    public static int FIXED_LENGTH_NUMBER_OF_BYTES = 8;

    public static int FIXED_LENGTH_RESERVED = 44;

    public static int FIXED_LENGTH_NUMBER_OF_DATA_RECORDS = 8;

    public static int FIXED_LENGTH_DURAITON_OF_DATA_RECORD_IN_SECONDS = 8;

    public static int FIXED_LENGTH_NUMBER_OF_SIGNALS_IN_DATA_RECORD = 4;

    /**
     * If the version field is not provided to the constructor then this version should be populated
     */
    private static String VERSION_DEFAULT = "bond    ";

    /**
     * The value to be set for the reserved field for EDF+ continuous files.
     * <p/>
     * return EDF+ Continuous reserved field value
     *
     * @see #reserved
     */
    public static String EDFContinuous = "EDF+C";

    /**
     * The value to be set for the reserved field for EDF+ discontinuous files.
     * <p/>
     * return EDF+ Discontinuous reserved field value
     *
     * @see #reserved
     */
    public static String EDFDiscontinuous = "EDF+D";

    /**
     * True if this is an "EDF+" file type.  This is defaulted to false; it is set by the boolean constructor,
     * or by the constructor that accepts a char[] representation of the header when it finds an EDF+ type.
     * <p/>
     * return true if reserved field starts with "EDF+C" or "EDF+D"; false otherwise
     *
     * @see #reserved
     */
    private boolean isEDFPlus = false;

    /**
     * Version of this data format (Ascii : 8 bytes)
     */
    public String version = VERSION_DEFAULT;
    /**
     * Local patient identification
     */
    private EDFLocalPatientIdentification patientInformation;

    /**
     * Local recording identification
     */
    private EDFLocalRecordingIdentification recordingInformation;

    /**
     * Start date of recording
     */
    public String startDateEDF;

    /**
     * Start time of recording
     */
    public String startTimeEDF;

    /**
     * End time of recording
     */
    public Date endTimeEDF;

    /**
     * Start Date of Recording
     */
    public String startDate;

    /**
     * Start time of recording
     */
    private Date startDateTime;

    /**
     * Number of bytes in header record (8 ascii)
     */
    private int numberOfBytes = 0;

    private String numberOfBytesFixedLengthString = "0";

    /**
     * Reserved field (Ascii : 44 bytes) for EDF spec, EDF continuous or EDF Discontinuous
     */
    private String reserved;

    /**
     * Number of data records (Ascii : 8 bytes)
     */
    private int numberOfDataRecords = 0;

    private String numberOfDataRecordsFixedLengthString = "0";

    /**
     * Duration of a data record, in seconds (Ascii : 8 bytes)
     */
    private double durationOfDataRecordInSeconds = 0.011111111111111112;

    private String durationOfDataRecordInSecondsFixedLengthString = "0";

    /**
     * Number of signals (ns) in data record (Ascii : 4 bytes)
     */
    private int numberOfSignalsInDataRecord = 1;

    private String numberOfSignalsInDataRecordFixedLengthString = "0";


    /**
     * EDF Signal list
     */
    public List<EDFSignal> signals;

    /**
     * Holds the parsed header, then the signal part appended to it; toString replaces it with the
     * rebuilt header.
     */
    private StringBuilder strHeader = new StringBuilder();

    /**
     * Constructs a default EDF header instance that is not marked as EDF+.
     * <p/>
     * To mark it as EDF+, use the one argument boolean constructor and pass in true.
     */
    public EDFHeader() {
        initializeEDFHeader();
    }

    /**
     * Constructs a default EDF header instance
     * <p/>
     * isEDFPlus is set stating that this will become a EDF+ file
     *
     * @param isEDFPlus defines whether this will become and EDF+ or plain EDF file
     */
    public EDFHeader(boolean isEDFPlus) {
        this.isEDFPlus = isEDFPlus;
        initializeEDFHeader();
    }

    /**
     * Constructs a EDF header instance from a char[] representation of the header
     *
     * @param header A char[] representation of the header
     */
    public EDFHeader(char[] header) {
        // Only the 256-character fixed part is accepted here. The per-signal part goes to
        // parseSignals afterwards.
        if (header.length != 256)
            throw new IllegalArgumentException("Header must be 256 characters");

        // parseHeader writes into the caller's array, turning NUL characters into spaces.
        parseHeader(header);
    }

    public boolean isEDFPlus() {
        return isEDFPlus;
    }

    /**
     * Initiate an EDF header
     */
    private void initializeEDFHeader() {
        // The list starts empty, so numberOfSignalsInDataRecord below starts at 0.
        signals = new ArrayList<EDFSignal>();

        setVersion(VERSION_DEFAULT);
        // A null text pads to 80 spaces. The parser then finds fewer than four subfields and falls
        // back to its defaults.
        patientInformation = new EDFLocalPatientIdentification(getFixedLengthString(null, FIXED_LENGTH_LOCAL_PATIENT_IDENTIFICATION).toCharArray());
        recordingInformation = new EDFLocalRecordingIdentification(getFixedLengthString(null, FIXED_LENGTH_LOCAL_RECORDING_IDENTIFIACTION).toCharArray());

        // These patterns are placeholder text, each exactly 8 characters. toString writes both
        // fields unpadded, so any replacement must also be 8 characters.
        startDateEDF = "dd.MM.yy";
        startTimeEDF = "hh.mm.ss";
        endTimeEDF = DateUtils.getMinDate();
        startDate = DateFormat.format("yyyy-MM-dd", DateUtils.getMinDate()).toString();

        numberOfBytes = 0;
        numberOfDataRecords = 0;
        // This equals 1/90. Written through an 8-character field, it becomes "0.011111".
        durationOfDataRecordInSeconds = 0.011111111111111112;
        numberOfSignalsInDataRecord = signals.size();
        // toString appends reserved without padding, so it starts at 44 characters; setReserved
        // can change it.
        reserved = getFixedLengthString(isEDFPlus ? EDFContinuous : null, FIXED_LENGTH_RESERVED);
    }

    /**
     * @return version of edf header
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        // The value is cut or space-padded to exactly 8 characters.
        this.version = getFixedLengthString(version, FIXED_LENGTH_VERSION);
    }

    public EDFLocalPatientIdentification getPatientInformation() {
        return patientInformation;
    }

    public void setPatientInformation(EDFLocalPatientIdentification patientInformation) {

        Log.i("main", "str : " + patientInformation.toString());
        Log.i("main", "length : " + patientInformation.toString().length());

        // The rendered text must be exactly 80 characters. EDFLocalPatientIdentification.toString
        // always cuts or pads to 80.
        if (patientInformation.toString().length() != FIXED_LENGTH_LOCAL_PATIENT_IDENTIFICATION)
            throw new IllegalStateException("Patient Information must be " + FIXED_LENGTH_LOCAL_PATIENT_IDENTIFICATION + " characters fixed length");
        this.patientInformation = patientInformation;
    }

    public EDFLocalRecordingIdentification getRecordingInformation() {
        return recordingInformation;
    }

    public void setRecordingInformation(EDFLocalRecordingIdentification recordingInformation) {
        // This relies on the recording information rendering to exactly 80 characters.
        if (recordingInformation.toString().length() != FIXED_LENGTH_LOCAL_RECORDING_IDENTIFIACTION)
            throw new IllegalStateException("Recording Information must be " + FIXED_LENGTH_LOCAL_RECORDING_IDENTIFIACTION + " characters fixed length");

        this.recordingInformation = recordingInformation;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(Date startDateTime) {
        // "HH" is the 24-hour clock. The date and time fields each come out as 8 characters,
        // matching their widths.
        this.startDateEDF = TimeUtils.format(startDateTime, "dd.MM.yy");
        this.startTimeEDF = TimeUtils.format(startDateTime, "HH.mm.ss");
        this.startDate = TimeUtils.format(startDateTime, "yyyy-MM-dd");
        this.startDateTime = startDateTime;
    }

    public int getNumberOfBytes() {
        return numberOfBytes;
    }

    public void setNumberOfBytes(int numberOfBytes) {
        this.numberOfBytes = numberOfBytes;
        this.numberOfBytesFixedLengthString = getFixedLengthString(String.valueOf(numberOfBytes), FIXED_LENGTH_NUMBER_OF_BYTES);
    }

    public int getNumberOfDataRecords() {
        return numberOfDataRecords;
    }

    public void setNumberOfDataRecords(int numberOfDataRecords) {
        this.numberOfDataRecords = numberOfDataRecords;
        this.numberOfDataRecordsFixedLengthString = getFixedLengthString(String.valueOf(numberOfDataRecords), FIXED_LENGTH_NUMBER_OF_DATA_RECORDS);
    }

    public double getDurationOfDataRecordInSeconds() {
        return durationOfDataRecordInSeconds;
    }

    public void setDurationOfDataRecordInSeconds(double durationOfDataRecordInSeconds) {
        this.durationOfDataRecordInSeconds = durationOfDataRecordInSeconds;
        // Values longer than 8 characters are cut, e.g. 0.011111111111111112 becomes "0.011111";
        // 0.5 becomes "0.5" plus five spaces.
        this.durationOfDataRecordInSecondsFixedLengthString = getFixedLengthString(String.valueOf(durationOfDataRecordInSeconds), FIXED_LENGTH_DURAITON_OF_DATA_RECORD_IN_SECONDS);
    }

    public int getNumberOfSignalsInDataRecord() {
        return numberOfSignalsInDataRecord;
    }

    public void setNumberOfSignalsInDataRecord(int numberOfSignalsInDataRecord) {
        this.numberOfSignalsInDataRecord = numberOfSignalsInDataRecord;
        this.numberOfSignalsInDataRecordFixedLengthString = getFixedLengthString(String.valueOf(numberOfSignalsInDataRecord), FIXED_LENGTH_NUMBER_OF_SIGNALS_IN_DATA_RECORD);
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        // A null or empty value becomes 44 spaces.
        this.reserved = getFixedLengthString(reserved, FIXED_LENGTH_RESERVED);

    }

    private void parseHeader(char[] header) {
        int index = 0;


        // NUL padding is turned into spaces so trim() blanks it and the numeric fields parse.
        for (char h : header) {
            if (header[index] == (char) 0)
                header[index] = 0x20;

            index++;
        }


        // The header is appended after NUL replacement, so strHeader holds the cleaned text.
        strHeader.append(header);

        // Fields are read back to back. Each offset is the sum of the widths before it, e.g. start
        // date at 8+80+80 = 168.
        int offset = 0;
        int length = FIXED_LENGTH_VERSION;
        char[] versionCharArray = getFixedLengthCharArrayFromHeader(header, offset, length);
        setVersion(new String(versionCharArray));
        offset += length;

        length = FIXED_LENGTH_LOCAL_PATIENT_IDENTIFICATION;
        char[] localPatientIdentification = getFixedLengthCharArrayFromHeader(header, offset, length);
        offset += length;

        length = FIXED_LENGTH_LOCAL_RECORDING_IDENTIFIACTION;
        Log.i("main", "pre localPatientIdentification length : " + localPatientIdentification.length);
        char[] localRecordingIdentification = getFixedLengthCharArrayFromHeader(header, offset, length);
        offset += length;

        length = FIXED_LENGTH_START_DATE_EDF;
        char[] startDate = getFixedLengthCharArrayFromHeader(header, offset, length);
        this.startDateEDF = new String(startDate);
        offset += length;

        length = FIXED_LENGTH_START_TIME_EDF;
        char[] startTime = getFixedLengthCharArrayFromHeader(header, offset, length);
        this.startTimeEDF = new String(startTime);
        offset += length;

        length = FIXED_LENGTH_NUMBER_OF_BYTES;
        char[] numberOfBytes = getFixedLengthCharArrayFromHeader(header, offset, length);
        // Numeric fields are space-padded, so trim is needed. Blank or non-numeric text throws
        // NumberFormatException.
        this.numberOfBytes = Integer.parseInt(new String(numberOfBytes).trim());
        offset += length;

        length = FIXED_LENGTH_RESERVED;
        char[] reserved = getFixedLengthCharArrayFromHeader(header, offset, length);
        // EDF+ is flagged only when reserved starts with "EDF+C" or "EDF+D". Otherwise isEDFPlus
        // keeps its previous value.
        if (new String(reserved).startsWith(EDFContinuous) || new String(reserved).startsWith(EDFDiscontinuous)) {
            isEDFPlus = true;
        }
        this.reserved = new String(reserved);
        offset += length;

        length = FIXED_LENGTH_NUMBER_OF_DATA_RECORDS;
        char[] numberOfDataRecords = getFixedLengthCharArrayFromHeader(header, offset, length);
        this.numberOfDataRecords = Integer.parseInt(new String(numberOfDataRecords).trim());
        offset += length;

        length = FIXED_LENGTH_DURAITON_OF_DATA_RECORD_IN_SECONDS;
        char[] durationOfDataRecordInSeconds = getFixedLengthCharArrayFromHeader(header, offset, length);
        this.durationOfDataRecordInSeconds = Double.parseDouble(new String(durationOfDataRecordInSeconds).trim());
        offset += length;

        length = FIXED_LENGTH_NUMBER_OF_SIGNALS_IN_DATA_RECORD;
        char[] numberOfSignalsInDataRecord = getFixedLengthCharArrayFromHeader(header, offset, length);
        this.numberOfSignalsInDataRecord = Integer.parseInt(new String(numberOfSignalsInDataRecord).trim());
        offset += length;

        // Accepted counts are 1 to 256 inclusive. parseSignals loops over this count.
        if ((this.numberOfSignalsInDataRecord < 1) || (this.numberOfSignalsInDataRecord > 256))
            throw new IllegalArgumentException("EDF File has " + this.numberOfSignalsInDataRecord
                    + " Signals; Number of Signals must be >1 and <=256");

        Log.i("main", "after localPatientIdentification length : " + localPatientIdentification.length);
        // These setters reject text that does not render back to 80 characters.
        setPatientInformation(new EDFLocalPatientIdentification(localPatientIdentification));
        setRecordingInformation(new EDFLocalRecordingIdentification(localRecordingIdentification));

        // startDateTime is derived from startDateEDF and startTimeEDF; if they do not parse, it is
        // set to DateUtils.getMinDate().
        try {
            this.startDateTime = new SimpleDateFormat("dd.MM.yy HH.mm.ss", Locale.US)
                    .parse(startDateEDF.trim() + " " + startTimeEDF.trim());
        } catch (ParseException e) {
            this.startDateTime = DateUtils.getMinDate();
        }

        this.getRecordingInformation().recordingStartDate = this.startDateTime;


    }

    /**
     * Parse the signal part of the header into the EDF signal list
     *
     * @param signals A char[] representation of the signal part of the header
     */
    public void parseSignals(char[] signals) {
        // The array is appended before NUL replacement, so strHeader keeps the raw signal
        // characters. Call this after the header parse, since the loop uses its signal count.
        strHeader.append(signals);
        // Any previously parsed signals are discarded.
        this.signals = new ArrayList<EDFSignal>();

        int index = 0;
        for (char h : signals) {
            if (signals[index] == (char) 0)
                signals[index] = 0x20;


            index++;
        }


        // The signal part is field-major: all labels first, then all transducer types, and so on.
        // A field starts at ns times the widths before it, plus width times i. Example with 2
        // signals: signal 1's transducer type is at 80*1 + 2*16 = 112.
        for (int i = 0; i < this.numberOfSignalsInDataRecord; i++) {
            EDFSignal sig = new EDFSignal();
            int offset = 0;
            int length = 16;
            // offset is 0 here, so this reduces to 16 * i.
            offset = (length * i) + (numberOfSignalsInDataRecord * offset);
            char[] label = getFixedLengthCharArrayFromHeader(signals, offset, length);
            sig.Label = new String(label);
            // Signal numbers are 1-based.
            sig.indexNumber = (i + 1);

            length = 80;
            offset = (length * i) + (numberOfSignalsInDataRecord * 16);
            char[] transducerType = getFixedLengthCharArrayFromHeader(signals, offset, length);
            sig.TransducerType = new String(transducerType);


            length = 8;
            offset = (length * i) + (numberOfSignalsInDataRecord * 96);
            char[] physicalDimension = getFixedLengthCharArrayFromHeader(signals, offset, length);
            sig.PhysicalDimension = new String(physicalDimension);


            length = 8;
            offset = (length * i) + (numberOfSignalsInDataRecord * 104);
            char[] physicalMinimum = getFixedLengthCharArrayFromHeader(signals, offset, length);
            // Numeric signal fields are trimmed first. Blank text throws NumberFormatException.
            sig.PhysicalMinimum = Float.parseFloat(new String(physicalMinimum).trim());

            length = 8;
            offset = (length * i) + (numberOfSignalsInDataRecord * 112);
            char[] physicalMaximum = getFixedLengthCharArrayFromHeader(signals, offset, length);
            sig.PhysicalMaximum = Float.parseFloat(new String(physicalMaximum).trim());

            length = 8;
            offset = (length * i) + (numberOfSignalsInDataRecord * 120);
            char[] digitalMinimum = getFixedLengthCharArrayFromHeader(signals, offset, length);
            sig.digitalMinimum = Float.parseFloat(new String(digitalMinimum).trim());

            length = 8;
            offset = (length * i) + (numberOfSignalsInDataRecord * 128);
            char[] digitalMaximum = getFixedLengthCharArrayFromHeader(signals, offset, length);
            sig.digitalMaximum = Float.parseFloat(new String(digitalMaximum).trim());

            length = 80;
            offset = (length * i) + (numberOfSignalsInDataRecord * 136);
            char[] prefiltering = getFixedLengthCharArrayFromHeader(signals, offset, length);
            sig.prefiltering = new String(prefiltering);

            length = 8;
            // 216 = 16+80+8+8+8+8+8+80, the widths before the sample count. The 32-character
            // reserved field after it is not read.
            offset = (length * i) + (numberOfSignalsInDataRecord * 216);
            char[] numberOfSamplesPerDataRecord = getFixedLengthCharArrayFromHeader(signals, offset, length);
            sig.numberOfSamplesPerDataRecord = Integer.parseInt(new String(numberOfSamplesPerDataRecord).trim());
            this.signals.add(sig);
        }
    }

    /**
     * @param text        String to Pad
     * @param padToLength Pad the string to a specified length
     * @return String padded right
     */
    private String getFixedLengthString(String text, int padToLength) {
        // Null or empty gives all spaces, and longer text is cut. Example: ("abc", 5) gives "abc
        // "; ("abcdef", 5) gives "abcde".
        if (!TextUtils.isEmpty(text)) {
            if (text.length() > padToLength) {
                text = text.substring(0, padToLength);
            }
        } else {
            text = "";
        }

        int amountToPadded = padToLength - text.length();
        while (amountToPadded > 0) {
            text += " ";
            amountToPadded--;
        }

        return text;
    }

    /**
     * @param header             Character set that represents the header
     * @param offset             Offset to jump to before reading
     * @param fixedLengthToRead  Amount of characters to read
     * @return char[]          The characters read from the header
     */
    private char[] getFixedLengthCharArrayFromHeader(char[] header, int offset, int fixedLengthToRead) {
        char[] xx = Arrays.copyOfRange(header, offset, fixedLengthToRead + offset);
        Log.i("main", "length : " + xx.length);
        return xx;
    }

    /**
     * @return The EDF Header as a string
     */
    @Override
    public String toString() {
        StringBuilder edfHeader = new StringBuilder();


        edfHeader.append(getFixedLengthString(getVersion(), FIXED_LENGTH_VERSION));
        String patientInformation = getPatientInformation().toString();
        LogUtils.log("getPatientInformation length : " + patientInformation.toCharArray().length);
        edfHeader.append(patientInformation);

        edfHeader.append(getRecordingInformation().toString());
        // Both fields are written as stored, so each must be 8 characters for the length check.
        edfHeader.append(startDateEDF);
        edfHeader.append(startTimeEDF);
        edfHeader.append(getFixedLengthString(String.valueOf(numberOfBytes), FIXED_LENGTH_NUMBER_OF_BYTES));
        edfHeader.append(reserved);
        edfHeader.append(getFixedLengthString(String.valueOf(numberOfDataRecords), FIXED_LENGTH_NUMBER_OF_DATA_RECORDS));
        // Longer values are cut to 8 characters, e.g. 0.011111111111111112 gives "0.011111".
        edfHeader.append(getFixedLengthString(String.valueOf(durationOfDataRecordInSeconds), FIXED_LENGTH_DURAITON_OF_DATA_RECORD_IN_SECONDS));
        Log.e("alarm", "numberOfSignalsInDataRecord : " + numberOfSignalsInDataRecord);
        // The count written is the field value, while the signal blocks below come from the
        // signals list. The length check counts only the list.
        edfHeader.append(getFixedLengthString(String.valueOf(numberOfSignalsInDataRecord), FIXED_LENGTH_NUMBER_OF_SIGNALS_IN_DATA_RECORD));


        // Now add the signals back in the same format as originally encountered
        for (EDFSignal sig : signals)
            edfHeader.append(getFixedLengthString(sig.Label, 16));

        // Field-major order, matching the offsets parseSignals reads.
        for (EDFSignal sig : signals)
            edfHeader.append(getFixedLengthString(sig.TransducerType, 80));

        for (EDFSignal sig : signals)
            edfHeader.append(getFixedLengthString(sig.PhysicalDimension, 8));

        for (EDFSignal sig : signals)
            edfHeader.append(getFixedLengthString(String.valueOf(sig.PhysicalMinimum), 8));

        for (EDFSignal sig : signals)
            edfHeader.append(getFixedLengthString(String.valueOf(sig.PhysicalMaximum), 8));

        for (EDFSignal sig : signals)
            edfHeader.append(getFixedLengthString(String.valueOf(sig.digitalMinimum), 8));

        for (EDFSignal sig : signals)
            edfHeader.append(getFixedLengthString(String.valueOf(sig.digitalMaximum), 8));

        for (EDFSignal sig : signals)
            edfHeader.append(getFixedLengthString(sig.prefiltering, 80));

        for (EDFSignal sig : signals)
            edfHeader.append(getFixedLengthString(String.valueOf(sig.numberOfSamplesPerDataRecord), 8));

        // This fills the 32-character reserved field: 16+80+8*5+80+8 = 224, plus 32 makes 256 per
        // signal.
        for (EDFSignal sig : signals)
            edfHeader.append(getFixedLengthString("", 32));

        Log.e("alarm", edfHeader.toString());
        Log.e("alarm", edfHeader.toString().toCharArray().length + " : " + signals.size());

        // Expected length is 256 + 256 * signals, e.g. 768 for two signals.
        if (edfHeader.toString().toCharArray().length != (256 + (signals.size() * 256)))
            throw new IllegalStateException("Header Length must be equal to (256 characters + (number of signals) * 256 ).  Header length=" + edfHeader.toString().toCharArray().length + "  Header=" + edfHeader.toString());

        // strHeader is replaced only after the length check passes.
        strHeader = edfHeader;

        return edfHeader.toString();
    }
}
