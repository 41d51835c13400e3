/*
 * Carries portal messages over UDP. Creating a listener binds the one shared udpSocket, and the
 * listener then turns each received datagram into a DatagramEnvelope. Datagrams flagged as PING
 * requests are answered on the spot by handlePingRequest, either locally or by forwarding the ping
 * to another portal. Services send outgoing envelopes through that same socket, so udpSocket must
 * be bound before any send. A Ping probe uses its own socket: prepare must run first, then probe
 * resends one flagged datagram with growing waits until a matching ack arrives, a deadline passes,
 * an error occurs or the probe is cancelled.
 */
package aos.other;

import aos.dci.Address;
import aos.dci.CommsObject;
import aos.dci.NewPortalException;
import aos.dci.Portal;
import aos.dci.PortalBase;
import aos.dci.PingProbe;
import aos.dci.DatagramEnvelope;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Random;

/**
  A communications subsystem that implements UDP/Datagrams.

 */
public class UdpPortManager extends PortManager {

    /**
     * The socket is assigned only by UDPPortListener.bindSocket. It is shared by receiveMessage,
     * by handlePingRequest replies and by every UDPPortService send, so all replies leave from the
     * listener port.
     */
    DatagramSocket udpSocket;

        /**
         * Static and shared by all instances; each listener bind reseeds it, and every Ping draws
         * its pingId from it.
         */
        protected static Random random = new Random(System.currentTimeMillis());
        /**
         * This is the first per-round ack wait in Ping.probe; each round raises it by half until
         * it reaches 15000 ms.
         */
        public static final int MIN_PING_ROUND_TRIP_WAIT = 500;         // msec
        public static final int MAX_PING_RESENDS = 3;
        /**
         * This is the length of the receive packet in receiveMessage, matching the 66000-byte
         * buffer b.
         */
        public static final int PACKET_BUFFER_SIZE = 66000;


  public UdpPortManager(String s, PortalBase opos)
            throws NewPortalException {
    super(s, opos);
  }

  /*  ********  Implementation stuff  **** */

  public InetPortListener createListener(String addr)
            throws NewPortalException {
     // Socket and host lookup failures are wrapped in NewPortalException, together with the portal
     // name and the requested address.
     try {
        return new UDPPortListener(addr);
        } catch (SocketException se) {
            throw new NewPortalException(portalName, addr, se);
        } catch (UnknownHostException se) {
            throw new NewPortalException(portalName, addr, se);
        }
  }
  
        
        // A PING was received on udpSocket. Act accordingly.
        protected void handlePingRequest(DatagramEnvelope pm) {
            // The ack goes back to the exact source address and port the request came from.
            InetAddress peeraddr = pm.getSourceAddress();
            int peerport = pm.getSourcePort();
            String pong = (String)pm.getData();
            // A request with null or empty data is answered with this manager's name, without any
            // address lookup.
            if (pong == null || pong.length() == 0) {
                pm.setData(getName());
            } else {        // Request
                String reply = null;
               
                // Going by its uses below, address[1] names a portal and address[0] names an
                // addressable within it.
                String address[] = Portal.splitAddress(pong);
                // A missing portal part, or one equal to this manager's name or listener address,
                // means the ping is answered locally.
                if (address[1] == null || 
                    address[1].equals(getName()) ||
                    address[1].equals(getListenerAddress())) {
                        // talking to me + listener id
                        if (address[0] != null) {
                            // "*" asks for the list of all known addressables. An unknown name
                            // gives a null reply, which the pinging Ping.probe turns into -1 when
                            // it sent ping text.
                            if (address[0].equals("*"))
                              reply = Portal.knownAddressablesString();
                            else if (Portal.findAddressable(address[0]) == null)
                              reply = null;
                            else
                              reply = address[0];
                        }
                } else {
                    String kode = null;
                    // Another portal is named, so the ping is forwarded and address[0] is echoed
                    // only if that ping returns 0. This runs synchronously, so receiveMessage does not
                    // return until the forwarded ping ends, which can take up to PING_TIMEOUT.
                    Address addressable = addressOf(address[1]);
                    // If the named portal has no known address, reply stays null, and the
                    // requester sees that null as an unknown instance.
                    if (addressable != null) {
                        // The original ping text is forwarded unchanged, with the control timeout,
                        // no log buffer and singleProbe 0.
                        PingProbe ping2 =
                            createPingProbe(addressable.oNPs0lLS(),pong,ControlMessage.PING_TIMEOUT, null, 0);
                         if (ping2.probe() == 0)
                           kode = address[0];
                    }
                    reply = kode;
                }
                // The request envelope is reused as the ack, so it keeps the request's id, and
                // Ping.probe matches replies by that id.
                pm.setData(reply);
            }
            pm.setFlags(132);
            byte buff[] = pm.toBytes();
            if ((Portal.debugFlags & 2) != 0)
            log(peeraddr+"/"+peerport+": "+"writing "+buff.length+
                                        " PING ack bytes via UDP channel");
            DatagramPacket pack =
                new DatagramPacket(buff, buff.length, peeraddr, peerport);
	    // Send failures are only logged. The requester then gets no ack and keeps resending until
	    // its own deadline.
	    try {    
                    udpSocket.send(pack);
            } catch (InterruptedIOException ie) {
                log("sendPingAck: Interrupted: "+ie);
	    } catch (IOException ee) {
                log("sendPingAck: IOException: "+ee);
	    } catch (Exception ea) {
                log("sendPingAck: Exception: "+ea);
	    } finally {
                if ((Portal.debugFlags & 2) != 0)
                    log("writing PING ACK to UDP channel done ");
            }
	}
    
