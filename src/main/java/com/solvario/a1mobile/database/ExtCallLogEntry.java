/*
 * Holds one extended call-log record and checks its codes as they are set. Call status, line type
 * and ExpFlg are each tested against the constants declared here. A status or line type that fails
 * the test is stored as 0, and no exception is thrown. Both constructors assign nothing unless the
 * id is positive, so a non-positive id leaves every field at its Java default of 0 or null. Static
 * helpers map a status code to a second numbering and a line type to display text, and the wrapper
 * class builds these objects from provider rows.
 */
package com.solvario.a1mobile.database;

import com.solvario.a1mobile.util.LogWrapper;

public class ExtCallLogEntry {

	private long				Id;
	private int					CallStatus;
	private int					LineType;
	private int					ExpFlg;
	private String				MainEqName;
	private String				CallId;
	private String				CallKey;
	/**
	 * No constructor or setter assigns the reserve fields, so they stay 0.
	 */
	private int					IntValue_1;		//reserve field1
	private int					IntValue_2;		//reserve field2
	
	/**
	 * The call status codes run from 1 to 6. checkCallStatus accepts only 1 to 4, while
	 * convCallStatus handles all six.
	 */
	public static final int VAL_INCOMING_NA			= 1;
	public static final int VAL_OUTGOING_NA			= 2;
	public static final int VAL_MISSED_NA			= 3;
	public static final int VAL_OTHER_RESP_NA		= 4;
	public static final int VAL_ABSENCE_RESP_NA		= 5;
	public static final int VAL_NONE_RESP_NA		= 6;
	
	public static final int VAL_SELF_RESP_JA		= 1;
	public static final int VAL_OTHER_RESP_JA		= 2;
	public static final int VAL_ABSENCE_RESP_JA		= 3;
	public static final int VAL_NONE_RESP_JA		= 4;
	
	public static final int VAL_INTERNAL			= 1;		//LineType
	public static final int VAL_OUTSIDE				= 2;		//LineType
	public static final int VAL_PBX					= 3;		//LineType
	public static final int VAL_VOIP				= 4;		//LineType
		
	public static final int VAL_EXPFLG_FALSE		= 0;
	public static final int VAL_EXPFLG_TRUE			= 1;
	
	private static final String tag = "ExtCallLogEntry";
	
	/**
	 * Indexed directly by line type 1 to 4. Index 0 is the fallback for an out-of-range type and
	 * holds the same text as index 2, the VAL_OUTSIDE entry.
	 */
	private static final String line_tbl[] = {"外線", "内線", "外線", "PBX", "VoIP"};
	
	public ExtCallLogEntry(long id, int callStatus, int lineType, 
			 String mainEqName, String callId, String callKey){
		// With a non-positive id every assignment is skipped, so the object keeps Id 0, status 0,
		// line type 0 and null strings.
		if(0 < id){
			Id = id;
			if(true == checkCallStatus(callStatus)){
				CallStatus = callStatus;
			}else{
				CallStatus = 0;
			}
			if(true == checkLineType(lineType)){
				LineType = lineType;
			}else{
				LineType = 0;
			}
			// This constructor always starts with the flag cleared.
			ExpFlg = VAL_EXPFLG_FALSE;			//ExpFlg
			MainEqName = mainEqName;
			CallId = callId;
			CallKey = callKey;
			IntValue_1 = 0;
			IntValue_2 = 0;
		}
	}
	
	public ExtCallLogEntry(long id, int callStatus, int lineType, int expFlg, 
			 String mainEqName, String callId, String callKey){
		if(0 < id){
			Id = id;
			if(true == checkCallStatus(callStatus)){
				CallStatus = callStatus;
			}else{
				CallStatus = 0;
			}
			if(true == checkLineType(lineType)){
				LineType = lineType;
			}else{
				LineType = 0;
			}
			// Any value other than 1, such as 2 or -1, is stored as 0.
			if( VAL_EXPFLG_TRUE == expFlg){
				ExpFlg = VAL_EXPFLG_TRUE;		//ExpFlg
			}else{
				ExpFlg = VAL_EXPFLG_FALSE;
			}
			MainEqName = mainEqName;
			CallId = callId;
			CallKey = callKey;
			IntValue_1 = 0;
			IntValue_2 = 0;
		}
	}
	
	

