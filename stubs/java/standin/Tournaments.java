// Stand-in game server (not MoPo code): tournaments - lists (37, 101), details (74, 75), registration (42), spin & go
// registration and draw (102, 103), the linked-tournament switch (81), the vote (72 -> 82) and the tournament tables.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Tournaments {
  static final class Tour {
    final long id, linked;
    final String name, detail;
    /** 0 sit & go, 1 scheduled, 2 race (MPS list), 3 spin & go instance. */
    final int kind;
    final Set<String> players = Collections.synchronizedSet(new LinkedHashSet<String>());
    long drawAt;
    volatile CashTable table;

    Tour(long id, String name, String detail, int kind, long linked) {
      this.id = id;
      this.name = name;
      this.detail = detail;
      this.kind = kind;
      this.linked = linked;
    }
  }

  private final StandInServer server;
  private final Map<Long, Tour> tours = Collections.synchronizedMap(new LinkedHashMap<Long, Tour>());
  private long nextSpin = 7001;

  Tournaments(StandInServer server) {
    this.server = server;
    add(new Tour(501, "Daily Freeroll", "1500 chips, starts at 20:00", 1, 0));
    add(new Tour(502, "$1 Sit & Go 6", "6 players, 1500 chips", 0, 0));
    add(new Tour(503, "Satellite", "Seats to the Daily Freeroll", 1, 501));
    add(new Tour(504, "$2 Weekly Race", "Points race", 2, 0));
    add(new Tour(505, "$5 Sunday Major", "10000 chips, starts at 18:00", 1, 0));
  }

  private void add(Tour t) {
    tours.put(t.id, t);
  }

  private List<Tour> all() {
    synchronized (tours) {
      return new ArrayList<Tour>(tours.values());
    }
  }

  /** Starts a tournament: its table 1 seats the registered players (console "tourstart ID TEXT"). */
  synchronized void start(long id) {
    Tour t = tours.get(id);
    if (t != null && t.table == null) {
      t.table = new CashTable(server, new long[] {1, id, 1}, 0, 2, 10, 20, 0);
      for (String name : t.players.toArray(new String[0])) t.table.seatPlayer(name, 1500);
    }
  }

  CashTable table(long[] key) {
    Tour t = tours.get(key[1]);
    return t != null && key[2] == 1 ? t.table : null;
  }

  /** Before a client opens a tournament table (4): the tournament starts if it has not. */
  void ensureTable(long[] key) {
    if (tours.containsKey(key[1])) start(key[1]);
  }

  void leaveTables(Session session) {
    for (Tour t : all()) {
      if (t.table != null) t.table.leave(session);
    }
  }

  /** 72 on the client's tournament table: a vote {seconds, first name, -, second name} (console "vote"). */
  void offerVote(Session session) {
    CashTable t = session.table;
    if (t != null && t.key[0] == 1) {
      session.send(new Wire.Out(72).t(t.key).v(0).s("Final table: play on?").b(true).b(true)
        .v(20).s(session.playerName()).s("").s("Bot").v(0).b(false));
    }
  }

  /**
   * On the client's tournament table (console "rebuy"): 78 the offers {stage 1, seat 0, {chips, label, x2 label}}, then
   * 77 the rebuy window {seconds, seconds, open, offer 1500 with x2, the client's seat}; taken with 76, declined with 79.
   */
  void offerRebuy(Session session) {
    CashTable t = session.table;
    int seat = t != null && t.key[0] == 1 ? t.seatNo(session) : -1;
    if (seat > 0) {
      t.rebuyOpen = true;
      session.send(new Wire.Out(78).t(t.key).v(1).v(0).v(1).v(1500).s("1500 chips").s("3000 chips"));
      session.send(new Wire.Out(77).t(t.key).v(20).v(20).b(true).v(0).v(1).v(1500).b(true).b(true).v(1).v(seat));
    }
  }

  void handle(Session session, int type, Wire.In in) {
    String player = session.playerName();
    long id = in.v();
    Tour t = tours.get(id);
    Wire.Out out = new Wire.Out(type);
    if (type == 37) { // (mode), sit & go tab, [MPS tab] -> id, name, -, detail, players, -, marked, seats or start
      int kind = in.b() ? 0 : in.b() ? 2 : 1;
      in.b(); // the filter: freerolls, scheduled, sit & go, buy-in
      boolean free = in.b(), scheduled = in.b(), sitAndGo = in.b(), buyIn = in.b();
      List<Tour> list = new ArrayList<Tour>();
      for (Tour x : all()) {
        boolean real = x.name.contains("$");
        if (x.kind == kind && real == (id == 1) && (real ? buyIn : free) && (kind == 1 ? scheduled : kind != 0 || sitAndGo)) {
          list.add(x); // real money (mode 1): the $ ones
        }
      }
      out.v(list.size());
      for (Tour x : list) {
        out.v(x.id).s(x.name).b(false).s(x.detail).v(x.players.size()).b(false).b(x.players.contains(player));
        if (kind == 0) out.b(true).v(6);
        else out.b(false).s("20:00");
      }
    } else if (type == 101) { // spin & go list: id, buy-in, -, label, -, -
      out.v(0).b(true).b(true).v(2);
      for (int buyIn = 100; buyIn <= 500; buyIn += 400) {
        out.v(500 + buyIn).v(buyIn).b(false).s("Spin & Go " + buyIn / 100 + "$, 3 players").b(false).b(false);
      }
    } else if (type == 74) {
      out = details(t, player);
    } else if (type == 75) {
      out = t == null ? out.b(false) : out.b(true).v(id).s(t.name).s(t.detail).s("");
    } else if (type == 42) { // TournamentRegistrationReply: id, flag as asked, not locked, the portal offered for real money ($), text
      boolean on = in.b();
      String label = session.account == null ? "Please log in" : t == null ? "No such tournament" : null;
      if (label == null && on) {
        t.players.add(player);
        label = "You are registered for " + t.name;
        if (t.kind == 0) start(id);
      } else if (label == null) {
        t.players.remove(player);
        label = "Your registration is cancelled";
      }
      out.v(id).b(on).b(false).b(t != null && t.name.contains("$")).s(label);
    } else if (type == 102) { // a new spin & go instance; its draw comes with the details (74) after drawAt
      if (session.account == null) {
        out.v(id).b(false).b(false).s("Please log in");
      } else {
        Tour spin;
        synchronized (this) {
          spin = new Tour(nextSpin++, "Spin & Go", "3 players, prize drawn at the start", 3, 0);
        }
        spin.players.add(player);
        spin.drawAt = System.currentTimeMillis() + Math.max(2000, server.pace * 4L);
        add(spin);
        out.v(id).b(true).v(spin.id).s("");
      }
    } else if (type == 103) { // leave a spin & go: refused once drawn
      if (t != null && t.table != null) {
        out.v(id).b(true).b(false).s("Too late: the prize is drawn");
      } else {
        if (t != null) t.players.remove(player);
        out.v(id).b(false);
      }
    } else if (type == 81) { // a linked tournament: switch to its target; else leave
      Tour to = t == null ? null : tours.get(t.linked);
      if (to == null && t != null) t.players.remove(player);
      out = to != null ? out.v(id).b(true).v(to.id).s("Moved to " + to.name)
        : out.v(id).b(false).b(false).s("You left the tournament");
    } else if (type == 82) { // the vote: the client's answer (82), the other player's yes (83), then the final (44)
      boolean yes = in.b();
      out.v(id).b(true).b(yes);
      session.send(yes ? out : out.s("The vote failed").b(false));
      out = new Wire.Out(83).v(id).b(true);
      if (yes) {
        session.send(out);
        out = new Wire.Out(44).v(501).s("Both players agreed: the final starts");
      }
    }
    session.send(out);
  }

  /** 74: a spin & go as a SpinDetails (drawn once drawAt has passed), any other tournament as a TournamentDefinition. */
  private Wire.Out details(Tour t, String player) {
    Wire.Out out = new Wire.Out(74).b(t != null);
    if (t == null) return out;
    out.v(t.id).s(t.name).s(t.detail).b(t.kind == 3).v(0);
    if (t.kind == 3) {
      long left = t.drawAt + 10000 - System.currentTimeMillis();
      boolean drawn = left < 10000;
      if (drawn) start(t.id);
      out.v(0).v(0).v(0).v(drawn ? 3 : 1).b(drawn); // players in, 3 once drawn
      if (drawn) { // ExpiringEntry: seconds, the prizes on the wheel, the drawn prize, (skipped)
        out.v(Math.max(0, left / 1000)).v(3).b(true).s("x2").b(true).s("x5").b(true).s("x10");
        out.b(true).s("x5").s("").v(0).v(0);
      }
      return out.b(true).b(false).v(drawn ? 1 : -1).v(0).s(t.name + " - prize x2 to x10").v(0); // table 1 once drawn
    }
    boolean registered = t.players.contains(player);
    out.b(false);
    if (t.linked != 0) {
      out.b(false).b(false).b(true); // not timed, not static, hidden: the "leave" key sends 81
    } else if (registered) { // timed: waiting (its key unregisters) or started (clamped: take seat 1 at once)
      out.b(true).b(t.table == null).b(t.table != null).v(t.table != null ? 1 : 0).v(0);
    } else {
      out.b(false).b(true).b(false).b(false); // static, not looping, not muted: the key registers
    }
    String names = String.join(", ", t.players.toArray(new String[0]));
    // two tabs of titled text entries {id, shown, kind 1, text}, then a tab with a table {id, no link, kind 3 or 4,
    // columns {name, align, width}, rows {highlighted, cells, then a seat (table id, status) or a tournament id}}
    Tour to = tours.get(t.linked);
    out.v(t.table != null || to != null ? 3 : 2).s("Info").v(2).v(1).b(false).v(1).s(t.detail);
    out.v(2).b(false).v(1).s(registered ? "You are registered" : "Open");
    out.s("Players").v(1).v(3).b(false).v(1).s(names.isEmpty() ? "Nobody yet" : names);
    if (t.table != null) { // a line, then the tables, each with its seat; the final table has none until it forms
      out.s("Tables").v(2).v(30).b(false).v(1).s("The final table forms when one table is left");
      out.v(31).b(true).v(3).v(2).s("Table").v(0).v(1).s("Players").v(0).v(3);
      out.v(2).b(false).s("1").s(names).b(true).t(t.table.key).s("Table 1: " + names).b(false).s("Final").s("").b(false);
    } else if (to != null) { // the tournament this one leads to
      out.s("Target").v(1).v(32).b(true).v(4).v(1).s("Tournament").v(0).v(1).v(1).b(false).s(to.name).v(to.id);
    }
    return out;
  }
}
