/*
 * Builds an LCDUI form for sending an invitation by SMS. The form holds a phone-number field, a
 * read-only message and Send/Cancel commands. The SMS body is a localized template, and its
 * "%refId%" placeholder is replaced with the player's referral id when the form is constructed.
 * Send passes the number and that body to the platform's sendSms and goes back to the canvas;
 * Cancel only goes back.
 */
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
   private TextField numberField;
   private TextField messageField;
   private Command cancelCommand;
   private Command sendCommand;
   private final AppFlow flow;

   public InviteForm(AppFlow flow) {
      this.flow = flow;
      UiLoader strings = flow.app.getStrings();
      String numberLabel = strings.getString(284);
      String title = strings.getString(107);
      String messageText = strings.getString(272);
      String sendLabel = strings.getString(252);
      String cancelLabel = strings.getString(78);
      this.template = strings.getString(253);
      int refIndex;
      // replace the "%refId%" placeholder with the player's referral id
      if((refIndex = this.template.indexOf("%refId%")) != -1) {
         String refId;
         if((refId = flow.game.clientState.getReferralId()) == null) {
            refId = "";
         }

         // The placeholder is 7 characters long. When it ends the template there is no tail to
         // append. Only the first occurrence is replaced. Example: "Join%refId%" with id "42"
         // gives "Join42", and a null id gives "Join".
         this.template = refIndex < this.template.length() - 7?(new StringBuffer()).append(this.template.substring(0, refIndex)).append(refId).append(this.template.substring(refIndex + 7)).toString():(new StringBuffer()).append(this.template.substring(0, refIndex)).append(refId).toString();
      }

      // The field is created with ANY and then switched to PHONENUMBER. Input is capped at 14
      // characters.
      this.numberField = new TextField(numberLabel, "", 14, TextField.ANY);
      this.numberField.setConstraints(TextField.PHONENUMBER);
      // The uneditable text shows string 272, not the template. The user never sees the exact SMS
      // body.
      this.messageField = new TextField("", messageText, 110, TextField.UNEDITABLE);
      this.form = new Form(title, new Item[]{this.numberField, this.messageField});
      this.sendCommand = new Command(sendLabel, Command.OK, 1);
      this.cancelCommand = new Command(cancelLabel, Command.BACK, 2);
      this.form.addCommand(this.cancelCommand);
      this.form.addCommand(this.sendCommand);
      this.form.setCommandListener(this);
   }

   public final void commandAction(Command command, Displayable displayable) {
      // Commands from any other displayable are ignored.
      if(displayable == this.form) {
         if(command == this.sendCommand) {
            this.numberField.getString();
            // The body sent is the processed template, not the text shown in messageField. The
            // returned status is not kept.
            this.flow.app.getPlatform().sendSms(this.flow, this.numberField.getString(), this.template);
            this.flow.app.returnToCanvas();
            return;
         }

         if(command == this.cancelCommand) {
            this.flow.app.returnToCanvas();
            return;
         }
      }

   }
}
