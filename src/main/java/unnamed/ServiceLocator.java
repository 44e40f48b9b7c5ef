package unnamed;

import java.util.Hashtable;

public final class ServiceLocator {
   public final ItemList log;
   public final XmppSession networkManager;
   public final CacheStore cache;
   public final LoginState clientState;
   public final SettingsLoader inventory;
   private final Hashtable attributes = new Hashtable();
   public final ChatModerator records;
   public final ServerSlot serverSlot;
   public final SessionController scheduler;
   public final SeatHand mapService;
   public final SessionContext friends;

   public ServiceLocator(AppFlow context) {
      this.networkManager = new XmppSession(context);
      this.inventory = new SettingsLoader(context);
      this.cache = new CacheStore(context);
      this.clientState = new LoginState(context);
      this.scheduler = new SessionController(context);
      this.log = new ItemList();
      this.records = new ChatModerator();
      this.serverSlot = new ServerSlot();
      this.mapService = new SeatHand(context);
      this.friends = new SessionContext(context);
   }

   public final CacheStore getSettings() {
      return this.cache;
   }

   public final SessionController getScheduler() {
      return this.scheduler;
   }

   public final ChatModerator getRecords() {
      return this.records;
   }

   public final LoginState getClientState() {
      return this.clientState;
   }

   public final SettingsLoader getInventory() {
      return this.inventory;
   }

   public final void resetState() {
      LoginState state = this.clientState;
      state.loginPending = false;
      state.session = null;
      CacheStore cache = this.cache;
      cache.tablesRequested = false;
      cache.poolsRequested = false;
      cache.typeItemsRequested = false;
      cache.itemsRequested = false;
      cache.hasRoom = false;
      this.scheduler.reset();
   }

   public final void setAttribute(String key, Object value) {
      if(key != null && value != null) {
         this.attributes.put(key, value);
      }
   }

   public final void removeAttribute(String key) {
      if(key != null) {
         this.attributes.remove(key);
      }
   }

   public final Object getAttribute(String key) {
      return this.attributes.get(key);
   }
}
