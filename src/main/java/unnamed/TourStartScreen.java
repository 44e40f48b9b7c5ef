package unnamed;

public final class TourStartScreen
  extends GameScreen
{
  private int step;
  
  public TourStartScreen(AppFlow context)
  {
    super(context, "tour-start");
    

    removeSprites();Widget w;
    if ((w = context.resources.getWidget(629)) != null) {
      context.resources.removeWidget(w);
    }
    if ((w = context.resources.getWidget(630)) != null) {
      context.resources.removeWidget(w);
    }
  }
  
  protected final void onStart()
  {
    showAlert();
    
    this.rightPanel.add(leftKeys);
    
    if (this.context.getPreviousState() != "game")
    {
      MessageHolder item;
      (item = new MessageHolder()).withTextAndNumber(this.context.app.getResources().getString(248), 1);
      this.leftPanel.add(item);
    }
    this.step = 1;getPendingCommand();
    
    showSpinner(2);
  }
  
  public final void getPendingCommand()
  {
    if (this.step == 1)
    {
      String text = "";int count = this.context.game.messages.list.size();
      for (int i = 0; i < count; i++)
      {
        ActionPacket m = this.context.game.messages.get(i);
        if (i == 1) {
          text = text + this.context.app.getResources().getString(195) + "\n";
        }
        text = text + m.text;
        if (i < count - 1) {
          text = text + "\n";
        }
      }
      showMessage(text);
      if (this.context.game.options.vibration) {
        this.context.app.getCommands().playSound("/com/mopoclient/res/sounds/alert");
      }
      if (this.context.game.options.hints) {
        this.context.app.getCommands().vibrate(1000);
      }
    }
  }
  
  protected final void onLeave()
  {
    this.context.game.messages.list.removeAllElements();
  }
  
  protected final String processAction(int action)
  {
    switch (action)
    {
    case -2: 
      return this.context.getPreviousState();
    case 2: 
      this.context.commands.send(new ActionVisitor());
      
      return "mainmenu";
    case 1: 
      hideSpinner();
      showMessage(this.context.app.getResources().getString(177));
      showSpinner(0);
      
      MessageHolder item;
      (item = new MessageHolder()).withTextAndNumber(this.context.app.getResources().getString(166), 2);
      this.leftPanel.clear();
      this.rightPanel.clear();
      this.rightPanel.add(item);
      
      this.step = 2;
      this.context.game.roomState.setStartTime(this.context.game.messages.get(0).sequence);
    }
    return null;
  }
  
  protected final String getDefaultNext()
  {
    if (!this.context.game.session.ready) {
      return this.context.getPreviousState();
    }
    if (this.context.getPreviousState().equals("game"))
    {
      PokerTable s;
      if ((s = this.context.game.cache.currentRoomState) == null) {
        s = this.context.game.roomState.currentTable;
      }
      if (s != null) {
        s.processQueue();
      }
    }
    if (this.step == 2)
    {
      ItemState it;
      long t;
      if (((it = this.context.game.roomState.findItem(false, null)) != null) && ((t = it.getDuration()) > 0L))
      {
        this.step = 3;
        this.context.game.roomState.seek(t);
      }
    }
    else if ((this.step == 3) && 
      (this.context.game.roomState.currentTable != null)) {
      return "game";
    }
    return super.getDefaultNext();
  }
  
  public final void setCaption(String caption)
  {
    super.setCaption(caption);
    showWait();
  }
}
