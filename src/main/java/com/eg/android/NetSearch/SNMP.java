/*
 * Declares the Java side of a native library named snmp. Each public native method takes a
 * printer's IP string or an index and returns either an int or one of the three inner holder
 * classes, whose public fields are set once in their constructors. The static block loads the
 * library when the class initializes. A load failure is only logged, so the class still loads and
 * any later native call throws UnsatisfiedLinkError. The holders are non-static inner classes, so
 * constructing one needs an enclosing SNMP instance.
 */
package com.eg.android.NetSearch;

import android.util.Log;

public class SNMP {
	private static final String LOG_TAG = "SNMP Module";

	public class EGPRINTERINFO {
		public String ip;
		public String sysName;
		public String sysDescrition;
		public String MakeModel;
		public String deviceId;
		public String deviceLocation;
		
		public EGPRINTERINFO(String s_ip,
						     String s_sysName,
						     String s_Description,
			                 String s_model,
			                 String s_deviceId,
			                 String s_deviceLocation) {
			ip             = s_ip;
			sysName        = s_sysName;
			sysDescrition  = s_Description;
			MakeModel      = s_model;			
			deviceId       = s_deviceId;
			deviceLocation = s_deviceLocation;
		}
	}
	
	public class EGPRINTERSTS {
		public int prnStatus;
		public int prnDetectedErrorState;
		
		public EGPRINTERSTS(int sts, int error) {
			prnStatus             = sts;
			prnDetectedErrorState = error;
		}
	}
	
	public class EGPort9100Info {
		public int enable;
		public int port;

		public EGPort9100Info(int i_enable,
						      int portNo) {
			enable = i_enable;
			port   = portNo;
		}
	}	
	
	// Marker technologies
	public static final int electrophotographicOther = 5;
	public static final int electrophotographicLaser = 4;
	public static final int electrophotographicLED   = 3;
	public static final int inkjetSolid              = 13;
	public static final int inkjetAqueous            = 12;
	public static final int inkjetOther              = 14;
	
	public static final int CUPS_TC_langPCL          = 1;
	
	//get printer status and detected error state
	public native EGPRINTERSTS GetPrinterStatus(String ip);
	
	//search the network for printers
	public native int FindNetPrinter();
	
	//get printer ipaddress and SNMP information
	public native EGPRINTERINFO GetPrinterInfo(int index);
	
	//is color supported
	public native int isColorSupported(String ip);
	
	//is duplex supported
	public native int isDuplexSupported(String ip);
	
	//is pcl supported
	public native int isPCLSupported(String ip);
	
	//marker tech supported
	public native int GetMarkerTechSupported(String ip);
	
	//get Port9100 Info
	public native EGPort9100Info get9100PortInfo(String ip);	
	
	// static initialize
	static {
		// The try keeps a missing or incompatible library from failing class initialization. The
		// catch logs at debug level and swallows the error, so callers find out only when a native
		// method is invoked.
		try {
            Log.i(LOG_TAG, "Loading libsnmp.so...");
	        System.loadLibrary("snmp");
		}
		catch (UnsatisfiedLinkError e) {
	           Log.d(LOG_TAG, "Failed to load libsnmp.so", e);
		}
	}	
}
