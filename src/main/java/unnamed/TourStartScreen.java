/*
 * Shows queued tournament-start notices and can join the tournament table. step moves from 1
 * (notices shown with sound and vibration per user settings) to 2 after action 1, when the
 * tournament id is taken from the first notice. It reaches 3 once the tournament details give a
 * positive table number and a join is sent, and getDefaultNext returns "game" when the tournament
 * room appears. Back or a dropped connection returns to the previous state, and onLeave empties
 * the notice queue.
 */
package unnamed;

public final class TourStartScreen
  extends GameScreen
{
  private int step;
  
  public TourStartScreen(AppFlow context)
  {
    super(context, "tour-start");
    

    // Widgets 629 and 630 are removed only when present.
    removeMessageBox();Widget w;
    if ((w = context.widgets.findById(629)) != null) {
      context.widgets.remove(w);
    }
    if ((w = context.widgets.findById(630)) != null) {
      context.widgets.remove(w);
    }
  }
  
  protected final void onStart()
  {
    showAlert();
    
    this.rightPanel.add(backKey);
    
    if (this.context.getPreviousState() != "game")
    {
      SoftKey item = new SoftKey();
      item.withTextAndAction(this.context.app.getStrings().getString(248), 1);
      this.leftPanel.add(item);
    }
    this.step = 1;showNotices();
    
    showMessageBox(2);
  }
  
  public final void showNotices()
  {
    if (this.step == 1)
    {
      // Notices are joined by newlines, with string 195 placed before the second one: A, B, C give
      // "A\n<195>\nB\nC".
      String text = "";int count = this.context.game.tourStartQueue.notices.size();
      for (int i = 0; i < count; i++)
      {
        TourStartNotice notice = this.context.game.tourStartQueue.getNotice(i);
        if (i == 1) {
          text = text + this.context.app.getStrings().getString(195) + "\n";
        }
        text = text + notice.text;
        if (i < count - 1) {
          text = text + "\n";
        }
      }
      showMessage(text);
      if (this.context.game.userSettings.soundOn) {
        this.context.app.getPlatform().playSound("/com/mopoclient/res/sounds/alert");
      }
      if (this.context.game.userSettings.animations) {
        this.context.app.getPlatform().vibrate(1000);
      }
    }
  }
  
  protected final void onLeave()
  {
    this.context.game.tourStartQueue.notices.removeAllElements();
  }
  
  protected final String processAction(int action)
  {
    switch (action)
    {
    case -2: 
      return this.context.getPreviousState();
    case 2: 
      this.context.commands.addSender(new DisconnectCommand());
      
      return "mainmenu";
    case 1: 
      // Swaps every soft key for a single key raising action 2, which disconnects and goes to the
      // main menu.
      hideMessageBox();
      showMessage(this.context.app.getStrings().getString(177));
      showMessageBox(0);
      
      SoftKey item = new SoftKey();
      item.withTextAndAction(this.context.app.getStrings().getString(166), 2);
      this.leftPanel.clear();
      this.rightPanel.clear();
      this.rightPanel.add(item);
      
      this.step = 2;
      this.context.game.tournament.setTournamentId(this.context.game.tourStartQueue.getNotice(0).tournamentId);
    }
    return null;
  }
  
  protected final String getDefaultNext()
  {
    if (!this.context.game.networkManager.connected) {
      return this.context.getPreviousState();
    }
    if (this.context.getPreviousState().equals("game"))
    {
      PokerTable table;
      // Falls back to the tournament room when no cached room exists, so the game table keeps
      // ticking behind this screen.
      if ((table = this.context.game.cache.currentRoomState) == null) {
        table = this.context.game.tournament.currentRoom;
      }
      if (table != null) {
        table.tick();
      }
    }
    if (this.step == 2)
    {
      TournamentDetails details;
      long tableId;
      // Details are polled on each tick; the join is sent once, as step then moves to 3.
      if (((details = this.context.game.tournament.getResponse(false, null)) != null) && ((tableId = details.getTableNumber()) > 0L))
      {
        this.step = 3;
        this.context.game.tournament.requestJoin(tableId);
      }
    }
    else if ((this.step == 3) && 
      (this.context.game.tournament.currentRoom != null)) {
      return "game";
    }
    return super.getDefaultNext();
  }
  
  public final void leave(String caption)
  {
    super.leave(caption);
    showWait();
  }
}
