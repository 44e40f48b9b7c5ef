/*
 * Shows one queued push notification at a time. onStart takes the oldest notice from the shared
 * push queue and shows its text with a back key; when the notice has an action, it also adds an
 * accept key. Accepting sends back the notice's timestamp, stores any parameters as shared
 * attributes and returns the state that carries out the action. While the previous state is the
 * table and that table has a pending action, the message flashes a reminder and the alert plays
 * once.
 */
package unnamed;

public final class PushScreen extends GameScreen {
   private PushNotice notice;
   private boolean flashing;

   public PushScreen(AppFlow app) {
      super(app, "push");
      this.removeMessageBox();
      Widget widget;
      if ((widget = app.widgets.findById(629)) != null) {
         app.widgets.remove(widget);
      }

      Widget secondWidget;
      if ((secondWidget = app.widgets.findById(630)) != null) {
         app.widgets.remove(secondWidget);
      }

   }

   /**
    * Needs a non-empty push queue: the oldest notice is removed, and an empty queue throws.
    */
   protected final void onStart() {
      PushQueue friends = this.context.game.pushQueue;
      PushNotice next;
      if (friends.queue.isEmpty()) {
         next = null;
      } else {
         next = (PushNotice)friends.queue.elementAt(0);
         friends.queue.removeElementAt(0);
      }

      this.notice = next;
      if (this.notice == null) {
         throw new NullPointerException("notification is null");
      } else {
         this.showAlert();
         GameScreen.rightPanel.add(backKey);
         if (this.notice.action >= 0) {
            SoftKey button = new SoftKey();
            button.withTextAndAction(this.context.app.getStrings().getString(254), 1);
            GameScreen.leftPanel.add(button);
         }

         this.playAlerts();
         this.updateMessage();
         this.showMessageBox(2);
      }
   }

   private void playAlerts() {
      // Sound and vibration each follow their own user setting.
      if (this.context.game.userSettings.soundOn) {
         this.context.app.getPlatform().playSound("/com/mopoclient/res/sounds/alert");
      }

      if (this.context.game.userSettings.animations) {
         this.context.app.getPlatform().vibrate(1000);
      }

   }

   private void updateMessage() {
      String text = this.notice.text;
      if (this.flashing) {
         // Blink the exclamation marks twice a second
         boolean blink = System.currentTimeMillis() % 1000L > 500L;
         // The reminder follows two blank lines; for example, at a clock value ending in 700 ms
         // the marks show, and at 300 they do not.
         text = text + "\n\n";
         if (blink) {
            text = text + "!";
         }

         text = text + this.context.app.getStrings().getString(266);
         if (blink) {
            text = text + "!";
         }
      }

      this.showMessage(text);
   }

   /**
    * Action -2 is the back key and 1 the accept key from onStart; 2 is the key that accepting
    * installs.
    */
   protected final String processAction(int action) {
      switch(action) {
         case -2:
            return this.context.getPreviousState();
         case 1:
            this.hideMessageBox();
            this.showMessage(this.context.app.getStrings().getString(177));
            this.showMessageBox(0);
            SoftKey button = new SoftKey();
            button.withTextAndAction(this.context.app.getStrings().getString(166), 2);
            GameScreen.leftPanel.clear();
            GameScreen.rightPanel.clear();
            GameScreen.rightPanel.add(button);
            // The timestamp is sent back as soon as the notice is accepted, whatever its action.
            this.context.commands.addSender(new TimestampPacket(this.notice.timestamp));
            switch(this.notice.action) {
               case 0:
                  // The cast keeps only the low 8 bits of the argument as the portal entry point.
                  byte entryPoint = (byte)this.notice.argument;
                  this.context.game.setAttribute("PORTAL_EP", new Byte(entryPoint));
                  this.context.game.setAttribute("PORTAL_IFT", new Boolean(false));
                  return "portal";
               case 1:
                  // Before opening the tournament, a command with code 19 is queued for any room
                  // held in the cache or the session, and both references are cleared.
                  PokerTable table = this.context.game.cache.currentRoomState;
                  if (table == null) {
                     table = this.context.game.tournament.currentRoom;
                  }

                  if (table != null) {
                     this.context.commands.addSender(new ParamCommand(table.config.owner, (byte)19));
                     this.context.game.tournament.clearCurrent();
                     this.context.game.cache.currentRoomState = null;
                  }

                  long tournamentId = this.notice.argument;
                  this.context.game.tournament.setTournamentId(tournamentId);
                  return "tournament";
               case 3:
               case 4:
                  // Action 4 stores mode 1 and action 3 mode 0; both select tab 2 and keep the
                  // argument under savedSpin.
                  this.context.game.setAttribute("TOURNEYS_MODE", new Byte(this.notice.action == 4 ? (byte)1 : (byte)0));
                  this.context.game.setAttribute("TS_TAB", new Integer(2));
                  this.context.game.setAttribute("savedSpin", new Long(this.notice.argument));
                  return "tournaments";
               // Other actions return null, so the screen stays, showing the wait message.
               default:
                  return null;
            }
         case 2:
            // The key added on accept disconnects and goes to the main menu.
            this.context.commands.addSender(new DisconnectCommand());
            return "mainmenu";
         default:
            return null;
      }
   }

   protected final String getDefaultNext() {
      // Without a connection the screen returns at once to the previous state.
      if (!this.context.game.networkManager.connected) {
         return this.context.getPreviousState();
      } else {
         if (this.context.getPreviousState().equals("game")) {
            PokerTable table = this.context.game.cache.currentRoomState;
            if (table == null) {
               table = this.context.game.tournament.currentRoom;
            }

            if (table != null) {
               // The table keeps ticking under the notice. Flashing turns on when a pending action
               // appears, playing the alerts once on that change, and turns off when it clears.
               table.tick();
               if (table.pendingAction != null) {
                  if (!this.flashing) {
                     this.flashing = true;
                     this.playAlerts();
                  }

                  this.updateMessage();
               } else if (this.flashing) {
                  this.flashing = false;
                  this.updateMessage();
               }
            }
         }

         return super.getDefaultNext();
      }
   }

   public final void leave(String caption) {
      super.leave(caption);
      // A wait indicator is shown after leaving.
      this.showWait();
   }
}
