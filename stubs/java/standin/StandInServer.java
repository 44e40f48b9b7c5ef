// Stand-in game server (not MoPo code): the real MoPo game server cannot be had, so this plain server speaks the
// client's protocol on this machine and answers each request from small state of its own. Start it with
//   java -cp target/test-classes [-Dstandin.pace=MS] standin.StandInServer [port]
// and type commands at its console (see command()).
package standin;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInServer {
  public static final int DEFAULT_PORT = 3047;

  /** Everything a test or a person may want to read back. */
  public final List<String> bugReports = Collections.synchronizedList(new ArrayList<String>());
  public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
  final Map<String, Account> accounts = Collections.synchronizedMap(new LinkedHashMap<String, Account>());
  final Map<Long, CashTable> tables = Collections.synchronizedMap(new LinkedHashMap<Long, CashTable>());
  final List<Session> sessions = Collections.synchronizedList(new ArrayList<Session>());
  final Tournaments tournaments = new Tournaments(this);
  volatile String serverMessage;
  /** When set, the handshake is refused with this text (console "refuse TEXT|off"). */
  volatile String refusal;
  /** Sets the alert flag of the 48 replies (console "alert on|off"). */
  volatile boolean alert;
  /** Milliseconds a table open (4) waits before its answer, time to press cancel (console "opendelay MS"). */
  volatile int openDelay;
  /** Milliseconds between hand events (system property standin.pace, console "pace MS"). */
  volatile int pace;

  private ServerSocket socket;

  /** A player account; money in cents, [0] = money type 0, [1] = money type 1. */
  static final class Account {
    final String name;
    final String password;
    final long[] money = {1000000, 50000};
    /** The five flags of the main menu's check boxes (login reply). */
    final int[] flags = {1, 0, 1, 0, 0};
    /** The user options of the login reply and of 49 (the portal's settings page), in their order. */
    final boolean[] options = new boolean[4];
    int level = 5;

    Account(String name, String password) {
      this.name = name;
      this.password = password;
    }
  }

  public StandInServer(int pace) {
    this.pace = pace;
    addAccount("demo", "secret1");
    // stakes in cents: table id, money type, game slot (2 NL, 3 PLO, 4 6+), small blind, big blind, required level
    addTable(new CashTable(this, new long[] {0, -1, 101}, 0, 2, 5, 10, 0));
    addTable(new CashTable(this, new long[] {0, -1, 102}, 0, 2, 50, 100, 0));
    addTable(new CashTable(this, new long[] {0, -1, 103}, 0, 3, 10, 20, 0));
    addTable(new CashTable(this, new long[] {0, -1, 104}, 0, 2, 500, 1000, 10));
    addTable(new CashTable(this, new long[] {0, -1, 105}, 0, 2, 5, 10, 0));
    addTable(new CashTable(this, new long[] {0, -1, 111}, 1, 2, 2, 4, 0));
    addTable(new CashTable(this, new long[] {0, -1, 112}, 1, 4, 5, 10, 0));
    addTable(new CashTable(this, new long[] {0, -1, 113}, 1, 3, 10, 20, 0));
    addTable(new CashTable(this, new long[] {0, -1, 114}, 1, 2, 5, 10, 0));
    // fast-fold pools: one table each
    addTable(new CashTable(this, new long[] {2, -1, 201}, 0, 2, 5, 10, 1));
    addTable(new CashTable(this, new long[] {2, -1, 202}, 0, 2, 50, 100, 10));
    addTable(new CashTable(this, new long[] {2, -1, 203}, 1, 2, 2, 4, 0));
  }

  Account addAccount(String name, String password) {
    Account account = new Account(name, password);
    accounts.put(name.toLowerCase(), account);
    return account;
  }

  private void addTable(CashTable table) {
    tables.put(table.key[2], table);
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
    StandInServer server = new StandInServer(Integer.getInteger("standin.pace", 600));
    server.start(port);
    System.out.println("stand-in server on 127.0.0.1:" + server.getPort() + " - commands: push [FLAGS ARG] TEXT, tourstart ID TEXT,"
        + " vote, rebuy, kick, shutdown, servermsg TEXT|off, refuse TEXT|off, alert on|off, level N, opendelay MS, drop, mute, chat NAME TEXT, pace MS,"
        + " seat TABLE SEAT NAME, reports, received");
    BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = console.readLine()) != null; ) {
      if (line.trim().length() > 0) {
        System.out.println(server.command(line.trim()));
      }
    }
    while (true) { // no console (stdin closed): keep serving
      try {
        Thread.sleep(Long.MAX_VALUE);
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  public void start(int port) throws IOException {
    socket = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
    Thread acceptor = new Thread(new Runnable() {
      public void run() {
        while (!socket.isClosed()) {
          try {
            Socket client = socket.accept();
            Session session = new Session(StandInServer.this, client);
            sessions.add(session);
            session.start();
          } catch (IOException e) {
            return;
          }
        }
      }
    }, "standin-accept");
    acceptor.setDaemon(true);
    acceptor.start();
  }

  public int getPort() {
    return socket.getLocalPort();
  }

  public void stop() {
    try {
      socket.close();
    } catch (IOException e) {
      // closing anyway
    }
    command("drop");
  }

  /** Messages the server sends on its own: typed at the console, or called by a test. */
  public String command(String line) {
    String[] parts = line.split(" ", 3);
    String verb = parts[0];
    String rest = line.length() > verb.length() ? line.substring(verb.length() + 1) : "";
    if (verb.equals("servermsg")) {
      serverMessage = rest.equals("off") || rest.length() == 0 ? null : rest;
      return "server message " + (serverMessage == null ? "off" : "on");
    }
    if (verb.equals("refuse")) {
      refusal = rest.equals("off") || rest.length() == 0 ? null : rest;
      return "refusal " + (refusal == null ? "off" : "on");
    }
    if (verb.equals("alert")) {
      alert = rest.equals("on");
      return "alert " + (alert ? "on" : "off");
    }
    if (verb.equals("opendelay")) {
      openDelay = Integer.parseInt(rest);
      return "table opens answered after " + openDelay + " ms";
    }
    if (verb.equals("pace") && rest.length() > 0) {
      pace = Integer.parseInt(rest);
      return "pace " + pace + " ms";
    }
    if (verb.equals("seat") && parts.length == 3) { // seat TABLE SEAT NAME: a house player sits down at a cash table
      String[] p = parts[2].split(" ", 2);
      CashTable t = tables.get(Long.parseLong(parts[1]));
      return t != null && p.length == 2 && t.seatHouse(Integer.parseInt(p[0]), p[1]) ? p[1] + " seated" : "no seat";
    }
    if (verb.equals("reports")) {
      return bugReports.toString();
    }
    if (verb.equals("received")) {
      return received.toString();
    }
    boolean three = verb.equals("tourstart") || verb.equals("chat");
    if (!" push tourstart vote rebuy kick shutdown level drop mute chat ".contains(" " + verb + " ") || three && parts.length < 3) {
      return "unknown command: " + line;
    }
    if (verb.equals("tourstart")) {
      tournaments.start(Long.parseLong(parts[1]));
    }
    List<Session> live;
    synchronized (sessions) {
      live = new ArrayList<Session>(sessions);
    }
    for (Session session : live) {
      if (verb.equals("push")) { // push [FLAGS ARG] TEXT: 0 portal entry point ARG, 1 tournament ARG, 3 / 4 tournament list
        String[] p = rest.split(" ", 3);
        boolean full = p.length == 3 && p[0].matches("-?\\d+") && p[1].matches("\\d+");
        long flags = full ? Long.parseLong(p[0]) : 0;
        Wire.Out push = new Wire.Out(85).v(System.currentTimeMillis() / 1000).s(full ? p[2] : rest).v(flags);
        session.send(flags >= 0 ? push.v(full ? Long.parseLong(p[1]) : 0) : push);
      } else if (verb.equals("tourstart")) {
        session.send(new Wire.Out(44).v(Long.parseLong(parts[1])).s(parts[2]));
      } else if (verb.equals("vote")) {
        tournaments.offerVote(session);
      } else if (verb.equals("rebuy")) {
        tournaments.offerRebuy(session);
      } else if (verb.equals("kick")) {
        session.send(new Wire.Out(58));
      } else if (verb.equals("shutdown")) {
        session.send(new Wire.Out(43).v(0));
      } else if (verb.equals("level") && rest.length() > 0) { // 111: the player's level
        if (session.account != null) session.account.level = Integer.parseInt(rest);
        session.send(new Wire.Out(111).v(Integer.parseInt(rest)));
      } else if (verb.equals("drop")) {
        session.close();
      } else if (verb.equals("mute")) {
        session.muted = true;
      } else if (verb.equals("chat") && session.table != null) {
        session.send(new Wire.Out(31).t(session.table.key).s(parts[1]).s(parts[2]));
      }
    }
    return verb + " sent to " + live.size() + " client(s)";
  }

  /** Keeps the received opcodes for tests; one entry per message. */
  void log(Session session, int type) {
    received.add(Integer.toString(type));
    if (Boolean.getBoolean("standin.verbose")) {
      System.out.println("<- " + type);
    }
  }

  /** Reads the handshake the client writes first on the socket: u8, u16 N, N bytes. */
  static void readHandshake(DataInputStream in) throws IOException {
    in.readUnsignedByte();
    int length = in.readUnsignedShort();
    Wire.readFully(in, length);
  }
}
