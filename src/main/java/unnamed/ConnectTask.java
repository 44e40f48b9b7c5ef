/*
 * Runs one connection attempt for a ServerConnection on its own thread, in one of two modes. In
 * probe mode it opens a plain socket, sends one byte and reports whether that worked. Otherwise it
 * opens a plain or SSL socket and sends a framed handshake describing the client: its address,
 * protocol, app version, app properties and time zone. It then reads one reply packet and, under
 * the session lock, either hands both streams to the session's packet reader and output writer or
 * closes them. Each outcome ends by queuing an event on session.listener.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.SocketConnection;

public final class ConnectTask extends Thread {
    private final AppFlow flow;
    private final String host;
    private final int port;
    private final boolean secure;
    private final byte protocol;
    private final boolean probeOnly;
    private final ServerConnection session;

    public ConnectTask(ServerConnection session, AppFlow flow, String host, int port, boolean secure, byte protocol, boolean probeOnly) {
        this.session = session;
        this.flow = flow;
        this.host = host;
        this.port = port;
        this.secure = secure;
        this.protocol = protocol;
        this.probeOnly = probeOnly;
    }

    /**
     * Looks up this device's public address over HTTP and returns it, or null on any error,
     * non-200 status or missing or zero Content-Length; the connection and stream are closed in
     * every case.
     */
    private static String fetchPublicIp() {
        HttpConnection connection = null;
        InputStream stream = null;
        try {
            connection = (HttpConnection) Connector.open("http://ipandlocation.appspot.com/", Connector.READ, true);
            connection.setRequestMethod("GET");

            if (connection.getResponseCode() != HttpConnection.HTTP_OK) return null; 

            stream = connection.openInputStream();

            int length = (int) connection.getLength();

            if (length <= 0) return null;  

            // The body is sized from Content-Length, so a response without that header yields null
            // even when it has a body.
            byte[] body = new byte[length]; new DataInputStream(stream).readFully(body);

            // pull the quoted value that follows the "ip" key
            String text = new String(body); int colon = text.indexOf(':', text.indexOf("\"ip\"")); int quote = text.indexOf('"', colon);
            // For a body such as {"ip":"a.b"} the first quote after the colon opens the value, and
            // the next quote closes it, giving a.b.
            return text.substring(quote + 1, text.indexOf('"', quote + 1));
        } catch (Throwable t) {
            return null;
        } finally {
            try {
                if (stream != null) stream.close();

                if (connection != null) connection.close();
            } catch (Throwable throwable) {}
        } 
    }

    /**
     * Must run on its own thread, because opening sockets, the optional HTTP lookup and the reply
     * read all block.
     */
    public final void run() {
        // Probe mode never touches session.socket or the reader and writer; it only records state
        // 3 or 4 and posts the matching event.
        if (probeOnly) {
            SocketConnection socket = null;
            try {
                socket = (SocketConnection) Connector.open((new StringBuffer()).append("socket://").append(host).append(':').append(port).toString());
                OutputStream output = socket.openOutputStream();
                output.write(1);
                output.flush();
                output.close();
                socket.close();
                session.state = 3;
            } catch (Throwable t) {
                try {
                    if (socket != null) socket.close();
                } catch (Throwable throwable) {}
                session.state = 4;
            } 

            if (session.state == 3) {
                session.listener.addHandler(new ConnectedEvent()); return;
            } 
            session.listener.addHandler(new ConnectFailedEvent());

            return;
        } 

        InputStream input = null; OutputStream output = null;
        String errorMessage = null;
        boolean success = false;

        try {
            // The same string is sent inside the handshake as the address the client dialled.
            String uri = (secure ? "ssl://" : "socket://") + host + ":" + port;

            // The final true asks the connector to raise timeout exceptions, so a dead host ends
            // in the catch below rather than hanging.
            session.socket = (SocketConnection) Connector.open(uri, Connector.READ_WRITE, true);

            // Option support varies by device, so a failure here is ignored and the connection is
            // still used.
            try {
                session.socket.setSocketOption(SocketConnection.DELAY, 0);

                session.socket.setSocketOption(SocketConnection.KEEPALIVE, 1);
            } catch (Throwable throwable) {}

            input = session.socket.openInputStream();
            output = session.socket.openOutputStream();

            PacketWriter writer = new PacketWriter((byte) 0);
            writer.writeVarLong(0L); writer.writeString(uri);

            // The looked-up address is kept in the static field only when it passes the check
            // below, so an empty or overlong result is fetched again on the next attempt.
            String ip = (ServerConnection.publicIp == null) ? fetchPublicIp() : ServerConnection.publicIp;

            // Lengths from 1 to 15 characters are sent; anything else is replaced by an empty
            // string so the field is always present.
            if (ip != null && ip.length() > 0 && ip.length() <= 15) {
                ServerConnection.publicIp = ip; writer.writeString(ip);
            } else {
                writer.writeString("");
            } 

            writer.writeVarLong(protocol);
            writer.writeVarLong(0L); writer.writeVarLong(0L);
            writer.writeBool(false); writer.writeBool(false);

            String version = flow.app.getProperty("MIDlet-Version");
            // The version must have at least three dot-separated numbers; "1.2.3" gives 1, 2 and
            // 3, while "1.2" makes substring throw and the attempt ends as a connection failure.
            byte major = (byte) Integer.parseInt(version.substring(0, version.indexOf('.'))); 
            byte minor = (byte) Integer.parseInt(version.substring(version.indexOf('.') + 1, version.lastIndexOf('.'))); 
            byte patch = (byte) Integer.parseInt(version.substring(version.lastIndexOf('.') + 1));

            writer.writeVarLong(major); 
            writer.writeVarLong(minor);
            writer.writeVarLong(patch);

            // Each missing app property is sent as an empty string so the field order stays fixed.
            String clientId = flow.app.getProperty("clkID");
            writer.writeString((clientId != null) ? clientId : "");

            String advId = flow.app.getProperty("advID");
            writer.writeString((advId != null) ? advId : "");

            String copyId = flow.app.getProperty("copyID");
            writer.writeString((copyId != null) ? copyId : "");

            String phoneModel = flow.app.getProperty("phoneModel");
            writer.writeString((phoneModel != null) ? phoneModel : "");

            TimeZone tz = Calendar.getInstance().getTimeZone();

            // The raw offset is in milliseconds and excludes daylight saving, which is sent
            // separately as a flag.
            writer.writeVarLong(tz.getRawOffset());

            writer.writeBool(tz.useDaylightTime());

            byte[] handshakeData = writer.toByteArray();
            // The header is 9 bytes; bytes 0 and 3 are never set and stay zero from array
            // creation.
            byte[] framedPacket = new byte[handshakeData.length + 9];

            int payloadLength = handshakeData.length, totalLength = payloadLength + 6;

            // 9-byte frame header: total length, packet type, payload length
            framedPacket[1] = (byte) (totalLength >> 8);
            // For a 300-byte payload totalLength is 306 (0x132), so byte 1 is 0x01 and byte 2 is
            // 0x32; bytes 7 and 8 get 0x01 and 0x2C for 300.
            framedPacket[2] = (byte) totalLength;
            framedPacket[4] = 8; 
            framedPacket[5] = 3; 
            framedPacket[6] = 0;

            framedPacket[7] = (byte) (payloadLength >> 8);
            framedPacket[8] = (byte) payloadLength;

            System.arraycopy(handshakeData, 0, framedPacket, 9, payloadLength);

            output.write(framedPacket);
            output.flush();

            // The first boolean of the reply is acceptance; if accepted, a second boolean says
            // whether a ServerNotice follows, and if refused a reason string follows.
            byte[] response = PacketReader.readPacket(input);
            ByteReader reader = new ByteReader(response);

            if (reader.readBoolean()) {
                if (reader.readBoolean()) {
                    ServerNotice info = new ServerNotice(reader); 
                    flow.game.serverSlot.notice = info;
                }
                success = true;
            } else {
                errorMessage = reader.readString();
            } 
        } catch (Throwable t) {
            // Any exception leaves success false and errorMessage null, so the attempt is reported
            // as a plain failure.
            t.printStackTrace();
        } 

        // The lock keeps this handover from racing with a close of the session, which is signalled
        // through session.closing.
        synchronized (session.lock) {
            // A successful handshake is still discarded if the session began closing meanwhile; it
            // then falls to the cleanup branch and posts ConnectFailedEvent.
            if (success && !session.closing) {
                session.socket = session.socket;

                PacketReader reader = session.packetReader;
                synchronized (reader.lock) {
                    reader.input = input;

                    // The old reader thread is stopped before a new one starts on the new input,
                    // so only one thread reads from the session.
                    reader.stop();

                    reader.thread = new Thread(reader);

                    reader.running = true;

                    reader.thread.start();
                } 

                OutputQueueWriter writer = session.outputWriter;
                synchronized (writer.lock) {
                    writer.output = output;

                    // A writer thread that is already running is kept and simply switches to the
                    // new output stream.
                    if (!writer.running) {
                        writer.running = true;
                        writer.writerThread = new Thread(writer);
                        writer.writerThread.start();
                    } 
                } 

                session.state = 2;
                session.listener.addHandler(new ConnectedEvent());
            } else {
                try {
                    if (session.socket != null) session.socket.close();

                    if (input != null) input.close();

                    if (output != null) output.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                } 

                // State 0 is set on both refusal and failure; the event type tells them apart,
                // carrying the server's reason only on refusal.
                session.state = 0;

                if (errorMessage != null) {
                    session.listener.addHandler(new ConnectRefusedEvent(errorMessage));
                } else {
                    session.listener.addHandler(new ConnectFailedEvent());
                }
            } 
        } 
    } 
}