        /**
         * This only opens the probe socket; the caller must call probe to send. If opening
         * failed, that call returns -6 at once.
         */
        public PingProbe createPingProbe(String contactaddress,
                                           String ping,
                                           int ping_timeout,
                                           StringBuffer logInfo,
                                           int singleProbe) {
            // prepare's return code is ignored here; a failure is kept in the probe's result and
            // finished fields instead.
            Ping p = new Ping(contactaddress,
                                  ping,
                                  ping_timeout,
                                  logInfo,
                                  singleProbe);
            p.prepare();
            return p;
        }

    
  protected InetPortService createService(String addr)
            throws IOException {
        // A null address yields no service rather than an exception.
        if (addr==null) return null;
      // Only a literal "[UDP]" prefix is stripped, e.g. "[UDP]x" becomes "x"; other addresses pass
      // through unchanged.
      if (addr.startsWith("[UDP]"))
            addr = addr.substring(5); // strip proto prefix
      return createUdpService(addr, null);
        }  

  private InetPortService createUdpService(String addr, DatagramSocket us)
            throws IOException {
        return new UDPPortService(addr, us);
        }

  /**
     This class implements a virtual socket, sending bytestrings over UDP.
   **/

  public class UDPPortService extends InetPortService {

    UDPPortService(String addr, DatagramSocket us) throws IOException {
        super(addr);
    }

       public void sendPacket(DatagramEnvelope pm) throws IOException {
        // Sends to this service's own address and port, through sendTo.
        sendTo(pm, getAddress(), getPort());
       }

    /**
     * Sends on the listener's socket, so replies come from the listener port. Interrupts are
     * ignored, and an IOException is printed only when pm.getTimeout() is 0; neither propagates.
     */
    public void sendTo(DatagramEnvelope pm, InetAddress dstHost, int dstPort)
         throws IOException {
        try {
            byte[] buff = pm.toBytes();
            if ((Portal.debugFlags & 2) != 0) {
                String intro = dstHost + "/" + dstPort + ": ";
                UdpPortManager.this.log(intro+"writing "+buff.length+" bytes via UDP channel");
                }
            DatagramPacket pack =
		new DatagramPacket(buff, buff.length, dstHost, dstPort);
	    try {    
                udpSocket.send(pack);
	    } catch (InterruptedIOException ie) {
                // Interrupted while writing: ignored
	    } catch (IOException ee) {
		    if (pm.getTimeout() == 0) {
                System.err.println("UDPPortService.send_packet: " +
                                     ee + ": " + pm);
			ee.printStackTrace();
		    }
            } catch (Exception ea) {
                    System.err.println("UDPPortService.send_packet: " +
                                     " " + ea + ": " + pm);
			ea.printStackTrace();
            } finally {
            if ((Portal.debugFlags & 2) != 0) UdpPortManager.this.log("writing to UDP channel done ");
			}  
        } catch (Throwable ee) {
            // The caught throwable is rethrown unchanged. Java's precise rethrow lets the method
            // still declare only IOException.
            throw ee;
        }
    }
  } // UDPPortService


