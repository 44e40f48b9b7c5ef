/*
 * Drives the application's screen state machine. The constructor builds the shared services,
 * command queue, widget group and engine thread, then switches to the title state. Only after that
 * does it wire the engine thread in as input listener and painter and start it. Each frame goes
 * through tickFrame: input goes to the current screen, queued commands are dispatched, the screen
 * ticks, and the flow switches to whatever state name the tick returns. switchState keeps a
 * bounded history stack for returning to earlier states and maps state names to screen classes;
 * destroy stops the thread, sends a final disconnect and tells the host the application has ended.
 */
package unnamed;

import java.util.Vector;

public final class AppFlow {
   public final GameContext app;
   public final WidgetGroup widgets;
   public final PacketQueue commands;
   public final ServiceLocator game;
   public EngineThread loop;
   /**
    * The current screen, replaced only by switchState.
    */
   public AppScreen screen;
   /**
    * History of state names; the last element is the state getPreviousState reports.
    */
   private Vector stateStack;
   Vector logLines;
   /**
    * Label of the phase processInput is running, so the last phase begun stays recorded if a later
    * step throws.
    */
   String stage;
   public boolean paused;

   public AppFlow(GameContext app) {
      this.app = app;
      this.game = new ServiceLocator(this);
      this.commands = new PacketQueue();
      this.loop = new EngineThread(this);
      this.widgets = new WidgetGroup(this.loop);
      this.stateStack = new Vector();
      this.logLines = new Vector();

      try {
         // A true result means the title state built no screen, so the app ends before the engine
         // thread starts; any throwable during the switch ends it the same way.
         if (this.switchState(app.getStrings().title)) {
            this.destroy();
            return;
         }
      } catch (Throwable e) {
         this.destroy();
         return;
      }

      app.setInputListener(this.loop);
      app.getHolder().current.setPainter(this.loop);
      app.showGameCanvas();
      this.loop.start();
   }

   public final void destroy() {
      this.loop.active = false;
      // Joining from the engine thread itself would wait forever, so the join is skipped when
      // destroy runs inside the loop.
      if (Thread.currentThread() != this.loop) {
         try {
            this.loop.join();
         } catch (InterruptedException e) {
         }
      }

      try {
         // The disconnect is dispatched directly because the loop has stopped; failures are
         // swallowed so notifyDestroyed is always reached.
         this.commands.addSender(new DisconnectCommand());
         this.commands.dispatch(this);
         Theme.getInstance().clearImages();
      } catch (Throwable e) {
      }

      this.app.notifyDestroyed();
   }

   public final void pause() {
      this.loop.paused = true;
   }

   public final void resume() {
      this.loop.paused = false;
   }

   public final void log(String entry) {
      // Keeps at most 11 entries: additions happen while the size is 0 to 10, and later entries
      // are dropped, not the oldest.
      if (this.logLines.size() > 10) {
         return;
      }

      this.logLines.addElement(entry);
   }

   public final WidgetGroup getWidgets() {
      return this.widgets;
   }

   public final PacketQueue getCommands() {
      return this.commands;
   }

   /**
    * Peeks at the top of the history stack without removing it; null when the history is empty.
    */
   public final String getPreviousState() {
      String previous = null;
      if (this.stateStack.size() > 0) {
         previous = (String)this.stateStack.elementAt(this.stateStack.size() - 1);
      }

      return previous;
   }

   public final GameContext getApp() {
      return this.app;
   }

   public final ServiceLocator getGameHandlers() {
      return this.game;
   }

   /**
    * Runs one frame in a fixed order: input, queued commands, then the screen tick. Returns true
    * only when the tick names a state for which switchState builds no screen ("none"); every other
    * path returns false.
    */
   private boolean processInput(int keyCode, int[] pointer, int scrollX, int scrollY) {
      this.stage = "process key";
      if (keyCode != -1) {
         this.screen.handleKey(keyCode);
      }

      this.stage = "process pointer";
      if (pointer != null) {
         this.screen.handlePointer(pointer[0], pointer[1]);
      }

      this.stage = "process scroll";
      if (scrollX + scrollY != 0) {
         this.screen.handleScroll(this.loop.anchorX, scrollX, scrollY);
      }

      this.stage = "command queue";
      // Commands queued by the input handlers above go out in the same frame, before the screen
      // ticks.
      this.commands.dispatch(this);
      this.stage = "state tick";
      String nextState = this.screen.tick();
      this.stage = "state switching";
      if (nextState != null && !nextState.equals(this.screen)) {
         // game_refresh is renamed to game, so a new table screen instance replaces the current
         // one.
         if (nextState.equals("game_refresh")) {
            nextState = "game";
         }

         return this.switchState(nextState);
      } else {
         this.stage = "res download";
         Theme theme = Theme.getInstance();
         String pendingName;
         // At most one pending theme resource is requested per frame.
         if (theme.hasPendingNames() && (pendingName = theme.nextPendingName()) != null) {
            this.commands.addSender(new ResourceRequest(pendingName));
         }

         this.stage = "tournaments tick";
         this.game.tournament.queue.advance();
         this.stage = "tourNotif";
         // Tour-start is checked first; the push check below then reads the screen that may just
         // have been installed here, and neither switch changes the false return.
         if (!this.screen.getStateName().equals("tour-start") && !this.game.tourStartQueue.notices.isEmpty()) {
            this.switchState("tour-start");
         }

         this.stage = "pushNotif";
         if (!this.screen.getStateName().equals("push") && !this.game.pushQueue.queue.isEmpty() && this.screen.acceptsPush()) {
            this.switchState("push");
         }

         this.stage = "after tick";
         return false;
      }
   }

