/*
 * Stand-in for libsnmp, the native SNMP printer search behind SNMP (it can't be had): a Robolectric
 * shadow that asks printers the standard MIB-II, Host-Resources-MIB, Printer-MIB and TCP-MIB
 * questions over SNMP v2c with snmp4j. Searched hosts: system property snmp.search (comma
 * separated, default this machine, 127.0.0.1); port: snmp.port (default 161).
 */
package com.eg.android.NetSearch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TreeEvent;
import org.snmp4j.util.TreeUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

@Implements(SNMP.class)
public class ShadowSNMP {
	static final String SYS_DESCR = "1.3.6.1.2.1.1.1.0";
	static final String SYS_NAME = "1.3.6.1.2.1.1.5.0";
	static final String SYS_LOCATION = "1.3.6.1.2.1.1.6.0";
	static final String HR_DEVICE_DESCR = "1.3.6.1.2.1.25.3.2.1.3.1";
	static final String HR_PRINTER_STATUS = "1.3.6.1.2.1.25.3.5.1.1.1";
	static final String HR_PRINTER_ERROR = "1.3.6.1.2.1.25.3.5.1.2.1";
	static final String PPM_DEVICE_ID = "1.3.6.1.4.1.2699.1.2.1.2.1.1.3.1";
	static final String MARKER_TECH = "1.3.6.1.2.1.43.10.2.1.2.1.1";
	static final String MARKER_COLORANTS = "1.3.6.1.2.1.43.10.2.1.6.1.1";
	static final String MEDIA_PATH_TYPE = "1.3.6.1.2.1.43.13.4.1.9";
	static final String LANG_FAMILY = "1.3.6.1.2.1.43.15.1.1.2";
	static final String TCP_CONN_STATE = "1.3.6.1.2.1.6.13.1.1";
	static final long TIMEOUT = 1500;

	@RealObject
	private SNMP real;
	private final List<String> found = new ArrayList<String>();

	@Implementation
	protected static void __staticInitializer__() {
		// no library to load
	}

	private static int port() {
		return Integer.getInteger("snmp.port", 161);
	}

	private static CommunityTarget<UdpAddress> target(String host) throws Exception {
		CommunityTarget<UdpAddress> t = new CommunityTarget<UdpAddress>(
				new UdpAddress(InetAddress.getByName(host), port()), new OctetString("public"));
		t.setVersion(SnmpConstants.version2c);
		t.setTimeout(TIMEOUT);
		t.setRetries(1);
		return t;
	}

	private static PDU get(String... oids) {
		PDU pdu = new PDU();
		pdu.setType(PDU.GET);
		for (String o : oids) {
			pdu.add(new VariableBinding(new OID(o)));
		}
		return pdu;
	}

	/** The answer to a GET, or null when the host does not answer or reports an error. */
	private static Variable[] ask(String ip, String... oids) {
		Snmp snmp = null;
		try {
			snmp = new Snmp(new DefaultUdpTransportMapping());
			snmp.listen();
			ResponseEvent<UdpAddress> ev = snmp.send(get(oids), target(ip));
			PDU r = ev.getResponse();
			if (r == null || r.getErrorStatus() != PDU.noError) {
				return null;
			}
			Variable[] v = new Variable[oids.length];
			for (int i = 0; i < oids.length; i++) {
				Variable x = r.get(i).getVariable();
				v[i] = x.isException() ? null : x;
			}
			return v;
		} catch (Exception e) {
			return null;
		} finally {
			close(snmp);
		}
	}

	/** All values under a subtree, by OID. */
	private static List<VariableBinding> walk(String ip, String root) {
		List<VariableBinding> out = new ArrayList<VariableBinding>();
		Snmp snmp = null;
		try {
			snmp = new Snmp(new DefaultUdpTransportMapping());
			snmp.listen();
			TreeUtils tu = new TreeUtils(snmp, new DefaultPDUFactory());
			for (TreeEvent e : tu.getSubtree(target(ip), new OID(root))) {
				if (e != null && !e.isError() && e.getVariableBindings() != null) {
					for (VariableBinding vb : e.getVariableBindings()) {
						out.add(vb);
					}
				}
			}
		} catch (Exception e) {
			// no answer: empty
		} finally {
			close(snmp);
		}
		return out;
	}

	private static void close(Snmp snmp) {
		try {
			if (snmp != null) snmp.close();
		} catch (Exception e) {
			// closed anyway
		}
	}

	private static String text(Variable v) {
		return v == null ? "" : v.toString();
	}

	private static int number(Variable v) {
		try {
			return v == null ? 0 : v.toInt();
		} catch (UnsupportedOperationException e) {
			return 0;
		}
	}