 /*  *******   UDP LISTENER  ************** */

  /**
	Implements the UDP listener process
   */

   public class UDPPortListener extends InetPortListener {

     /**
      * The same buffer is reused for every receive on this listener.
      */
     byte[] b = new byte[66000]; // receive buffer
        
     UDPPortListener(String serverAddr) throws UnknownHostException,
                                               SocketException {
            super(serverAddr);
         // The socket must be bound before the service starts, because receiveMessage throws while
         // udpSocket is null.
         bindSocket(getPort());
         // Listening starts only after bindSocket has set udpSocket.
         startListening(); // start service
        }


        public void oCCpmP0z() throws IOException {
        // Redundant: UDP has no connections.
        }

        void bindSocket(int sport) throws SocketException {
            // A comms object registered under "UDP" takes over socket creation and is passed the
            // port as an Integer; otherwise a plain DatagramSocket is bound.
            if (PortalBase.getCommsObject("UDP") != null) {
              CommsObject x =
                       (CommsObject)PortalBase.getCommsObject("UDP");
              try {
                  udpSocket =
                       (DatagramSocket) x.createCommsObject(new Integer(sport));
              } catch (Exception e) {
                  throw (SocketException)e;
              }
                } else {
                    udpSocket = new DatagramSocket(sport);
            }
            // The time is shifted left 16 bits and OR-ed with the local port, so listeners on
            // different ports started in the same millisecond get different seeds.
            random = new Random((System.currentTimeMillis() << 16) |
                                     udpSocket.getLocalPort() );

            if ((Portal.debugFlags & 0x80) != 0) {
                System.err.println("Init UDP-Portal on port=" +
                                     udpSocket.getLocalPort() +
                                     " addr=" +
                                     udpSocket.getLocalAddress() + 
                                     " (" + oNPs0lLS() + ")");
            }

            // The actual bound port is recorded, so a request for port 0 leaves the system-chosen
            // port visible through getPort.
            setPort(udpSocket.getLocalPort());

        }

     /**
        Receives one datagram and returns it as a message.
        <P>
        PING requests are answered directly and yield null, as do
        partial packets and receive errors.
        */

        public DatagramEnvelope receiveMessage()
                    throws Exception {
            if (udpSocket == null)
                throw new SocketException("No socket to receive on");
            // Datagrams longer than PACKET_BUFFER_SIZE are truncated by DatagramSocket.receive.
            DatagramPacket pack = new DatagramPacket(b, PACKET_BUFFER_SIZE);
            try {
                udpSocket.receive(pack);
            } catch (InterruptedIOException iie) {
                if (iie.bytesTransferred > 0) {
                    System.err.println("UDPPortal: got partial " +
                                         "packet, len=" +
                                          iie.bytesTransferred);
                    return null;
                }
            } catch (IOException ee) {
                System.err.println("UDPPortal.readObject, ignoring: " + ee);
                return null;
            }

            DatagramEnvelope pm = new DatagramEnvelope(pack);
            if ((Portal.debugFlags & 0x40000000) != 0) pm.dump("Received");
            // Flag 128 is the flag Ping.probe sets on its contact datagram. Such packets are
            // answered here and never reach the caller.
            if (pm.hasFlag(128)) {       // Diagnostics support
                handlePingRequest(pm);
                return null;
            }
            return pm;
    }


 } // UDPPortListener class

 // **************** Inner class for UDP PING service. *********
 
