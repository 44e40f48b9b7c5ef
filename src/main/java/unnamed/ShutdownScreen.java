/*
 * Shows a shutdown notice with a single key. Choosing it queues a disconnect and returns "none",
 * which makes AppFlow's switch build no screen and report true.
 */
package unnamed;

public final class ShutdownScreen extends GameScreen {
   public ShutdownScreen(AppFlow app) {
      super(app, "shutdown");
      // Creating the screen clears the network manager's shutdown request flag.
      app.game.networkManager.shutdownRequested = false;
      Widget widget;
      if ((widget = app.widgets.findById(629)) != null) {
         app.widgets.remove(widget);
      }

      Widget secondWidget;
      if ((secondWidget = app.widgets.findById(630)) != null) {
         app.widgets.remove(secondWidget);
      }

   }

   public final void onStart() {
      this.showMessage(this.context.app.getStrings().getString(218));
      this.showMessageBox(1);
      GameScreen.setActivePanel(false);
      GameScreen.rightPanel.add((new SoftKey()).withTextAndAction(this.context.app.getStrings().getString(97), -5));
   }

   protected final String processAction(int action) {
      if (action == -5) {
         this.context.commands.addSender(new DisconnectCommand());
         return "none";
      } else {
         return null;
      }
   }
}
