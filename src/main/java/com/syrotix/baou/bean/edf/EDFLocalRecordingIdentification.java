/*
 * Parses a local recording identification field into its code, technician, equipment and extra
 * tokens, and rebuilds fixed-width text from those fields. The char-array constructor runs the
 * parser, which resets the fields when the input is malformed. toString joins the fields, then
 * pads or cuts the result to EDFHeader.FIXED_LENGTH_LOCAL_RECORDING_IDENTIFIACTION. The parser
 * never reads the start date from the input; it always uses DateUtils.getMinDate().
 */
package com.syrotix.baou.bean.edf;

import android.text.format.DateFormat;
import com.syrotix.baou.helper.util.DateUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EDFLocalRecordingIdentification {

    public List<String> additionalRecordingIdentification;
    public String recordingCode;
    public Date recordingStartDate;
    public String recordingEquipment;
    public String recordingTechnician;

    public EDFLocalRecordingIdentification() {

    }

    public EDFLocalRecordingIdentification(char[] localRecordingIdentify) {
        parseRecordingIdentificationSubFields(localRecordingIdentify);
    }

    private void parseRecordingIdentificationSubFields(char[] localRecordingIdentify) {
        StringBuilder stringBuilder = new StringBuilder(new String(localRecordingIdentify));

        additionalRecordingIdentification = new ArrayList<>();
        // The input is trimmed and then split on single spaces, so a run of inner spaces yields
        // empty tokens that shift the positions read below. Example: "Startdate 01-JAN-2020 R1 T1
        // E1 X" gives code R1, technician T1, equipment E1 and one extra token, X.
        String[] tokens = stringBuilder.toString().trim().split(" ");

        // Fewer than five tokens is not an error: the fields are reset and the extra list stays
        // empty.
        if (tokens.length >= 5) {
            if (!tokens[0].toLowerCase().equals("startdate")) {
                intializeEDF();
                throw new IllegalStateException("Recording Identification must start with the text 'Startdate'");
            }

            try {
                // 开始日期暂不解析，使用最小日期
                this.recordingStartDate = DateUtils.getMinDate();
            } catch (Exception  e) {
                Log.i("main", "A FormatException occurred on the Recording Start Date, this is not in EDF+ format\n\n" + e.getMessage());
                intializeEDF();
                return;
            }
            // tokens[1], the date text, is skipped; positions 2 to 4 are fixed, and every later
            // token is extra.
            this.recordingCode = tokens[2];
            this.recordingTechnician = tokens[3];
            this.recordingEquipment = tokens[4];
            for (int i = 5; i < tokens.length; i++) {
                additionalRecordingIdentification.add(tokens[i]);
            }
        } else {
            intializeEDF();
        }
    }

    /**
     * Clears only the scalar fields, because the parser has already replaced the extra list with a
     * new empty one.
     */
    private void intializeEDF() {
        recordingStartDate = DateUtils.getMinDate();
        recordingCode = null;
        recordingTechnician = null;
        recordingEquipment = null;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        //EDF format
        stringBuilder.append("Startdate").append(" ");
        stringBuilder.append(DateFormat.format("dd-MM-yyyy", this.recordingStartDate).toString()).append(" ");
        stringBuilder.append(this.recordingCode).append(" ");
        stringBuilder.append(this.recordingTechnician).append(" ");
        stringBuilder.append(this.recordingEquipment);
        for (String additionalId : this.additionalRecordingIdentification) {
            stringBuilder.append(" ").append(additionalId);
        }

        StringBuilder localRecordingIdentification = new StringBuilder();

        // Null fields are appended as the text "null". The result always has exactly the fixed
        // length: longer text is cut, and shorter text gets one space per missing character, so
        // text 5 short gains 5 spaces.
        if (stringBuilder.length() > EDFHeader.FIXED_LENGTH_LOCAL_RECORDING_IDENTIFIACTION) {
            localRecordingIdentification.append(stringBuilder.toString().substring(0, EDFHeader.FIXED_LENGTH_LOCAL_RECORDING_IDENTIFIACTION));
        } else {
            localRecordingIdentification.append(getPadRight(stringBuilder.toString(), EDFHeader.FIXED_LENGTH_LOCAL_RECORDING_IDENTIFIACTION
                    - stringBuilder.toString().length()));
        }

        Log.e("alarm", "length : " + localRecordingIdentification.length());
        return localRecordingIdentification.toString();
    }

    /**
     * Appends one space per count; a zero or negative length returns data unchanged.
     */
    private String getPadRight(String data, int length) {
        int count = length;
        String substring = data;
        while (count > 0) {
            substring = String.format("%s%s", substring, " ");
            count = count - 1;
        }
        return substring;
    }
}