   public class Ping  extends PingProbe {
        /**
         * Results in result are 0 for an ack, -1 for an unknown addressed instance, -4 for a
         * timeout, -6 for a socket error and -7 for a cancel. finished marks the probe finished.
         */
        InetPort target;
        DatagramSocket pingSocket;
        int localPort; 
        long deadline;                  // Total limit
        long pingId;

  /**
   * The constructor only resets the fields; the socket and ping id come from prepare.
   */
  public Ping(String a, String ping,
                          int ping_timeout,
                          StringBuffer logInfo,
                          int singleProbe) {
        super(a, ping, ping_timeout, logInfo, singleProbe);
        target = null;
        pingSocket = null;
        localPort = 0;
    pingId = 0;
    deadline = 0;
        }

   public int prepare () {
      int rc = 0;
    try {
        // A contact address that cannot be parsed fails here, before any socket is opened, and
        // also yields -6.
        target = new InetPort(contactAddress);
        // A comms object registered under "UDP-Ping" supplies the socket; otherwise an unbound
        // DatagramSocket gets a system-chosen port.
        if (PortalBase.getCommsObject("UDP-Ping") != null) {
          CommsObject x =
                   (CommsObject)PortalBase.getCommsObject("UDP-Ping");
          pingSocket = (DatagramSocket)x.createCommsObject(null);
            } else {
                pingSocket = new DatagramSocket();
        }
        localPort = pingSocket.getLocalPort();
    } catch (Exception ee) {
       UdpPortManager.this.log(String.valueOf(ee));
       if (pingSocket != null) pingSocket.close();
            finished = true;
            rc = result = -6;
            return rc;
    }
        // Acks are accepted only when their id equals this value, so replies left over from other
        // probes are skipped.
        pingId = random.nextLong();
    return rc;
  }
  
   /**
    * Cancels the probe. A running probe leaves its loops when it next checks finished.
    */
   public int cancel () {
      int rc = 0;
    // Only the flag is set, and the socket stays open. Note that probe's fall-through exit then
    // overwrites result with -4.
    finished = true;
        rc = result = -7;
    return rc;
   }

