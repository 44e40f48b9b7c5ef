// Stand-in game server (not MoPo code): one table (cash, a fast-fold pool's or a tournament's) with its seats and a
// plain hand loop - blinds, deal, turns, board, showdown, award - paced by the server's standin.pace.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class CashTable {
  static final int SEATS = 6, TURN_SECONDS = 30, TIME_BANK_SECONDS = 20;

  final StandInServer server;
  final long[] key;
  final int moneyType, slot, level;
  final long sb, bb;
  private final Seat[] seats = new Seat[SEATS];
  private final Session[] reserved = new Session[SEATS];
  private final List<Session> watchers = new CopyOnWriteArrayList<Session>();
  private final int[] board = {54, 54, 54, 54, 54};
  private int street, dealer = -1, turnId;
  private long pot, currentBet;
  private Thread runner;
  /** A tournament's rebuy window (77) is open: no hand is dealt until the player takes it (76) or not (79). */
  volatile boolean rebuyOpen;
  private Seat waitingFor;
  private long[] answer;

  static final class Seat {
    final int no;
    final String name;
    final Session session;
    long stack, bet;
    boolean out, inHand, folded, allIn, acted, timeBank;
    byte[] cards = new byte[0];

    Seat(int no, String name, Session session, long stack) {
      this.no = no;
      this.name = name;
      this.session = session;
      this.stack = stack;
    }

    boolean live() {
      return inHand && !folded;
    }
  }

  /** key = {0 cash / 1 tournament / 2 fast-fold pool, tournament id or -1, table number}; seat 0 holds the house player. */
  CashTable(StandInServer server, long[] key, int moneyType, int slot, long sb, long bb, int level) {
    this.server = server;
    this.key = key;
    this.moneyType = moneyType;
    this.slot = slot;
    this.sb = sb;
    this.bb = bb;
    this.level = level;
    seats[0] = new Seat(0, "Bot", null, houseStack());
  }

  private boolean tournament() {
    return key[0] == 1;
  }

  /** A fast-fold pool: opened with a FastFoldEntry; each hand's table comes as 61, its end as 63. */
  private boolean pool() {
    return key[0] == 2;
  }

  private long houseStack() {
    return tournament() ? 1500 : bb * 100;
  }

  synchronized List<String> playerNames() {
    List<String> names = new ArrayList<String>();
    for (Seat s : seats) {
      if (s != null) names.add(s.name);
    }
    return names;
  }

  synchronized int seatNo(Session session) {
    Seat s = seatOf(session);
    return s == null ? -1 : s.no;
  }

  private synchronized Seat seatOf(Session session) {
    for (Seat s : seats) {
      if (s != null && s.session == session) return s;
    }
    return null;
  }

  private void broadcast(Wire.Out message) {
    for (Session s : watchers) s.send(message);
  }

  private static void pause(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /** Seats a tournament player; the session is bound when the player opens the table. */
  synchronized void seatPlayer(String name, long chips) {
    int free = 0;
    for (int i = SEATS - 1; i > 0; i--) {
      if (seats[i] != null && seats[i].name.equals(name)) return;
      free = seats[i] == null ? i : free;
    }
    if (free > 0) seats[free] = new Seat(free, name, null, chips);
  }

  /** 4: the table as it stands (old format with a HandState; a tournament table: new format with an ExpiringRecord). */
  void open(Session session) {
    if (!watchers.contains(session)) watchers.add(session);
    Wire.Out out = new Wire.Out(4).t(key).b(true);
    synchronized (this) {
      List<Integer> marks = new ArrayList<Integer>();
      for (int i = 0; i < SEATS; i++) {
        Seat s = seats[i];
        if (s != null && i > 0 && s.session == null && s.name.equals(session.playerName())) {
          seats[i] = new Seat(i, s.name, session, s.stack);
        }
        if (reserved[i] != null) marks.add(i);
      }
      if (tournament()) {
        out.v(slot).b(false).v(sb).v(bb).v(0).v(0).b(false); // game slot, not local, blinds, ante, ttl, no header
      } else {
        out.b(pool()).v(moneyType).v(slot).v(sb).v(bb).v(0).v(0); // archive (pool) or not, TableStakes, skipped, mode
      }
      out.v(SEATS).v(0).v(TURN_SECONDS).v(0); // TableConfig: seats, height, turn seconds, skipped
      if (pool()) { // FastFoldEntry: name, buy-in limits, not seated (stake, balance); the client asks to sit with 60
        session.send(out.s("Fast " + key[2]).v(bb * 20).v(bb * 100).b(false).v(0).v(available(session)).b(false));
        return;
      }
      hand(out, session);
      if (!tournament()) { // reservations, then two skipped values
        out.v(marks.size());
        for (int i : marks) out.v(i).b(reserved[i] == session);
        out.v(0).v(0);
      }
    }
    session.send(out.b(false));
    startHands();
  }

  /** HandState: street, dealer, bet, pot, board, turn, the players (the session sees its own cards). */
  private synchronized void hand(Wire.Out out, Session session) {
    long bets = 0;
    for (Seat s : seats) bets += s != null ? s.bet : 0;
    out.v(street).v(dealer).v(currentBet).v(pot + bets);
    for (int c : board) out.v(c);
    out.b(false).v(-1).v(0).b(false).v(playerNames().size());
    for (Seat s : seats) {
      if (s == null) continue;
      byte[] cards = new byte[slot == 3 ? 4 : 2];
      for (int i = 0; i < cards.length; i++) {
        cards[i] = !s.live() ? 54 : s.session == session && s.cards.length > i ? s.cards[i] : 53;
      }
      int state = s.out ? 1 : !s.live() ? 2 : s.allIn ? 3 : 0;
      out.v(s.no).s(s.name).v(s.stack).v(state).varBytes(cards).v(s.bet).v(-1).v(0).v(0).b(false); // status -1: no badge
      if (tournament()) out.v(0);
    }
  }

  /** A house player sits down (console "seat"); it checks or calls like the one in seat 0. */
  synchronized boolean seatHouse(int seat, String name) {
    if (tournament() || seat <= 0 || seat >= SEATS || seats[seat] != null || reserved[seat] != null) return false;
    seats[seat] = new Seat(seat, name, null, houseStack()); // clients that open the table afterwards see it
    return true;
  }

  /** Cents as the client shows money: 12.50 */
  private static String money(long cents) {
    return cents / 100 + "." + (cents % 100 < 10 ? "0" : "") + cents % 100;
  }

  private long available(Session session) {
    return session.account == null ? 0 : session.account.money[moneyType];
  }

  /** The table requests of one client (the table id has been read); 14, the ack of a turn, needs no answer. */
  void request(Session session, int type, Wire.In in) {
    Seat me = seatOf(session);
    if (type == 50) {
      session.send(new Wire.Out(50).t(key).v(bb * 20).v(bb * 100).v(0).v(available(session)));
    } else if (type == 105) {
      reserve(session, (int) in.v(), in.b());
    } else if (type == 60 && pool()) { // sit back with chips: NotifyEvent {true, stack} or {false, error}
      sitBack(session, in.v());
    } else if (type == 62 && me != null) { // fast-fold's early fold (flag: sit out too): QueryResult {folded}
      boolean sitOut = in.b(), folded;
      synchronized (this) {
        folded = me.live() && street > 0;
        me.folded |= folded;
        me.out |= sitOut;
        notifyAll();
      }
      session.send(new Wire.Out(62).t(key).b(folded));
    } else if (type == 5) {
      buyIn(session, (int) in.v(), in.v());
    } else if (type == 15) {
      in.v();
      long action = in.v();
      long amount = action == 6 || action == 7 ? in.v() : 0;
      boolean sitOut = action == 0 && pool() && in.b() && me != null; // a pool's fold carries the sit-out flag
      synchronized (this) {
        if (waitingFor != null && waitingFor.session == session) answer = new long[] {action, amount};
        if (sitOut) me.out = true;
        notifyAll();
      }
      if (sitOut) broadcast(new Wire.Out(16).t(key).v(me.no).b(true));
    } else if ((type == 16 || type == 27) && me != null) {
      synchronized (this) {
        me.out = type == 16 && in.b();
        notifyAll();
      }
      broadcast(new Wire.Out(16).t(key).v(me.no).b(me.out));
      startHands();
    } else if (type == 79) {
      rebuyOpen = false;
      startHands();
    } else if (type == 18 || type == 76) {
      rebuyOpen &= type != 76;
      long amount = in.v();
      String error = me == null ? "You are not seated" : type == 76 ? (tournament() ? null : "No rebuys here")
        : amount <= 0 || me.stack + amount > bb * 100
        ? "You may have at most " + money(bb * 100) : amount > available(session) ? "Not enough money" : null;
      Wire.Out out = new Wire.Out(type).t(key).b(error == null);
      if (error != null) {
        session.send(type == 76 ? out.b(false).b(false).s(error) : out.b(false).s(error));
        return;
      }
      long chips = type == 18 ? amount : amount == 2 ? 3000 : 1500; // 76: rebuy 0, add-on 1, double rebuy 2
      synchronized (this) {
        if (type == 18) session.account.money[moneyType] -= amount;
        me.stack += chips;
      }
      // 18: SimpleEntry {seat, amount}; 76: TimedPacket {seat, amount, kind, x, y}
      session.send(type == 18 ? out.v(me.no).v(chips) : out.v(me.no).v(chips).v(amount).v(-1).v(0)); // rebuys left: any
      startHands();
    } else if (type == 17 || type == 19) {
      standUp(session);
      if (type == 19) {
        leave(session);
        session.send(new Wire.Out(19).t(key)); // you are out: the client closes the table
      }
    } else if (type == -97 && me != null) { // the time bank in use or not
      in.v();
      me.timeBank = in.b();
    } else if (type == 31) {
      broadcast(new Wire.Out(31).t(key).s(session.playerName()).s(in.s()));
    }
  }

  private void sitBack(Session session, long amount) {
    StandInServer.Account a = session.account;
    Seat me = seatOf(session);
    long most = a == null ? 0 : Math.min(bb * 100, a.money[moneyType]);
    String error = a == null ? "Please log in to play" : me == null && (amount < bb * 20 || amount > most)
      ? "Buy in between " + money(bb * 20) + " and " + money(most) : null;
    synchronized (this) {
      for (int i = 1; error == null && me == null && i < SEATS; i++) {
        if (free(i, session)) {
          a.money[moneyType] -= amount;
          me = seats[i] = new Seat(i, a.name, session, amount);
        }
      }
      if (me != null) me.out = false;
    }
    Wire.Out out = new Wire.Out(60).t(key).b(me != null);
    session.send(me != null ? out.v(me.stack) : out.s(error != null ? error : "The pool is full"));
    startHands();
  }

  private synchronized boolean free(int seat, Session session) {
    return seats[seat] == null && (reserved[seat] == null || reserved[seat] == session);
  }

  private void reserve(Session session, int seat, boolean on) {
    String error = null;
    synchronized (this) {
      if (seat <= 0 || seat >= SEATS || on && !free(seat, session)) {
        error = "This seat is taken";
      } else if (on && session.account == null) {
        error = "Please log in to play";
      } else if (on || reserved[seat] == session) {
        reserved[seat] = on ? session : null;
      }
    }
    // SeatReservationReply: seat, reserve flag, ok; else the error text and no portal offer
    Wire.Out out = new Wire.Out(105).t(key).v(seat).b(on).b(error == null);
    session.send(error == null ? out : out.s(error).b(false));
  }

  private void buyIn(Session session, int seat, long amount) {
    StandInServer.Account a = session.account;
    String error = a == null ? "Please log in to play" : seatOf(session) != null ? "You are seated already" : null;
    synchronized (this) {
      if (error == null && (seat <= 0 || seat >= SEATS || !free(seat, session))) {
        error = "This seat is taken";
      } else if (error == null && (amount < bb * 20 || amount > Math.min(bb * 100, a.money[moneyType]))) {
        error = "Buy in between " + money(bb * 20) + " and " + money(Math.min(bb * 100, a.money[moneyType]));
      } else if (error == null) {
        a.money[moneyType] -= amount;
        reserved[seat] = null;
        seats[seat] = new Seat(seat, a.name, session, amount);
      }
    }
    Wire.Out out = new Wire.Out(5).t(key).b(error == null);
    session.send(error != null ? out.s(error) : out.s(a.name).v(seat).v(amount).v(-1).v(0)); // PlayerRecord short, no badge
    startHands();
  }

  /** Vacates the client's seat (cash: the stack goes back to the account); a tournament seat stays, unbound. */
  private void standUp(Session session) {
    Seat me;
    synchronized (this) {
      for (int i = 0; i < SEATS; i++) {
        if (reserved[i] == session) reserved[i] = null;
      }
      me = seatOf(session);
      if (me == null) return;
      if (me.live() && street > 0) {
        me.folded = true;
        broadcast(new Wire.Out(15).t(key).v(me.no).v(0));
      }
      seats[me.no] = tournament() ? new Seat(me.no, me.name, null, me.stack) : null;
      if (session.account != null && !tournament()) session.account.money[moneyType] += me.stack;
      notifyAll();
    }
    if (!tournament()) broadcast(new Wire.Out(17).t(key).v(me.no));
  }

  void leave(Session session) {
    standUp(session);
    watchers.remove(session);
    if (session.table == this) session.table = null;
  }

  private synchronized void startHands() {
    if (runner != null && runner.isAlive()) return;
    runner = new Thread(() -> {
      while (true) {
        synchronized (this) {
          boolean human = !watchers.isEmpty(); // hands run while someone sits or watches
          for (Seat s : seats) human |= s != null && s.session != null;
          if (!human) return;
        }
        if (!playHand()) pause(Math.max(200, server.pace));
      }
    }, "standin-hands");
    runner.setDaemon(true);
    runner.start();
  }

  private synchronized Seat next(int from, boolean canAct) {
    for (int i = 1; i <= SEATS; i++) {
      Seat s = seats[(from + i + SEATS) % SEATS];
      if (s != null && s.live() && (!canAct || !s.allIn)) return s;
    }
    return null;
  }

  private synchronized int count(boolean canAct) {
    int n = 0;
    for (Seat s : seats) n += s != null && s.live() && (!canAct || !s.allIn) ? 1 : 0;
    return n;
  }

  private synchronized void pay(Seat s, long total) {
    long amount = Math.min(total - s.bet, s.stack);
    s.stack -= amount;
    s.bet += amount;
    s.allIn = s.stack == 0;
    currentBet = Math.max(currentBet, s.bet);
  }

  /** Plays one hand; false when fewer than two players can play. */
  private boolean playHand() {
    List<Integer> deck = new ArrayList<Integer>();
    List<Seat> dealt = new ArrayList<Seat>();
    Seat sbSeat, bbSeat;
    List<Session> pooled = new ArrayList<Session>();
    List<Wire.Out> tables = new ArrayList<Wire.Out>();
    synchronized (this) {
      for (Session w : watchers) { // a pool's seated players get the table of this hand (61 HandSnapshot)
        if (!pool() || seatOf(w) == null) continue;
        Wire.Out table = new Wire.Out(61).t(key);
        hand(table, w);
        pooled.add(w);
        tables.add(table);
      }
      if (seats[0] != null && seats[0].stack < bb * 2) seats[0].stack = houseStack();
      for (Seat s : seats) {
        if (s == null) continue;
        s.inHand = !s.out && s.stack > 0;
        s.folded = s.allIn = s.acted = false;
        s.bet = 0;
      }
      if (count(false) < 2 || rebuyOpen) {
        for (Seat s : seats) {
          if (s != null) s.inHand = false;
        }
        return false;
      }
      dealer = next(dealer, false).no;
      sbSeat = count(false) == 2 ? seats[dealer] : next(dealer, false);
      bbSeat = next(sbSeat.no, false);
      street = 1;
      for (int i = 0; i < 52; i++) deck.add(i);
      Collections.shuffle(deck);
      for (int i = 1; i <= SEATS; i++) {
        Seat s = seats[(dealer + i) % SEATS];
        if (s == null || !s.inHand) continue;
        dealt.add(s);
        s.cards = new byte[slot == 3 ? 4 : 2];
        for (int c = 0; c < s.cards.length; c++) s.cards[c] = (byte) (int) deck.remove(0);
      }
    }
    for (int i = 0; i < pooled.size(); i++) pooled.get(i).send(tables.get(i));
    broadcast(new Wire.Out(6).t(key).v(dealer).v(0));
    pause(server.pace);
    pay(sbSeat, sb);
    broadcast(new Wire.Out(15).t(key).v(sbSeat.no).v(1));
    pay(bbSeat, bb);
    currentBet = bb;
    broadcast(new Wire.Out(15).t(key).v(bbSeat.no).v(2));
    pause(server.pace);
    byte[] order = new byte[dealt.size()];
    for (int i = 0; i < order.length; i++) order[i] = (byte) dealt.get(i).no;
    for (Session w : watchers) {
      Seat mine = seatOf(w);
      Wire.Out deal = new Wire.Out(7).t(key).varBytes(order).b(dealt.contains(mine));
      w.send(dealt.contains(mine) ? deal.varBytes(mine.cards) : deal);
    }
    pause(server.pace * 2L);
    boolean more = betting(next(bbSeat.no, false));
    for (int round = 2; more && round <= 4; round++) {
      synchronized (this) {
        street = round;
        for (int i = round == 2 ? 0 : round; i <= round; i++) board[i] = deck.remove(0);
      }
      broadcast(round == 2 ? new Wire.Out(8).t(key).v(board[0]).v(board[1]).v(board[2])
        : new Wire.Out(round + 6).t(key).v(board[round]));
      pause(server.pace);
      more = betting(next(dealer, false));
    }
    finish(more, dealt);
    for (Session w : pooled) { // 63 FlagPacket: off the pool's table, waiting for the next (false: sitting out)
      Seat mine = seatOf(w);
      if (mine != null) w.send(new Wire.Out(63).t(key).b(!mine.out));
    }
    return true;
  }

  /** One betting round; false when all but one player have folded. */
  private boolean betting(Seat p) {
    for (int guard = 0; p != null && guard < 200; guard++) {
      synchronized (this) {
        int canAct = count(true);
        boolean pending = false;
        for (Seat s : seats) {
          pending |= s != null && s.live() && !s.allIn && (s.bet < currentBet || !s.acted && canAct > 1);
        }
        if (!pending || count(false) <= 1) break;
      }
      if (seats[p.no] == p && p.live() && !p.allIn && (!p.acted || p.bet < currentBet)) act(p);
      p = next(p.no, true);
    }
    synchronized (this) {
      for (Seat s : seats) {
        if (s == null) continue;
        pot += s.bet;
        s.bet = 0;
        s.acted = false;
      }
      currentBet = 0;
      return count(false) > 1;
    }
  }

  /** A turn: the house player checks or calls; the client gets a 14 TurnPrompt and answers with 15. */
  private void act(Seat p) {
    long toCall = currentBet - p.bet;
    long[] choice = null;
    if (p.session == null) {
      pause(server.pace);
      choice = new long[] {toCall > 0 ? 5 : 4, 0};
    } else if (!p.out) {
      long max = p.bet + p.stack;
      Wire.Out plan = plan(p).v(toCall > 0 ? 5 : 4).b(p.stack > toCall);
      choice = ask(p, p.stack > toCall ? plan.v(currentBet > 0 ? 7 : 6).v(Math.min(currentBet + bb, max)).v(max) : plan);
    }
    int action = choice == null ? (toCall > 0 ? 0 : 4) : (int) choice[0];
    Wire.Out out = new Wire.Out(15).t(key).v(p.no);
    synchronized (this) {
      if (seats[p.no] != p || p.folded) return;
      p.acted = true;
      if (action == 0 && (choice != null || toCall > 0)) {
        p.folded = true;
        out.v(0);
      } else if ((action == 6 || action == 7) && p.stack > toCall) {
        pay(p, Math.max(Math.min(choice[1], p.bet + p.stack), Math.min(currentBet + bb, p.bet + p.stack)));
        for (Seat s : seats) {
          if (s != null && s != p) s.acted = false;
        }
        out.v(action).v(p.bet);
      } else {
        pay(p, currentBet);
        out.v(toCall > 0 ? 5 : 4);
      }
    }
    broadcast(out);
  }

  /**
   * RecordEntry of a 14 TurnPrompt up to the actions: turn id, TimedEffect {turn seconds, time bank offered, not
   * running, in use, time bank seconds}.
   */
  private Wire.Out plan(Seat p) {
    turnId = turnId % 100 + 1;
    return new Wire.Out(14).t(key).v(turnId).v(TURN_SECONDS).b(true).b(false).b(p.timeBank).v(TIME_BANK_SECONDS);
  }

  /** Sends the plan and waits for the answer (15); null when the turn ran out, after the time bank if it was in use. */
  private synchronized long[] ask(Seat p, Wire.Out plan) {
    p.session.send(plan);
    waitingFor = p;
    answer = null;
    long end = System.currentTimeMillis() + TURN_SECONDS * 1000L;
    while (answer == null && seats[p.no] == p && !p.out && !p.folded) {
      if (System.currentTimeMillis() >= end && p.timeBank) { // -97: the time bank runs for the seat
        p.timeBank = false;
        end += TIME_BANK_SECONDS * 1000L;
        broadcast(new Wire.Out(-97).t(key).v(p.no).v(TIME_BANK_SECONDS));
      } else if (System.currentTimeMillis() >= end) {
        break;
      }
      try {
        wait(Math.max(1, end - System.currentTimeMillis()));
      } catch (InterruptedException e) {
        break;
      }
    }
    waitingFor = null;
    return answer;
  }

  /** Showdown (11; a seated client may show or muck, 15 with action 8 or 0), pot award (12) and reset (13). */
  private void finish(boolean showdown, List<Seat> dealt) {
    if (showdown) {
      broadcast(new Wire.Out(11).t(key).v(0));
      pause(server.pace);
    }
    List<Seat> winners = new ArrayList<Seat>();
    long best = -1;
    for (Seat s : dealt) {
      long[] shown = showdown && !s.folded && s.session != null && count(false) > 1 ? ask(s, plan(s).v(8).b(false)) : null;
      if (shown != null && shown[0] == 0) {
        s.folded = true;
        broadcast(new Wire.Out(15).t(key).v(s.no).v(0));
      }
      if (showdown && !s.folded) {
        broadcast(new Wire.Out(15).t(key).v(s.no).v(8).varBytes(s.cards));
        pause(server.pace);
      }
      long score = s.folded ? -2 : showdown ? score(s.cards) : 0;
      if (score > best) winners.clear();
      if (score >= best) {
        best = score;
        winners.add(s);
      }
    }
    // Winner: hand class (-1 = none shown), rank, no cards, seat, amount won, extra; then seconds to the next hand + 1
    Wire.Out award = new Wire.Out(12).t(key).b(false).v(0).v(winners.size());
    synchronized (this) {
      long share = pot / winners.size();
      for (Seat w : winners) {
        long amount = w == winners.get(0) ? pot - share * (winners.size() - 1) : share;
        w.stack += amount;
        award.v(showdown ? best / 371293 : -1).v(showdown ? best % 371293 : 0).b(false).v(w.no).v(amount).v(0);
      }
      pot = 0;
    }
    broadcast(award.v(Math.max(1, server.pace * 5 / 1000) + 1));
    pause(server.pace * 5L);
    synchronized (this) {
      street = 0;
      for (int i = 0; i < 5; i++) board[i] = 54;
      for (Seat s : seats) {
        if (s != null) s.inHand = false;
      }
    }
    broadcast(new Wire.Out(13).t(key));
    pause(server.pace);
  }

  /**
   * A plain ranking by pairs, trips and quads (no straights or flushes): hand class (0 high card, 1 pair, 2 two pair,
   * 3 trips, 6 full house, 7 quads) * 13^5 + the deciding ranks packed base 13, as the client's win text reads them.
   */
  private long score(byte[] hole) {
    final int[] count = new int[13];
    for (byte c : hole) count[c % 13]++;
    for (int c : board) count[c % 13] += c < 52 ? 1 : 0;
    List<Integer> ranks = new ArrayList<Integer>();
    for (int r = 12; r >= 0; r--) {
      if (count[r] > 0) ranks.add(r);
    }
    List<Integer> groups = new ArrayList<Integer>(ranks);
    Collections.sort(groups, (a, b) -> count[b] != count[a] ? count[b] - count[a] : b - a);
    int c1 = count[groups.get(0)], c2 = groups.size() > 1 ? count[groups.get(1)] : 0;
    int category = c1 >= 4 ? 7 : c1 == 3 && c2 >= 2 ? 6 : c1 == 3 ? 3 : c1 == 2 ? (c2 == 2 ? 2 : 1) : 0;
    int groupKeys = category == 6 || category == 2 ? 2 : category > 0 ? 1 : 0;
    int keys = new int[] {5, 4, 3, 3, 0, 0, 2, 2}[category];
    List<Integer> used = new ArrayList<Integer>(groups.subList(0, groupKeys));
    for (int r : ranks) {
      if (used.size() < keys && !used.contains(r)) used.add(r);
    }
    long packed = 0;
    for (int k : used) packed = packed * 13 + k;
    return category * 371293L + packed;
  }
}
