// Stand-in game server (not MoPo code): the lobby lists - game types and stakes (71), cash tables (3) and fast-fold
// pools (59) - built from the stand-in's own tables.
package standin;

import java.util.ArrayList;
import java.util.List;

final class Lobby {
  private Lobby() {
  }

  /** The tables of one kind: 0 cash, 2 fast-fold pool. */
  private static List<CashTable> tables(StandInServer server, int kind) {
    List<CashTable> list = new ArrayList<CashTable>();
    synchronized (server.tables) {
      for (CashTable t : server.tables.values()) {
        if (t.key[0] == kind) list.add(t);
      }
    }
    return list;
  }

  /** 71 GameTableData: stakes per money type and game slot, stake entries with their level, level gates. */
  static Wire.Out catalogue(StandInServer server) {
    List<CashTable> all = tables(server, 0);
    Wire.Out out = new Wire.Out(71);
    for (int money = 0; money < 2; money++) {
      for (int slot = 0; slot < 5; slot++) {
        List<CashTable> list = new ArrayList<CashTable>();
        for (CashTable t : all) {
          if (t.moneyType == money && t.slot == slot) {
            list.add(t);
          }
        }
        out.v(list.size());
        for (CashTable t : list) {
          out.v(t.sb).v(t.bb).v(0);
        }
      }
      out.v(0).v(0);
    }
    out.b(true); // the race (MPS) tournaments are on
    // stake entries (RangeRecord): kind 2 carries no extra pair; category = game slot; low, high, level
    List<CashTable> stakes = new ArrayList<CashTable>();
    for (CashTable t : all) {
      if (t.moneyType == 0) {
        stakes.add(t);
      }
    }
    out.v(stakes.size());
    for (CashTable t : stakes) {
      out.v(2).v(t.slot).v(t.sb).v(t.bb).v(t.level);
    }
    out.v(0).v(0).v(0);
    // fast-fold level gates (FastFoldStake) of the play-money pools: kind 1 carries no extra pair
    List<CashTable> gates = new ArrayList<CashTable>();
    for (CashTable t : tables(server, 2)) {
      if (t.moneyType == 0) gates.add(t);
    }
    out.v(gates.size());
    for (CashTable t : gates) {
      out.v(1).v(t.slot).v(t.sb).v(t.bb).v(t.level);
    }
    out.v(0);
    // spin & go level gates (IntValue 2 and 10), then the skipped lists and the tournament level (ValueBox 0)
    out.v(2).v(0).v(0).v(2).v(0).v(0).v(0).v(10).v(0).v(0);
    return out.v(0).v(0).v(0).v(0).v(0).v(0);
  }

  /** 3 TableListMessage: the cash tables of one money type and game slot (stake = big blind, -1 = all). */
  static Wire.Out tableList(StandInServer server, int money, boolean flag, int slot, long stake) {
    List<CashTable> list = new ArrayList<CashTable>();
    for (CashTable t : tables(server, 0)) {
      if (t.moneyType == money && t.slot == slot && (stake == -1 || t.bb == stake)) {
        list.add(t);
      }
    }
    Wire.Out out = new Wire.Out(3).v(list.size());
    for (CashTable t : list) {
      List<String> names = t.playerNames();
      out.t(t.key).v(t.moneyType).v(t.slot).v(t.sb).v(t.bb).v(0);
      out.v(t.key[2] % 2 == 0 ? 3 : 0).v(CashTable.SEATS).v(t.bb * 12).v(60).v(t.bb * 100).v(names.size());
      for (String name : names) {
        out.s(name).v(0);
      }
      out.v(0).v(0).b(false);
    }
    return out;
  }

  /** 59 EntryListPacket: fast-fold pools; active = the money type 1 list. */
  static Wire.Out pools(StandInServer server, boolean active) {
    int money = active ? 1 : 0;
    List<CashTable> list = new ArrayList<CashTable>();
    for (CashTable t : tables(server, 2)) {
      if (t.moneyType == money) list.add(t);
    }
    Wire.Out out = new Wire.Out(59).v(list.size());
    for (CashTable t : list) {
      out.t(t.key).s("Fast " + t.key[2]).v(money).v(t.slot).v(t.sb).v(t.bb).v(0).v(0).v(t.key[2] % 10);
      out.v(t.bb * 100).v(CashTable.SEATS).v(12).v(10 * t.playerNames().size() + 38).b(false);
    }
    return out;
  }
}
