package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

public final class InviteForm implements CommandListener {
   private String template;
   Form form;
   private TextField codeField;
   private TextField messageField;
   private Command cancelCommand;
   private Command sendCommand;
   private final AppFlow game;

   public InviteForm(AppFlow game) {
      this.game = game;
      UiLoader strings;
      String numberLabel = (strings = game.app.getStrings()).getString(284);
      String title = strings.getString(107);
      String messageText = strings.getString(272);
      String sendLabel = strings.getString(252);
      String cancelLabel = strings.getString(78);
      this.template = strings.getString(253);
      int refIndex;
      // replace the "%refId%" placeholder with the player's referral id
      if((refIndex = this.template.indexOf("%refId%")) != -1) {
         String refId;
         if((refId = game.game.clientState.getError()) == null) {
            refId = "";
         }

         this.template = refIndex < this.template.length() - 7?(new StringBuffer()).append(this.template.substring(0, refIndex)).append(refId).append(this.template.substring(refIndex + 7)).toString():(new StringBuffer()).append(this.template.substring(0, refIndex)).append(refId).toString();
      }

      this.codeField = new TextField(numberLabel, "", 14, 0);
      this.codeField.setConstraints(3);
      this.messageField = new TextField("", messageText, 110, 131072);
      this.form = new Form(title, new Item[]{this.codeField, this.messageField});
      this.sendCommand = new Command(sendLabel, 4, 1);
      this.cancelCommand = new Command(cancelLabel, 2, 2);
      ((Displayable)this.form).addCommand(this.cancelCommand);
      ((Displayable)this.form).addCommand(this.sendCommand);
      ((Displayable)this.form).setCommandListener(this);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if(displayable == this.form) {
         if(command == this.sendCommand) {
            this.codeField.getString();
            this.game.app.getPlatform().openDialog(this.game, this.codeField.getString(), this.template);
            this.game.app.exit();
            return;
         }

         if(command == this.cancelCommand) {
            this.game.app.exit();
            return;
         }
      }

   }
}
