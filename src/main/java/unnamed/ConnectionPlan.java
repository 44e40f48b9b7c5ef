package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * A connection plan lists the servers to try, in order.
 *
 */
public final class ConnectionPlan {


    /** descriptor in RMS persistence with connection info */
    private static final String SERVERS_RECORD = "CONNECTION_PLAN";

    /** URLs to download a signed connection plan from */
    public static final String[] downloadUrls = {	"https://files.example/plans/connection_plan.txt",
            "https://mirror.example/plans/connection_plan.txt"	};

    /** default plan for connecting to servers */
    public static final ConnectionPlan DEFAULT_PLAN = new ConnectionPlan(
            new String[] {	"203.0.113.10", "203.0.113.11"	},
            new int[] {	3047, 3047	});

    /** list of servers in plan */
    private final String[] hosts;

    /** list of ports server is listening upon */
    private final int[] ports;

    /**
     * Returns the plan bundled in the jar if present, otherwise the persisted plan.
     */
    public static ConnectionPlan load(AppFlow flow) {
        // prefer the plan bundled in the jar
        ConnectionPlan plan = loadBundled(flow);
        if (plan != null)
            return plan;

        // otherwise use the plan persisted in the record store
        byte[] bytes = flow.app.loadBytes(SERVERS_RECORD);
        try {
            if (bytes == null) return null;

            ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytes);

            // read # of servers in list
            int size = bytesIn.read();

            // read each server name & port
            String[] hosts = new String[size];
            int[] ports = new int[size];
            for (int i = 0; i < size; ++i) {
                // server host name is length followed by its bytes
                byte[] strBytes = new byte[bytesIn.read()];
                bytesIn.read(strBytes);
                hosts[i] = new String(strBytes);
                // server port is length followed by its decimal text
                strBytes = new byte[bytesIn.read()];
                bytesIn.read(strBytes);
                ports[i] = Integer.parseInt(new String(strBytes));
            }
            return new ConnectionPlan(hosts, ports);
        }
        catch (Throwable t) {
            flow.log((new ReportBuilder()).appendReport(flow, "error fetching persisted connection plan", t).buffer.toString());
            return null;
        }
    }


    /**
     * Loads the plan bundled as a resource in the jar
     *
     * @return server configuration, or {@code null} if not found or invalid
     */
    private static ConnectionPlan loadBundled(AppFlow flow) {
        InputStream in = flow.getClass().getResourceAsStream ( "/connection.plan" );
        try {
            if (in == null)
                return null;

            // slurp up the file into a buffer
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            int read;
            while ((read = in.read()) >= 0) {
                bytesOut.write(read);
            }
            byte[] bytes = bytesOut.toByteArray();
            bytesOut.close();

            // parse server host/port pair plan
            return parse(flow, bytes, false);
        }
        catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
        finally {
            try {
                if (in != null) in.close();
            }
            catch (Throwable t) {
            }
        }
    }


    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length()/2];
        for (int i = 0; i < (hex.length()); i += 2) {
            int c1 = Character.digit(hex.charAt(i), 16);
            int c2 = Character.digit(hex.charAt(i+1), 16);
            bytes[i/2] = (byte)((c1 << 4) + c2);
        }
        return bytes;
    }


    /**
     * Parses a signed server list: space-delimited {@code <host>:<port>} entries,
     * followed by a last line holding the hex-encoded signature over them.
     *
     */
    public static ConnectionPlan parse(AppFlow flow, byte[] bytes, boolean fetched) {
        try {
            if (bytes == null) return null;

            // find data chunk boundaries
            String chunk = new String(bytes).trim();
            int dataMarker = chunk.lastIndexOf('\n');
            int sigMarker = dataMarker+1;
            int dataLen = dataMarker;

            // handle possible \r\n line-termination
            if (chunk.charAt(dataMarker-1) == '\r')
                --dataLen;

            // extract signature
            byte[] sig = hexToBytes(chunk.substring(sigMarker));

            // verify signature over data chunk
            DsaPublicKey binding = new DsaPublicKey(
                    new BigNumber("28512918088426344837312795659660469350314091451366295141382891853819813643396495220807234813177502075146547388993867708315457493155691520164344952186845074622623913095087281619417640731045469747046099523541698922279518624856284968608946666394824369585453523105027922726156006243352453146603529367647506585986", (byte)0),
                    new DsaParameters(new BigNumber("178011905478542266528237562450159990145232156369120674273274450314442865788737020770612695252123463079567156784778466449970650770920727857050009668388144034129745221171818506047231150039301079959358067395348717066319802262019714966524135060945913707594956514672855690606794135837542707371727429551343320695239", (byte)0),
                            new BigNumber("864205495604807476120572616017955259175325408501", (byte)0),
                            new BigNumber("174068207532402095185811980123523436538604490794561350978495831040599953488455823147851597408940950725307797094915759492368300574252438761037084473467180148876118103083043754985190983472601550494691329488083395492313850000361646482644608492304078721818959999056496097769368017749273708962006689187956744210730", (byte)0)));
            SignatureVerifier verifier = new SignatureVerifier();
            verifier.digest.reset();
            verifier.params.key = binding;
            verifier.digest.update(bytes, 0, dataLen);
            if (!verifier.verify(sig)) {
                throw new RuntimeException("Signature not verified");
            }

            // split text data up by space
            Vector serverList = new Vector();
            int sIndex = 0;
            int eIndex = chunk.indexOf(' ');
            while (eIndex >= 0 && eIndex < dataLen) {
                if (eIndex != sIndex)
                    serverList.addElement(chunk.substring(sIndex, eIndex));
                sIndex = eIndex+1;
                eIndex = chunk.indexOf(' ', sIndex);
            }
            // pick up final address token when text ends without a space-delimited boundary
            if (sIndex < dataLen)
                serverList.addElement(chunk.substring(sIndex, dataLen));

            // for each server, parse the host:port pair to an int
            String[] hosts = new String[serverList.size()];
            int[] ports = new int[serverList.size()];
            for (int i = 0; i < serverList.size(); ++i) {
                String server = (String)serverList.elementAt(i);
                int cIndex = server.indexOf(':');
                hosts[i] = server.substring(0, cIndex);
                ports[i] = Integer.parseInt( server.substring(cIndex+1) );
            }
            return new ConnectionPlan(hosts, ports);
        }
        catch (Throwable t) {
            t.printStackTrace();
            flow.log((new ReportBuilder()).appendReport(flow, "could not parse " + (((fetched) ? "downloaded" : "built-in")) + " connection plan", t).buffer.toString());
            return null;
        }
    }


    private ConnectionPlan(String[] hosts, int[] ports) {
        if (hosts == null || ports == null || hosts.length != ports.length)
            throw new RuntimeException("Invalid connection plan");
        if (hosts.length == 0)
            throw new RuntimeException("Invalid connection plan");
        // enforce max supported server counts
        if (hosts.length > 0x7F)
            throw new RuntimeException("Invalid connection plan");
        // enforce max supported lengths for servers
        for (int i = 0; i < hosts.length; ++i) {
            if (hosts[i] == null || hosts[i].length() > 0x7F)
                throw new RuntimeException("Invalid connection plan");
        }
        this.hosts = hosts;
        this.ports = ports;
    }


    /**
     * Number of servers in server plan client should try to use in order.
     */
    public final int size() {
        return this.hosts.length;
    }


    /**
     * Get the host of the server at the index in plan.
     */
    public final String hostAt(int index) {
        return hosts[index];
    }


    /**
     * Get a port of the server component at the index in plan.
     */
    public final int portAt(int index) {
        return ports[index];
    }


    /**
     * Persists the plan to the record store, starting with the server at the given index.
     * @param sliceIndex index of server in plan to persist as first entry in plan
     */
    public final void persist(AppFlow flow, int sliceIndex) {
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        try {
            bytesOut.write(hosts.length);
            for (int i = 0; i < hosts.length; ++i) {
                int j = (i + sliceIndex) % hosts.length;
                byte[] bytes = this.hosts[j].getBytes();
                bytesOut.write(bytes.length);
                bytesOut.write(bytes);
                bytes = Integer.toString(this.ports[j]).getBytes();
                bytesOut.write(bytes.length);
                bytesOut.write(bytes);
            }
            flow.app.saveBytes(SERVERS_RECORD, bytesOut.toByteArray());
        }
        catch (Throwable t) {
            flow.log((new ReportBuilder()).appendReport(flow, "error persisting connection plan", t).buffer.toString());
        }
        finally {
            try { bytesOut.close(); } catch (IOException ex) { }
        }
    }


    public final boolean equals(Object o) {
        if (this == o) return true;

        if (o instanceof ConnectionPlan) {
            ConnectionPlan op = (ConnectionPlan)o;
            if (this.hosts.length != op.hosts.length)
                return false;
            for (int i = 0; i < hosts.length; ++i) {
                if (!(this.hosts[i].equals(op.hosts[i])) || this.ports[i] != op.ports[i])
                    return false;
            }
            return true;
        }
        else {
            return false;
        }
    }


    public final int hashCode() {
        int h = hosts.length;
        for (int i = 0; i < hosts.length; ++i) {
            h = (h * 31) + this.hosts[i].hashCode();
            h = (h * 31) + this.ports[i];
        }
        return h;
    }
}
