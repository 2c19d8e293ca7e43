/*
 * Holds the patient identification subfields of an EDF header as code, sex, birth date, name and
 * extra tokens, filled either directly from values or by parsing a character array. toString turns
 * them back into one space-separated line that is cut or space-padded to exactly
 * FIXED_LENGTH_LOCAL_PATIENT_IDENTIFICATION (80) characters, the length
 * EDFHeader.setPatientInformation insists on. Parsing and toString use the same layout, so a value
 * written by toString can be read back by the char[] constructor.
 */
package com.syrotix.baou.bean.edf;

import android.text.format.DateFormat;
import com.syrotix.baou.helper.util.DateUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Local patient identification field of an EDF header.
 * This ASCII field consists of a maximum of 80 characters. Subfields are separated by spaces:
 * patient code, sex, birth date, patient name and optionally additional patient information.
 */
public class EDFLocalPatientIdentification {

	/**
     * patient code
     */
    public String patientCode;

    /**
     * sex
     */
    public String patientSex;

    /**
     * patient birth date
     */
	public Date patientBirthDate;	

    /**
     * patient name
     */
    public String patientName;

    /**
     * any additional information about the patient (not separated by spaces)
     */
    public List<String> additionalPatientIdentification;

    /**
     * Leaves every field null, including additionalPatientIdentification and patientBirthDate,
     * which toString reads.
     */
    public EDFLocalPatientIdentification() {
	}
	
	/**
	 * Gives the four-subfield form an empty extra-token list so toString can iterate it.
	 */
	public EDFLocalPatientIdentification(String patientCode,String patientSex, Date birthDate, String patientName) {
		List<String> additionalPatientIdentification = new ArrayList<String>();
		setupPatient( patientCode, patientSex, birthDate,  patientName,  additionalPatientIdentification );
	}
	
	public EDFLocalPatientIdentification(String patientCode,String patientSex, Date birthDate, String patientName, List<String> additionalPatientIdentification) {
		setupPatient( patientCode, patientSex, birthDate,  patientName,  additionalPatientIdentification );
		
	}
	
    /**
     * Parses the raw 80-character field, as EDFHeader does with the slice it cuts from the header.
     */
    public EDFLocalPatientIdentification(char[] patientIdentification) {
		parsePatientIdentificationSubFields(patientIdentification);
	}    
    
    private void setupPatient(String patientCode,String patientSex, Date birthDate, String patientName, List<String> additionalPatientIdentification) {
   		this.patientCode = patientCode;
   		this.patientSex = patientSex;
   		this.patientBirthDate = birthDate;
   		this.patientName = patientName;
   		this.additionalPatientIdentification = additionalPatientIdentification;	  			
	}
    
    /**
     * Splits the trimmed text on single spaces, so consecutive spaces yield empty tokens: "P1 M
     * X" gives [P1, M, "", X].
     */
    private void parsePatientIdentificationSubFields(char[] str) {
        StringBuilder strLocalPatientIdentification = new StringBuilder(new String(str));
		String[] arrayPatientInformation = strLocalPatientIdentification.toString().trim().split(" ");
		additionalPatientIdentification = new ArrayList<String>();

		
		Log.i("main", "arrayPatientInformation.length : "+arrayPatientInformation.length);
		
		// At least four tokens are needed (code, sex, birth date, name); anything shorter falls
		// back to intializeEDF.
		if (arrayPatientInformation.length >= 4) 
		{
			patientCode = arrayPatientInformation[0];
			patientSex = arrayPatientInformation[1];

            // The birth date token (index 2) is not read; the birth date is always set to
            // DateUtils.getMinDate().
            try {				
                patientBirthDate = DateUtils.getMinDate();            
			} catch (Exception e) {
				Log.i("main","A FormatException occurred on the Patient BirthDate, this is not in EDF+ format\n\n"+e.getMessage());
				intializeEDF();
				return;
			}
            
			// Token 3 is the name and tokens from index 4 on become extra identification, each
			// kept separately.
			patientName = arrayPatientInformation[3];
			for (int i = 4; i < arrayPatientInformation.length; i++) 
				additionalPatientIdentification.add(arrayPatientInformation[i]);

		} else {
			intializeEDF();
		}


	}    

	/**
	 * Clears the subfields and uses the minimum date as the "no birth date" marker that toString
	 * checks.
	 */
	private void intializeEDF() {
		patientCode = null;
		patientSex = null; 
		patientBirthDate = DateUtils.getMinDate();   
		patientName = null;
	}

    @Override
    public String toString() {

        // Subfields are joined with single spaces; a null string subfield appears as the text
        // "null".
        StringBuilder strLocalPatientIdentification = new StringBuilder();
        strLocalPatientIdentification.append(patientCode);
        strLocalPatientIdentification.append(" ");
        strLocalPatientIdentification.append(patientSex);
        strLocalPatientIdentification.append(" ");
        // The minimum-date marker writes an empty birth date, leaving two spaces: code P1, sex M,
        // name X gives "P1 M  X", which parses back to the same name.
        if (!patientBirthDate.equals(DateUtils.getMinDate()))
        	strLocalPatientIdentification.append(
        			DateFormat.format("dd-MM-yyyy", patientBirthDate).toString());
        strLocalPatientIdentification.append(" ");
        strLocalPatientIdentification.append(patientName);                        
        for (String item : additionalPatientIdentification) {
        	strLocalPatientIdentification.append(" ");
        	strLocalPatientIdentification.append(item);
        }        
        
        // Longer text is cut to 80 characters; shorter text gets 80 minus its length spaces, e.g.
        // 7 characters plus 73 spaces.
        StringBuilder strTmp = strLocalPatientIdentification.length() > EDFHeader.FIXED_LENGTH_LOCAL_PATIENT_IDENTIFICATION
                ? new StringBuilder(strLocalPatientIdentification.toString().substring(0, EDFHeader.FIXED_LENGTH_LOCAL_PATIENT_IDENTIFICATION)) // shorten the string to the maximum length
                : new StringBuilder(getPadRight(strLocalPatientIdentification.toString(), // pad it to the minimum length if needed
                EDFHeader.FIXED_LENGTH_LOCAL_PATIENT_IDENTIFICATION - strLocalPatientIdentification.toString().length()));
        return strTmp.toString();
    }  
    
    /**
     * Appends the given number of spaces; zero or a negative count returns the string unchanged.
     */
    private String getPadRight(String str, int length) {
		StringBuilder strTmp = new StringBuilder(str);
    	while (length > 0) {
    		strTmp.append(" ");
    		length--;
    	}
        return strTmp.toString();
	}
}
