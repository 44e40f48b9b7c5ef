/*
 * Runs password recovery as a small state machine held in mode: 0 asks for a login, 1 sends a
 * ForgotPasswordRequest and waits, 2 and 3 show the reply, and 4 asks for further input. Text from
 * widget 601 is submitted by action -1 or by FIRE. getDefaultNext polls the public response field
 * in mode 1 and moves to 3 when a password was sent, to 4 when more input is needed, and to 2
 * otherwise. menuTable holds the soft keys for each mode, indexed by mode.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class ForgotPassScreen
  extends GameScreen
{
  private SoftKey[][][] menuTable;
  private int mode;
  private String login;
  private String password;
  public ForgotPassReply response;
  private Widget[] ownWidgets;
  
  public ForgotPassScreen(AppFlow context)
  {
    super(context, "forgot_pass");
    

    removeMessageBox();
    
    context.widgets.remove(this.leftPanel);
    context.widgets.remove(this.rightPanel);
    UiLoader res = context.app.getStrings();
    // One row per mode, each a pair of key arrays: modes 0 and 4 offer submit (-1) with backKey;
    // modes 1 and 2 offer -3 to return to input; mode 3 offers -5 to go to login.
    this.menuTable = new SoftKey[][][] { { { new SoftKey().withTextAndAction(res.getString(156), -1) }, { this.backKey } }, { new SoftKey[0], { new SoftKey().withTextAndAction(context.app.getStrings().getString(166), -3) } }, { new SoftKey[0], { new SoftKey().withTextAndAction(context.app.getStrings().getString(78), -3) } }, { new SoftKey[0], { new SoftKey().withTextAndAction(context.app.getStrings().getString(78), -5) } }, { { new SoftKey().withTextAndAction(res.getString(156), -1) }, { this.backKey } } };
  }
  
  private void setLayer(int layer)
  {
    this.mode = layer;
    setPanelKeys(this.menuTable[this.mode]);
    switch (this.mode)
    {
    case 0: 
    case 4: 
      hideMessageBox();
      this.backdrop.setVisible(true);
      showWait();
      break;
    case 1: 
      // Cleared before sending, so the poll only reacts to the reply to this request.
      this.response = null;
      this.context.commands.addSender(new ForgotPasswordRequest(this.login, this.password));
      
      showMessage(this.context.app.getStrings().getString(151));
      showMessageBox(0);
      showAlert();
      break;
    case 2: 
    case 3: 
      hideMessageBox();
      // Mode 3 comes only with passwordSent and shows string 145; mode 2 shows the server's own
      // text.
      showMessage(this.response.passwordSent ? this.context.app.getStrings().getString(145) : this.response.text);
      
      showMessageBox(1);
      showAlert();
    }
  }
  
  protected final String processAction(int action)
  {
    switch (action)
    {
    case -1: 
      submitInput();
      break;
    case -3: 
      // Returns to input: mode 4 once a password has been entered before, otherwise mode 0.
      setLayer(this.password == null ? 0 : 4);
      break;
    case -5: 
      return "login";
    case -300: 
      deleteChar();
      break;
    case -2: 
      return "login";
    }
    return null;
  }
  
  private void submitInput()
  {
    String text = ((TextInput)this.context.widgets.findById(601)).getText();
    // Mode 4 input is stored as the password, any other as the login; both are then sent again
    // through mode 1.
    if (this.mode == 4) {
      this.password = text;
    } else {
      this.login = text;
    }
    setLayer(1);
  }
  
  protected final boolean consumeKey(int key)
  {
    if ((key == Canvas.FIRE) && ((this.mode == 0) || (this.mode == 4)))
    {
      submitInput();
      return true;
    }
    return false;
  }
  
  public final void leave(String caption)
  {
    super.leave(caption);
    showWait();
    // For login and disconnected, only the three widgets captured in onStart are removed, so
    // onStart must have run first; other targets clear every widget.
    if ((caption.equals("login")) || (caption.equals("disconnected"))) {
      for (int i = 0; i < this.ownWidgets.length; i++) {
        this.context.widgets.remove(this.ownWidgets[i]);
      }
    } else {
      this.context.widgets.removeAll();
    }
  }
  
  protected final void onStart()
  {
    this.ownWidgets = new Widget[] { this.context.widgets.findById(124), this.context.widgets.findById(600), this.context.widgets.findById(601) };
    
    setLayer(0);
  }
  
  protected final String getDefaultNext()
  {
    tickTable();
    switch (this.mode)
    {
    case 1: 
      // While no reply has arrived, the screen stays in mode 1.
      if (this.response != null) {
        if (this.response.passwordSent)
        {
          setLayer(3);
        }
        else if (this.response.needsMoreInput)
        {
          PagedTextView description = (PagedTextView)this.context.widgets.findById(600);
          
          description.setText(this.response.text);
          
          ((TextInput)this.context.widgets.findById(601)).setText("");
          setLayer(4);
        }
        else
        {
          setLayer(2);
        }
      }
      break;
    case 0: 
    case 4: 
      // Swaps the first right key between back (-2) and delete (-300) as the input gains or loses
      // text.
      if (hasText())
      {
        if (this.rightPanel.getItem(0).getAction() == -2)
        {
          this.rightPanel.clear();
          this.rightPanel.add(this.deleteKey);
        }
      }
      else if (this.rightPanel.getItem(0).getAction() == -300)
      {
        this.rightPanel.clear();
        this.rightPanel.add(this.backKey);
      }
      break;
    }
    return null;
  }
  
  public final int getState()
  {
    return this.mode;
  }
}
