package unnamed;

import java.util.Hashtable;

public final class ServiceLocator {
   public final ItemList log;
   public final XmppSession networkManager;
   public final Cache settings;
   public final LoginState clientState;
   public final SettingsLoader inventory;
   private final Hashtable attributes = new Hashtable();
   public final ChatModerator records;
   public final ServerSlot cache;
   public final Owner scheduler;
   public final SeatHand mapService;
   public final SessionContext friends;

   public ServiceLocator(Context context) {
      this.networkManager = new XmppSession(context);
      this.inventory = new SettingsLoader(context);
      this.settings = new Cache(context);
      this.clientState = new LoginState(context);
      this.scheduler = new Owner(context);
      this.log = new ItemList();
      this.records = new ChatModerator();
      this.cache = new ServerSlot();
      this.mapService = new SeatHand(context);
      this.friends = new SessionContext(context);
   }

   public final Cache getSettings() {
      return this.settings;
   }

   public final Owner getScheduler() {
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
      LoginState state;
      (state = this.clientState).active = false;
      state.loginResult = null;
      Cache settingsCache;
      (settingsCache = this.settings).loaded = false;
      settingsCache.requested = false;
      settingsCache.received = false;
      settingsCache.sent = false;
      settingsCache.changed = false;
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
