/*
 * Creates and holds the shared services for one AppFlow: network, settings, cache, login state,
 * tournament, chat, queues and portal messages. It also keeps a string-keyed attribute table for
 * passing single values between parts of the app.
 */
package unnamed;

import java.util.Hashtable;

public final class ServiceLocator {
   public final ItemList portalMessages;
   public final NetworkSession networkManager;
   public final CacheStore cache;
   public final LoginState clientState;
   public final SettingsLoader userSettings;
   /**
    * Hashtable rejects null keys and values, so setAttribute skips null arguments and
    * removeAttribute skips a null key. getAttribute(null) throws NullPointerException.
    */
   private final Hashtable attributes = new Hashtable();
   public final ChatModerator chat;
   public final ServerSlot serverSlot;
   public final TournamentSession tournament;
   public final TourStartQueue tourStartQueue;
   public final PushQueue pushQueue;

   public ServiceLocator(AppFlow context) {
      this.networkManager = new NetworkSession(context);
      this.userSettings = new SettingsLoader(context);
      this.cache = new CacheStore(context);
      this.clientState = new LoginState(context);
      this.tournament = new TournamentSession(context);
      this.portalMessages = new ItemList();
      this.chat = new ChatModerator();
      this.serverSlot = new ServerSlot();
      this.tourStartQueue = new TourStartQueue(context);
      this.pushQueue = new PushQueue(context);
   }

   public final CacheStore getCache() {
      return this.cache;
   }

   public final TournamentSession getTournament() {
      return this.tournament;
   }

   public final ChatModerator getChat() {
      return this.chat;
   }

   public final LoginState getClientState() {
      return this.clientState;
   }

   public final SettingsLoader getUserSettings() {
      return this.userSettings;
   }

   /**
    * Drops the login session and its pending flag, marks every cache request as not yet made,
    * clears hasRoom and resets the tournament.
    */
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
      this.tournament.reset();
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