   /**
    * Leaves the current screen, updates the history and installs the screen for next. Returns true
    * only when next is null or "none", meaning no screen was built; an exception is logged and
    * gives false, leaving whatever screen was last assigned.
    */
   private boolean switchState(String next) {
      // Progress marker reported when switching fails
      int step = 0;
      String current = null;

      try {
         if (this.screen != null) {
            step = 1;
            current = this.screen.getStateName();
            String previous;
            if ((previous = this.getPreviousState()) == null) {
               previous = "";
            }

            // Returning to the previous state pops the history; otherwise the current state is recorded unless it is transient
            if (next != previous) {
               String caption = this.screen.getStateName();
               // From portal the state is recorded only when moving to push; from disconnected,
               // login, tour-start, push, register or forgot_pass it is never recorded.
               if ((caption != "portal" ? (caption == "disconnected" || caption == "login" || caption == "tour-start" || caption == "push" || caption == "portal" || caption == "register" || caption == "forgot_pass" ? false : true) : next == "push")) {
                  this.stateStack.addElement(this.screen.getStateName());
               }
            } else {
               this.stateStack.removeElementAt(this.stateStack.size() - 1);
            }

            // Past 50 entries the 15 oldest are dropped, so 51 entries become 36.
            if (this.stateStack.size() > 50) {
               for(int index = 0; index < 15; ++index) {
                  this.stateStack.removeElementAt(0);
               }
            }

            step = 2;
            // leave runs before the new screen is built and receives the name being switched to.
            this.screen.leave(next);
            step = 3;
         }

         step = 4;
         if (next != null && !next.equals("none")) {
            step = 6;
            if (next == "game") {
               step = 7;
               // The table screen needs a room in the cache or the tournament session. Without
               // one, the flow goes to the tables list when an item was last chosen, otherwise to
               // the game type menu.
               if (this.game.cache.currentRoomState == null && this.game.tournament.currentRoom == null) {
                  step = 8;
                  boolean hasLastTable = this.game.cache.currentItem != null;
                  step = 9;
                  if (hasLastTable) {
                     next = "tables";
                  } else {
                     next = "gametypes";
                  }
               }
            }

            step = 10;
            // An unknown name gives a null screen, so enter() throws and the catch logs it and
            // returns false.
            this.screen = next.equals("login") ? new LoginScreen(this) : (next.equals("register") ? new RegisterScreen(this) : (next.equals("mainmenu") ? new MainMenuScreen(this) : (next.equals("gametypes") ? new GameTypesMenu(this) : (next.equals("tables") ? new TablesScreen(this) : (next.equals("game") ? new PokerTableScreen(this) : (next.equals("forgot_pass") ? new ForgotPassScreen(this) : (next.equals("conn_help") ? new ConnectionHelpScreen(this) : (next.equals("server_msg") ? new ServerMessageScreen(this) : (next.equals("disconnected") ? new DisconnectedScreen(this) : (next.equals("shutdown") ? new ShutdownScreen(this) : (next.equals("portal") ? new PortalScreen(this) : (next.equals("tournaments") ? new TournamentListScreen(this) : (next.equals("tournament") ? new TournamentScreen(this) : (next.equals("tour-start") ? new TourStartScreen(this) : (next.equals("connection") ? new ConnectionScreen(this) : (next.equals("ffgames") ? new FastFoldScreen(this) : (next.equals("push") ? new PushScreen(this) : (next.equals("spin") ? new SpinScreen(this) : null))))))))))))))))));
            step = 11;
            this.screen.enter();
            step = 12;
            // The engine loop is unsuspended only after the new screen has entered.
            this.loop.suspended = false;
            return false;
         }
      } catch (Exception e) {
         // The report names the old and new state and the step reached, and goes into the capped
         // log.
         this.log(new ReportBuilder().appendReport(this, "state switch " + current + "->" + next + " " + step, e).buffer.toString());
         return false;
      }

      step = 5;
      return true;
   }

   /**
    * Sets only this object's flag, unlike pause, which sets the engine thread's flag.
    */
   public final void setPaused() {
      this.paused = true;
   }

   public static boolean tickFrame(AppFlow flow, int keyCode, int[] pointer, int scrollX, int scrollY) {
      return flow.processInput(keyCode, pointer, scrollX, scrollY);
   }
}