	/**
	 * Accepts only 1 through 4, so 5, 6 and any other value return false. Unlike checkLineType, it
	 * logs nothing.
	 */
	private boolean checkCallStatus(int callStatus){
		boolean result = false;
		switch(callStatus){
			case ExtCallLogEntry.VAL_INCOMING_NA:
			case ExtCallLogEntry.VAL_OUTGOING_NA:
			case ExtCallLogEntry.VAL_MISSED_NA:
			case ExtCallLogEntry.VAL_OTHER_RESP_NA:
				result = true;
				break;
			default:
				result = false;
				break;			
		}
		
		return result;
	}
	
	/**
	 * Incoming maps to 1, outgoing and missed both map to 0, other-response to 2, absence to 3 and
	 * none to 4. An unknown code such as 9 logs an error and also yields 0, so a result of 0 alone
	 * cannot tell outgoing, missed and invalid apart.
	 */
	public static int convCallStatus(int callStatus){
		int result;
		
		switch(callStatus){
			case ExtCallLogEntry.VAL_INCOMING_NA:
				result = 1;
				break;
			case ExtCallLogEntry.VAL_OUTGOING_NA:
				result = 0;
				break;
			case ExtCallLogEntry.VAL_MISSED_NA:
				result = 0;
				break;
			case ExtCallLogEntry.VAL_OTHER_RESP_NA:
				result = 2;
				break;
			case ExtCallLogEntry.VAL_ABSENCE_RESP_NA:
				result = 3;
				break;
			case ExtCallLogEntry.VAL_NONE_RESP_NA:
				result = 4;
				break;
			default:
				result = 0;
				LogWrapper.e(10, tag, "CallStatus invalid:" + callStatus);
				break;
		}	
		return result;
	}
	
	private boolean checkLineType(int lineType){
		boolean result = false;
		switch(lineType){
			case ExtCallLogEntry.VAL_INTERNAL:
			case ExtCallLogEntry.VAL_OUTSIDE:
			case ExtCallLogEntry.VAL_PBX:
			case ExtCallLogEntry.VAL_VOIP:
				result = true;
				break;
			default:
				result = false;
				LogWrapper.e(10, tag, "LineType invalid:" + lineType);
				break;
		}
		
		return result;
	}
	
	public long getId() {
		return Id;
	}

	/**
	 * Zero or a negative id is rejected and the previous Id is kept.
	 */
	public boolean setID(long id) {
		if(0 < id){
			Id = id;
			return true;
		}else{
			return false;
		}
		
	}
	public int getCallStatus() {
		return CallStatus;
	}

	/**
	 * A rejected value leaves the previous status in place.
	 */
	public boolean setCallStatus(int callStatus) {
		if(true == checkCallStatus(callStatus)){
			CallStatus = callStatus;
			return true;
		}else{
			return false;
		}
	}
	public int getLineType() {
		return LineType;
	}
	
	/**
	 * Static, so it needs no instance. An out-of-range input falls back to index 0: both 7 and 0
	 * return line_tbl[0].
	 */
	public static String getLineTypeStr(int lineType) {
		if((lineType < VAL_INTERNAL) || (VAL_VOIP < lineType)){
			lineType = 0;
		}
		return line_tbl[lineType];
	}


	public boolean setLineType(int lineType) {
		if(true == checkLineType(lineType)){
			LineType = lineType;
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Returns 1 only when the stored flag is exactly 1, and 0 otherwise.
	 */
	public int getExpFlg(){
		if( VAL_EXPFLG_TRUE == ExpFlg){
			return ExpFlg;
		}else{
			return VAL_EXPFLG_FALSE;
		}
	}
	/**
	 * Always returns true. Any value other than 1 clears the flag.
	 */
	public boolean setExpFlg(int expFlg) {
		if( VAL_EXPFLG_TRUE == expFlg){
			ExpFlg = expFlg;		//ExpFlg
		}else{
			ExpFlg = VAL_EXPFLG_FALSE;
		}

		return true;
	}
	public String getMainEqName() {
		return MainEqName;
	}

	public String getCallId() {
		return CallId;
	}

	public String getCallKey() {
		return CallKey;
	}

	public int getIntValue1() {
		return IntValue_1;
	}

	public int getIntValue2() {
		return IntValue_2;
	}

	@Override
	public String toString() {
		return "Id:" + Id + " CallStatus:" + CallStatus + " LineType:" + LineType + "　ExpFlg:" + ExpFlg;
	}
	
	
	
	
}