     public int probe() {

      // 0. Check precond
         if (finished) return result;

        // 1. Send contact datagram
        deadline = System.currentTimeMillis() + timeLimit;
        // Flag 128 makes the remote listener treat this datagram as a PING request, and pingId
        // lets the ack be matched to this probe.
        DatagramEnvelope pack = new DatagramEnvelope(pingText,
                            pingId,
                            0L,
                            128);
        byte buff[] = pack.toBytes();
        // Pads with zeros when the packet is shorter than minDatagramSize. The new length is the sum,
        // e.g. 40 bytes with minDatagramSize 100 gives 140.
        if (minDatagramSize > buff.length) {
            byte buff2[] = new byte[buff.length+minDatagramSize];
            System.arraycopy(buff, 0, buff2, 0 , buff.length);
            buff = buff2;
        }

        if ((Portal.debugFlags & 2) != 0)
            UdpPortManager.this.log("writing "+buff.length+" PING bytes via UDP channel");
            // The packet is built once and sent again unchanged in every round of the outer loop.
            DatagramPacket datapack =
                new DatagramPacket(buff, buff.length,
                                   target.getAddress(),
                                   target.getPort()
                                  );
            // Acks longer than answerBufferSize bytes are truncated on receive.
            DatagramPacket ackpack = new
                DatagramPacket(new byte[answerBufferSize], answerBufferSize);

            int timeout = MIN_PING_ROUND_TRIP_WAIT;
	    // A zero timeLimit is stretched by 500000 ms, so the probe does not give up at once.
	    if (timeLimit == 0) deadline += 500000L;

            // Each round sends once, then waits for an ack until that round's deadline runs out.
            while (!finished) {

		 // An interrupted send is only logged, and the round still waits for an ack.
		 try {
		    pingSocket.send(datapack);
		 } catch (InterruptedIOException ie) {
		    UdpPortManager.this.log("Interrupted: " + ie);
		 } catch (IOException ee) {
                     UdpPortManager.this.log("Ping Finished on Send: IOException: "+ee);
                    pingSocket.close();
                    finished = true;
                    return result = -6;
		 } catch (Exception ea) {
                     UdpPortManager.this.log("Ping Finished on Send: Exception: "+ea);
                    pingSocket.close();
                    finished = true;
                    return result = -6;
		 } finally {
                     if ((Portal.debugFlags & 2) != 0) UdpPortManager.this.log("writing PING to UDP channel done ");
		 }

                // 2. Recv acknowledgement or timeout

	    if (timeLimit <= 0) {
		    // With no positive limit, every round pushes the total deadline further out, e.g. by
		    // 500750 ms in the second round, when timeout is 750.
		    deadline += timeout + 500000;
                }
		// The round's wait is capped by the total deadline, e.g. with 300 ms of the total left and
		// timeout 750, the round ends in 300 ms.
		long f_deadline = System.currentTimeMillis() + timeout;
                if (f_deadline > deadline) f_deadline = deadline;

                while (!finished) {

		    // The socket timeout is the time left in the round, never more than timeout. Once the
		    // round is over it drops to 10 ms, because a timeout of 0 would block forever.
		    int remain = (int)((f_deadline - System.currentTimeMillis()));
		    if (remain < timeout) {
			if (remain <= 0) {
		   	    remain =  10;
			}
		    } else
			remain = timeout;

                    try {
			    pingSocket.setSoTimeout(remain);
		        pingSocket.receive(ackpack);
	            DatagramEnvelope ackpacket = new DatagramEnvelope(ackpack);
                    // An ack with a different id is ignored, and waiting continues within the same
                    // round.
                    if (ackpacket.getId() == pingId) {
                        String ackparam = (String)ackpacket.getData();
                        // A null ack to a ping that carried text means the remote side found no
                        // such instance (-1). With null pingText, a null ack still counts as
                        // success.
                        if (ackparam == null) {
                          if (pingText != null) {
                    //      Error!    The remotely addressed instance doesn't exist.
                           pingSocket.close();
                           finished = true;
                           result = -1;
                           return result;
                          }
                        } else if (answer != null) {
                         answer.append(ackparam);
                        }
                        pingSocket.close();
                        finished = true;
                        result = 0;
                        return result;
                    }
                    // not our reply, keep waiting
                    continue;


	         } catch (InterruptedIOException ij) {
                     if ((Portal.debugFlags & 0x80) != 0)
				UdpPortManager.this.log("Receive-Interrupted: "+ij);

                     // A socket timeout arrives here, since SocketTimeoutException is an
                     // InterruptedIOException. If the total deadline has passed, the probe gives
                     // -4; if time is left in the round, it keeps waiting; otherwise it falls
                     // through to the break and resends.
                     long now = System.currentTimeMillis();
                     if (now >= deadline) {
                             // total timeout 
                    pingSocket.close();
                    finished = true;
                    result = -4;
                    return result;
                   }
                 if (now < f_deadline)
                        continue;

				 } catch (IOException ee) {
                     UdpPortManager.this.log("Ping Finished on Receive: IOException: "+ee);
                    pingSocket.close();
                    finished = true;
                    result = -6;
                    return result;
				 } catch (Exception ea) {
                     UdpPortManager.this.log("Ping Finished on Receive: Exception: "+ea);
                    pingSocket.close();
                    finished = true;
                    result = -6;
                    return result;
				 }
	             // This point is reached only after a timeout at or past the round's deadline; it
	             // ends the wait so the outer loop can resend.
	             break;
		}

                 // The integer growth gives 500, 750, 1125, 1687, 2530, 3795, 5692, 8538, 12807
                 // and 19210 ms, after which timeout stays the same.
                 if (timeout < 15000) timeout = timeout * 3 / 2;
            }

            // Reached only when finished was set outside these loops, such as by cancel. The
            // result is then -4.
            pingSocket.close();
            finished = true;
            result = -4;
            return result;
    } 
}
}