	/** Asks every searched host (or the broadcast address) for its printer status; hosts answering are printers. */
	@Implementation
	protected int FindNetPrinter() {
		found.clear();
		String hosts = System.getProperty("snmp.search", "127.0.0.1");
		Snmp snmp = null;
		try {
			snmp = new Snmp(new DefaultUdpTransportMapping());
			snmp.listen();
			ResponseListener l = new ResponseListener() {
				@Override
				public <A extends org.snmp4j.smi.Address> void onResponse(ResponseEvent<A> ev) {
					PDU r = ev.getResponse();
					if (r != null && r.getErrorStatus() == PDU.noError && r.size() > 1 && !r.get(1).getVariable().isException()
							&& ev.getPeerAddress() instanceof UdpAddress) {
						String ip = ((UdpAddress) ev.getPeerAddress()).getInetAddress().getHostAddress();
						synchronized (found) {
							if (!found.contains(ip)) found.add(ip);
							found.notifyAll();
						}
					}
				}
			};
			String[] list = hosts.split(",");
			boolean broadcast = false;
			for (String h : list) {
				// a broadcast address gets answers from many hosts: wait the whole time then
				broadcast |= h.trim().endsWith(".255");
				snmp.send(get(SYS_NAME, HR_PRINTER_STATUS), target(h.trim()), null, l);
			}
			long end = System.currentTimeMillis() + TIMEOUT;
			synchronized (found) {
				while (System.currentTimeMillis() < end && (broadcast || found.size() < list.length)) {
					found.wait(Math.max(1, end - System.currentTimeMillis()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(snmp);
		}
		synchronized (found) {
			return found.size();
		}
	}

	@Implementation
	protected SNMP.EGPRINTERINFO GetPrinterInfo(int index) {
		if (index < 0 || index >= found.size()) {
			return null;
		}
		String ip = found.get(index);
		Variable[] v = ask(ip, SYS_NAME, SYS_DESCR, HR_DEVICE_DESCR, PPM_DEVICE_ID, SYS_LOCATION);
		if (v == null) {
			return null;
		}
		return real.new EGPRINTERINFO(ip, text(v[0]), text(v[1]), text(v[2]), text(v[3]), text(v[4]));
	}

	@Implementation
	protected SNMP.EGPRINTERSTS GetPrinterStatus(String ip) {
		Variable[] v = ask(ip, HR_PRINTER_STATUS, HR_PRINTER_ERROR);
		if (v == null) {
			return null;
		}
		int error = 0;
		if (v[1] instanceof OctetString && ((OctetString) v[1]).length() > 0) {
			error = ((OctetString) v[1]).get(0) & 0xff;
		}
		return real.new EGPRINTERSTS(number(v[0]), error);
	}

	/** 1 when the printer's marker has more than one process colorant. */
	@Implementation
	protected int isColorSupported(String ip) {
		Variable[] v = ask(ip, MARKER_COLORANTS);
		return v != null && number(v[0]) > 1 ? 1 : 0;
	}

	/** 1 when a media path is duplex (longEdgeBindingDuplex 4, shortEdgeBindingDuplex 5). */
	@Implementation
	protected int isDuplexSupported(String ip) {
		for (VariableBinding vb : walk(ip, MEDIA_PATH_TYPE)) {
			int t = number(vb.getVariable());
			if (t == 4 || t == 5) return 1;
		}
		return 0;
	}

	/** Bit CUPS_TC_langPCL for an interpreter of the PCL family (langPCL 3, langPCLXL 47), bit 2 for PostScript (4). */
	@Implementation
	protected int isPCLSupported(String ip) {
		int r = 0;
		for (VariableBinding vb : walk(ip, LANG_FAMILY)) {
			int f = number(vb.getVariable());
			if (f == 3 || f == 47) r |= SNMP.CUPS_TC_langPCL;
			if (f == 4) r |= 2;
		}
		return r;
	}

	@Implementation
	protected int GetMarkerTechSupported(String ip) {
		Variable[] v = ask(ip, MARKER_TECH);
		return v == null ? 0 : number(v[0]);
	}

	/**
	 * The raw print port from the printer's TCP connection table: the first of the JetDirect ports
	 * 9100-9102 in state listen (2), enable 1; enable 0 when none listens; null without an answer.
	 */
	@Implementation
	protected SNMP.EGPort9100Info get9100PortInfo(String ip) {
		List<VariableBinding> rows = walk(ip, TCP_CONN_STATE);
		if (rows.isEmpty()) {
			return null;
		}
		int best = 0;
		int base = new OID(TCP_CONN_STATE).size();
		for (VariableBinding vb : rows) {
			OID o = vb.getOid();
			if (number(vb.getVariable()) == 2 && o.size() > base + 4) {
				int localPort = o.get(base + 4);
				if (localPort >= 9100 && localPort <= 9102 && (best == 0 || localPort < best)) {
					best = localPort;
				}
			}
		}
		return best == 0 ? real.new EGPort9100Info(0, 9100) : real.new EGPort9100Info(1, best);
	}
}
