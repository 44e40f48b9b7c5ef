// Stand-in game server (not MoPo code): one client connection - handshake, frame reader, paced writer, and the
// answers to the account, lobby and main menu requests (tables, tournaments and the portal answer the rest).
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

final class Session {
  /** The client's PacketReader takes at most one frame per 50 ms. */
  static final int FRAME_GAP_MS = 60, PING_MS = 20000;

  final StandInServer server;
  private final Socket socket;
  private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
  private volatile boolean closed;
  /** The link went dead without closing: nothing more is sent (console "mute"). */
  volatile boolean muted;
  /** Logged-in account, null for a guest. */
  volatile StandInServer.Account account;
  /** The table this client opened last (cash or tournament). */
  volatile CashTable table;
  private final Portal portal = new Portal(this);

  Session(StandInServer server, Socket socket) {
    this.server = server;
    this.socket = socket;
  }

  void start() {
    Thread reader = new Thread(this::readLoop, "standin-read");
    Thread writer = new Thread(this::writeLoop, "standin-write");
    reader.setDaemon(true);
    writer.setDaemon(true);
    reader.start();
    writer.start();
  }

  void send(Wire.Out message) {
    if (!closed && !muted) queue.add(message.frame());
  }

  void close() {
    if (closed) return;
    closed = true;
    server.sessions.remove(this);
    for (CashTable t : server.tables.values().toArray(new CashTable[0])) t.leave(this);
    server.tournaments.leaveTables(this);
    try {
      socket.close();
    } catch (IOException e) {
      // closed anyway
    }
  }

  String playerName() {
    StandInServer.Account a = account;
    return a == null ? "guest" : a.name;
  }

  /** Sends the queued frames one per FRAME_GAP_MS, and a keep-alive 29 when idle for PING_MS. */
  private void writeLoop() {
    long lastPing = System.currentTimeMillis();
    try {
      OutputStream out = socket.getOutputStream();
      while (!closed) {
        byte[] frame = queue.poll(1, TimeUnit.SECONDS);
        if (frame != null) {
          out.write(frame);
          out.flush();
          Thread.sleep(FRAME_GAP_MS);
        } else if (System.currentTimeMillis() - lastPing > PING_MS) {
          lastPing = System.currentTimeMillis();
          send(new Wire.Out(29));
        }
      }
    } catch (Exception e) {
      close();
    }
  }

  /** Handshake (answered with ok and, when set, the server message), then frames until the connection ends. */
  private void readLoop() {
    try {
      DataInputStream in = new DataInputStream(socket.getInputStream());
      StandInServer.readHandshake(in);
      if (server.refusal != null) { // the handshake refused with the server's reason, then the connection ends
        socket.getOutputStream().write(new Wire.Out(0).b(false).s(server.refusal).frame());
        return;
      }
      String message = server.serverMessage;
      Wire.Out reply = new Wire.Out(0).b(true).b(message != null);
      send(message == null ? reply : reply.b(false).s("http://127.0.0.1/mopo-update.jad").s(message));
      while (!closed) {
        int type = (int) Wire.readVar(in);
        byte[] body = Wire.readFully(in, (int) Wire.readVar(in));
        server.log(this, type);
        try {
          handle(type, new Wire.In(body));
        } catch (RuntimeException e) {
          System.err.println("stand-in: request " + type + " failed: " + e);
        }
      }
    } catch (IOException e) {
      // connection ended
    } finally {
      close();
    }
  }

  private void handle(int type, Wire.In in) {
    StandInServer.Account a = account;
    switch (type) {
      case 29:
        send(new Wire.Out(30));
        break;
      case 2:
        in.v();
        login(in.s(), in.s());
        break;
      case 1:
        register(in.s(), in.s(), in.v(), in.s());
        break;
      case 55: { // name check: (name free, characters allowed) - RegisterScreen shows text 8 / 10 otherwise
        String name = in.s();
        send(new Wire.Out(55).b(!server.accounts.containsKey(name.toLowerCase())).b(nameProblem(name) == null));
        break;
      }
      case 56: { // password check (password, name): (does not contain the name, has no space)
        String password = in.s();
        send(new Wire.Out(56).b(!password.toLowerCase().contains(in.s().toLowerCase())).b(!password.contains(" ")));
        break;
      }
      case 28:
        forgot(in.s(), in.s());
        break;
      case 48: // alert flags: one byte, 1 while the console's "alert on" holds
        send(new Wire.Out(48).varBytes(new byte[] {(byte) (server.alert ? 1 : 0)}));
        break;
      case 46: // referral id
        send(new Wire.Out(46).v(a == null ? 0 : 1000 + (a.name.hashCode() & 4095)));
        break;
      case 45:
        sendAccount();
        break;
      case 71:
        send(Lobby.catalogue(server));
        break;
      case 3:
        send(Lobby.tableList(server, (int) in.v(), in.b(), (int) in.v(), in.v()));
        break;
      case 59:
        in.b();
        send(Lobby.pools(server, in.b()));
        break;
      case 4:
        openTable(in.t());
        break;
      case 32:
      case 33:
        portal.handle(type, in);
        break;
      case 34: {
        String image = in.s();
        send(new Wire.Out(34).s(image).bytes(Portal.png(image)));
        break;
      }
      case 47:
        server.bugReports.add(in.s());
        break;
      case 37: case 42: case 74: case 75: case 81: case 82: case 101: case 102: case 103:
        server.tournaments.handle(this, type, in);
        break;
      case 5: case 14: case 15: case 16: case 17: case 18: case 19: case 27: case 31: case 50: case 60: case 62: case 76:
      case 79: case 105: case -97: {
        long[] key = in.t();
        CashTable t = findTable(key);
        if (t != null) t.request(this, type, in);
        break;
      }
      default: // 30 pong, 67 first launch, 94 push seen, 73, 63: nothing to answer
        break;
    }
  }

