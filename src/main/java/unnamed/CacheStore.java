/*
 * Lazily caches lobby data from the server: table stakes, cash-table lists by type or stakes key,
 * fast-fold pools and the one open room. Each getter returns whatever is cached right away,
 * possibly null. When the entry is missing or too old, it queues a request on client.commands and
 * sets the matching requested flag, which blocks further requests of that kind while it stays set.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class CacheStore {
   public boolean tablesRequested = false;
   public TableStakes[][][] tables;
   public Vector list;
   public boolean poolsRealMoney = false;
   public boolean poolsRequested = false;
   public boolean typeItemsRequested = false;
   public boolean itemsRequested = false;
   public TableId currentRoomKey;
   public boolean hasRoom = false;
   public PokerTable currentRoomState;
   public boolean busy = false;
   public TableStakes currentItem;
   public byte pendingType;
   public TableStakes pendingItemKey;
   public long lastItemsTime;
   public long lastPoolsTime;
   public Hashtable cache = new Hashtable();
   /**
    * Indexed by the type passed to getItemsByType, so a type outside 0 to 4 throws
    * ArrayIndexOutOfBoundsException.
    */
   public CashTableInfo[][] cachedItems = new CashTableInfo[5][];
   /**
    * Slot 0 holds real-money pools and slot 1 the others.
    */
   public PoolInfo[][] fastFoldPools = new PoolInfo[2][];
   public byte currentRoomType;
   public final AppFlow client;

   public CacheStore(AppFlow client) {
      this.client = client;
   }

   public final TableStakes[][][] getTables() {
      // getTables and getList share tablesRequested and send the same opcode-71 request, so
      // calling either one covers both.
      if (this.tables == null && !this.tablesRequested) {
         this.client.commands.addSender(Opcodes.getOpcode71());
         this.tablesRequested = true;
      }

      return this.tables;
   }

   public final Vector getList() {
      if (this.list == null && !this.tablesRequested) {
         this.client.commands.addSender(Opcodes.getOpcode71());
         this.tablesRequested = true;
      }

      return this.list;
   }

   // makes the cached item lists count as stale
   public final void touch() {
      // Backdating by 16000 ms exceeds the 8000 ms limit used by both item getters, so each
      // re-requests on its next call.
      this.lastItemsTime = System.currentTimeMillis() - 16000L;
   }

   public final PoolInfo[] getFastFoldPools(boolean realMoney) {
      PoolInfo[] pools = this.fastFoldPools[realMoney ? 0 : 1];
      // Example: pools cached 12 s ago exceed 10000 ms, so a refresh is queued, but the old array
      // is still returned from this call.
      if ((pools == null || System.currentTimeMillis() - this.lastPoolsTime > 10000L) && !this.poolsRequested) {
         this.client.commands.addSender(new PoolListRequest(realMoney));
         this.poolsRequested = true;
         this.poolsRealMoney = realMoney;
      }

      return pools;
   }

   public final CashTableInfo[] getItemsByType(byte type) {
      CashTableInfo[] items = this.cachedItems[type];
      // lastItemsTime is shared with getItems, so one timestamp decides staleness for both caches.
      if ((items == null || System.currentTimeMillis() - this.lastItemsTime > 8000L) && !this.typeItemsRequested) {
         this.client.commands.addSender(new TableListRequest(type));
         this.typeItemsRequested = true;
         this.pendingType = type;
      }

      return items;
   }

   public final CashTableInfo[] getItems(TableStakes key) {
      CashTableInfo[] items = (CashTableInfo[])this.cache.get(key);
      if ((items == null || System.currentTimeMillis() - this.lastItemsTime > 8000L) && !this.itemsRequested) {
         this.client.commands.addSender(new TableListRequest(key));
         this.itemsRequested = true;
         this.pendingItemKey = key;
      }

      return items;
   }

   public final void setCurrentRoom(TableId roomKey) {
      if (roomKey != null && !roomKey.isTournament()) {
         // Reopening the room already shown does nothing; otherwise the old room gets a
         // ParamCommand with code 19 and is dropped before the new one opens.
         if (this.currentRoomState != null) {
            if (this.currentRoomState.config.owner.equals(roomKey)) {
               return;
            }

            this.client.commands.addSender(new ParamCommand(this.currentRoomState.config.owner, (byte)19));
            this.currentRoomState = null;
         }

         // currentRoomState is not set here, so getCurrentRoom keeps returning null until
         // something else assigns it.
         this.hasRoom = true;
         this.currentRoomKey = roomKey;
         this.client.commands.addSender(new OpenTableCommand(roomKey));
      }
   }

   public final void clearRoom() {
      this.hasRoom = false;
      if (this.currentRoomState != null) {
         this.client.commands.addSender(new ParamCommand(this.currentRoomState.config.owner, (byte)19));
         this.currentRoomState = null;
      }

   }

   public final PokerTable getCurrentRoom() {
      return this.currentRoomState;
   }
}
