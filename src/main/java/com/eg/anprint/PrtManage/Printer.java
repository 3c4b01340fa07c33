/*
 * Builds a snapshot of the printers found on the local network by running an SNMP search in the
 * constructor and then querying each printer found by its address. totalCount holds the count from
 * the search, and item holds one PrintInfo per index, or null when nothing is found. For each
 * printer the SNMP answers are reduced to a few fields: whether PCL is spoken and with which
 * marking technology, colour support, duplex support and the port-9100 details. All of these
 * queries run inside the constructor, one printer after another.
 */
package com.eg.anprint.PrtManage;

import android.util.Log;

import com.eg.android.NetSearch.SNMP;

public class Printer {

    public int totalCount;

    public PrintInfo[] item;
    public static final int UNKNOWN = 0;
    public static final int LASERJET_PCL_SUPPORTED = 1;
    public static final int INKJET_PCL_SUPPORTED = 2;

    /**
     * Initial all printer information which is searched from printer within
     * local network.
     */
    public Printer() {
        // step 1: initial variables
        SNMP snmp = new SNMP();

        // step 2: data procesing, generate data for view
        totalCount = snmp.FindNetPrinter();
        // A count of 0 or less leaves item null, so check it before indexing.
        if (totalCount > 0) {
            item = new PrintInfo[totalCount];
            for (int i = 0; i < totalCount; i++) {
                item[i] = new PrintInfo();
                item[i].m_printerInfo = snmp.GetPrinterInfo(i);
                // When no info comes back for an index, that PrintInfo keeps its defaults:
                // emulator UNKNOWN, colour false, duplexSupported 0 and null references.
                if (item[i].m_printerInfo != null) {
                    String ip = item[i].m_printerInfo.ip;
                    item[i].m_printersts = snmp.GetPrinterStatus(ip);
                    int emulatorSupported = snmp.isPCLSupported(ip);
                    int markerMarkTec = snmp.GetMarkerTechSupported(ip);
    
                    Log.d("Printer!!!!!!!!!!!!!!!!!!!!!!!!!!",
                            "item[i].emulatorSupported = " + emulatorSupported
                            + ",item[i].markerMarkTec = " + markerMarkTec);
                    // emulatorSupported is a bit set, and only the PCL bit matters here. The
                    // marker technology then chooses laser-class (LED, laser or other
                    // electrophotographic) or inkjet-class. Any other technology stays UNKNOWN
                    // even when PCL is present.
                    if ((emulatorSupported & SNMP.CUPS_TC_langPCL) != 0) {
                        // PCL emulation supported
                        if (markerMarkTec == SNMP.electrophotographicLED || markerMarkTec == SNMP.electrophotographicLaser
                                || markerMarkTec == SNMP.electrophotographicOther) {
                            item[i].emulator = LASERJET_PCL_SUPPORTED;
                        } else if (markerMarkTec == SNMP.inkjetAqueous || markerMarkTec == SNMP.inkjetSolid
                                || markerMarkTec == SNMP.inkjetOther) {
                            item[i].emulator = INKJET_PCL_SUPPORTED;
                        } else {
                            item[i].emulator = UNKNOWN;
                        }
                    } else {
                        // PCL emulation not supported
                        item[i].emulator = UNKNOWN;
                    }
                    // Only a result of exactly 1 marks colour support; any other value leaves the
                    // default false.
                    if (snmp.isColorSupported(ip) == 1) {
                        item[i].isColorSupported = true;
                    }

                    item[i].duplexSupported = snmp.isDuplexSupported(ip);
                    item[i].m_portinfo = snmp.get9100PortInfo(ip);
                }
            }
        } else {
            item = null;
        }
    }

    /**
     * Inner, non-static class, so each instance belongs to an enclosing Printer.
     */
    public class PrintInfo {
        public SNMP.EGPRINTERSTS m_printersts;
        public SNMP.EGPRINTERINFO m_printerInfo;
        public SNMP.EGPort9100Info m_portinfo;
        public int emulator;
        public boolean isColorSupported;
        public int duplexSupported;
    }
}