  private CashTable findTable(long[] key) {
    CashTable t = key[0] == 1 ? server.tournaments.table(key) : key[0] == 0 || key[0] == 2 ? server.tables.get(key[2]) : null;
    return t != null && t.key[0] == key[0] ? t : null;
  }

  /** 4: a cash table, a fast-fold pool's table or a tournament table; an unknown table is refused ("no seat"). */
  private void openTable(long[] key) {
    if (server.openDelay > 0) {
      try {
        Thread.sleep(server.openDelay);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
    if (key[0] == 1) server.tournaments.ensureTable(key);
    CashTable t = findTable(key);
    if (t == null) {
      send(new Wire.Out(4).t(key).b(false));
    } else {
      table = t;
      t.open(this);
    }
  }

  /** UserSession: no tables to reopen, no tournament ids, the two money pools, the five main-menu flags, four options. */
  private static Wire.Out header(Wire.Out out, StandInServer.Account a) {
    out.v(0).v(0).v(a.money[0]).v(0).v(a.money[1]).v(0).v(0).v(0);
    for (int flag : a.flags) out.v(flag);
    return out.b(a.options[0]).b(a.options[1]).b(a.options[2]).b(a.options[3]);
  }

  private void login(String user, String password) {
    StandInServer.Account a = server.accounts.get(user.toLowerCase());
    if (a == null || !a.password.equals(password)) {
      send(new Wire.Out(2).s("Wrong name or password").b(false).b(false).s(""));
      return;
    }
    account = a;
    send(header(new Wire.Out(2).s(a.name).b(true), a));
    sendAccount();
  }

  private static String nameProblem(String name) {
    if (name.length() < 3 || name.length() > 8) return "A name has 3 to 8 characters";
    for (char c : name.toCharArray()) {
      if (!Character.isLetterOrDigit(c)) return "Use letters and digits only";
    }
    return null;
  }

  private void register(String name, String password, long refId, String confirm) {
    String problem = nameProblem(name);
    if (problem == null && server.accounts.containsKey(name.toLowerCase())) {
      problem = "This name is taken";
    } else if (problem == null && (password.length() < 6 || password.length() > 12 || !password.equals(confirm))) {
      problem = password.equals(confirm) ? "A password has 6 to 12 characters" : "The passwords differ";
    }
    if (problem != null) {
      send(new Wire.Out(1).b(false).b(false).s(problem));
    } else {
      account = server.addAccount(name, password);
      send(header(new Wire.Out(1).b(true).s(name), account));
    }
  }

  /** Forgot password: a known name gets a second question; the answer "rex" (or NAME@example.com) succeeds. */
  private void forgot(String login, String answer) {
    StandInServer.Account a = server.accounts.get(login.toLowerCase());
    Wire.Out out = new Wire.Out(28);
    if (a != null && (answer.equalsIgnoreCase("rex") || answer.equalsIgnoreCase(a.name + "@example.com"))) {
      send(out.b(false));
    } else if (a != null && answer.length() == 0) {
      send(out.b(true).s("What was the name of your first pet?").b(true));
    } else {
      send(out.b(true).s(a == null ? "Unknown player " + login : "Wrong answer").b(false));
    }
  }

  /** 45 AccountUpdate (the money pools and the player's level) and 111 (the level). */
  private void sendAccount() {
    StandInServer.Account a = account;
    if (a == null) return;
    send(new Wire.Out(45).v(a.money[0]).v(0).v(a.money[1]).v(0).v(0).v(0).v(0).b(false).v(a.level));
    send(new Wire.Out(111).v(a.level));
  }
}
