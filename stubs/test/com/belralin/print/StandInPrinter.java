/*
 * Stand-in for the printer itself (a device that can't be had here), for the tests and runs that print:
 * the printer on 127.0.0.1, a raw TCP port that keeps each job it receives, and an SNMP agent
 * answering the MIB values of a mono PCL laser printer (the search and the SNMP stand-in are
 * pointed at it with snmp.search / snmp.port).
 */
package com.belralin.print;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
/**
 * The constructor starts both halves: a daemon thread takes one raw connection at a time and keeps
 * all it reads until the sender closes as one job, skipping empty ones, while an snmp4j UDP
 * responder answers from the sorted mib map; close() stops both and clears the two properties.
 */
public class StandInPrinter implements Closeable {
  public final ServerSocket raw;
  public final int rawPort;
  public final List<byte[]> jobs = Collections.synchronizedList(new ArrayList<>());
  public final Snmp snmp;
  public final int snmpPort;
  private final ConcurrentSkipListMap<OID, Variable> mib = new ConcurrentSkipListMap<>();

  public static StandInPrinter onAnyPort() throws IOException {
    return new StandInPrinter(new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1")));
  }

  /** Discovery looks for a raw port among the JetDirect ports 9100-9102. */
  public static StandInPrinter onJetDirectPort() throws IOException {
    for (int p = 9100; p <= 9102; p++) {
      try {
        return new StandInPrinter(new ServerSocket(p, 5, InetAddress.getByName("127.0.0.1")));
      } catch (IOException busy) {
        // next
      }
    }
    throw new IOException("JetDirect ports 9100-9102 busy");
  }

  public StandInPrinter(ServerSocket raw) throws IOException {
    this.raw = raw;
    rawPort = raw.getLocalPort();
    Thread t = new Thread(this::serve, "stand-in printer");
    t.setDaemon(true);
    t.start();
    mib.put(new OID("1.3.6.1.2.1.1.1.0"), new OctetString("Stand-in mono laser printer"));
    mib.put(new OID("1.3.6.1.2.1.1.5.0"), new OctetString("standin-printer"));
    mib.put(new OID("1.3.6.1.2.1.1.6.0"), new OctetString("Room 1"));
    mib.put(new OID("1.3.6.1.2.1.25.3.2.1.3.1"), new OctetString("Stand-in Laser 1"));
    mib.put(new OID("1.3.6.1.2.1.25.3.5.1.1.1"), new Integer32(3)); // idle
    mib.put(new OID("1.3.6.1.2.1.25.3.5.1.2.1"), new OctetString(new byte[] {0}));
    mib.put(new OID("1.3.6.1.4.1.2699.1.2.1.2.1.1.3.1"), new OctetString("MFG:Stand-in;MDL:Laser 1;CMD:PCL,PCLXL;"));
    setMarker(4); // electrophotographicLaser
    mib.put(new OID("1.3.6.1.2.1.43.10.2.1.6.1.1"), new Integer32(1)); // one colorant: mono
    mib.put(new OID("1.3.6.1.2.1.43.13.4.1.9.1.1"), new Integer32(4)); // longEdgeBindingDuplex
    mib.put(new OID("1.3.6.1.2.1.43.15.1.1.2.1.1"), new Integer32(3)); // langPCL
    mib.put(new OID("1.3.6.1.2.1.43.15.1.1.2.1.2"), new Integer32(47)); // langPCLXL
    mib.put(new OID("1.3.6.1.2.1.6.13.1.1.127.0.0.1." + rawPort + ".0.0.0.0.0"), new Integer32(2)); // listen
    DefaultUdpTransportMapping udp = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
    snmp = new Snmp(udp);
    snmp.addCommandResponder(this::answer);
    snmp.listen();
    snmpPort = udp.getListenAddress().getPort();
    System.setProperty("snmp.search", "127.0.0.1");
    System.setProperty("snmp.port", String.valueOf(snmpPort));
  }

  public void setMarker(int tech) {
    mib.put(new OID("1.3.6.1.2.1.43.10.2.1.2.1.1"), new Integer32(tech));
  }

  private void serve() {
    while (!raw.isClosed()) {
      try (Socket s = raw.accept(); InputStream in = s.getInputStream()) {
        ByteArrayOutputStream job = new ByteArrayOutputStream();
        in.transferTo(job);
        if (job.size() > 0) {
          jobs.add(job.toByteArray());
        }
      } catch (IOException e) {
        // closed
      }
    }
  }

  private <A extends org.snmp4j.smi.Address> void answer(CommandResponderEvent<A> e) {
    PDU req = e.getPDU();
    if (req == null) {
      return;
    }
    PDU resp = new PDU();
    resp.setType(PDU.RESPONSE);
    resp.setRequestID(req.getRequestID());
    for (VariableBinding vb : req.getVariableBindings()) {
      if (req.getType() == PDU.GET) {
        Variable v = mib.get(vb.getOid());
        resp.add(new VariableBinding(vb.getOid(), v != null ? v : Null.noSuchObject));
      } else {
        // This GETBULK ignores non-repeaters and lists each requested OID's successors together,
        // unlike an RFC 3416 agent, which gives the non-repeaters one successor each and
        // interleaves the repeated ones row by row.
        int reps = req.getType() == PDU.GETBULK ? Math.max(1, req.getMaxRepetitions()) : 1;
        OID cur = vb.getOid();
        for (int i = 0; i < reps; i++) {
          Map.Entry<OID, Variable> next = mib.higherEntry(cur);
          if (next == null) {
            resp.add(new VariableBinding(cur, Null.endOfMibView));
            break;
          }
          resp.add(new VariableBinding(next.getKey(), next.getValue()));
          cur = next.getKey();
        }
      }
    }
    e.setProcessed(true);
    try {
      e.getMessageDispatcher().returnResponsePdu(e.getMessageProcessingModel(), e.getSecurityModel(),
          e.getSecurityName(), e.getSecurityLevel(), resp, e.getMaxSizeResponsePDU(), e.getStateReference(),
          new StatusInformation());
    } catch (Exception ex) {
      // the manager times out
    }
  }

  @Override
  public void close() throws IOException {
    raw.close();
    snmp.close();
    System.clearProperty("snmp.search");
    System.clearProperty("snmp.port");
  }
}
