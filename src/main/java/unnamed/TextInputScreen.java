/*
 * Edits a TextInput through a native form with one text field, then writes the result back and
 * returns to the canvas. The constructor maps the target's input mode to field constraints and
 * preloads the target's text. OK runs submit, which trims decimals, replaces characters the
 * target's font cannot show and cuts the result to the target's maximum size. For live input a
 * ReaderLoop thread is started; the submitting flag is exposed through the static accessors and
 * cleared by submit and by Back.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

public final class TextInputScreen implements CommandListener {
   private TextField inputField;
   private TextInput inputTarget;
   private Form form;
   private Command backCommand;
   private Command okCommand;
   private boolean submitting;
   private final AppFlow owner;
   /**
    * Holds one replacement for each character of the two lookup strings in transliterate, at the
    * same index; empty entries drop the character.
    */
   private static final String[] TRANSLIT = new String[]{"a", "b", "v", "g", "d", "e", "e", "zh", "z", "i", "j", "k", "l", "m", "n", "o", "p", "r", "s", "t", "u", "f", "h", "c", "ch", "sh", "sh", "i", "", "", "e", "ju", "ja"};

   public TextInputScreen(AppFlow owner, TextInput target) {
      this.owner = owner;
      this.inputTarget = target;
      String okLabel = "OK";
      String backLabel = owner.app.getStrings().getString(78);
      int constraints = 0;
      // Mode 1 is numeric, 2 password and 3 decimal; any other mode leaves the field
      // unconstrained.
      switch(target.getInputMode()) {
      case 1:
         constraints = TextField.NUMERIC;
         break;
      case 2:
         constraints = TextField.PASSWORD;
         break;
      case 3:
         constraints = TextField.DECIMAL;
      }

      this.inputField = new TextField("", "", target.getMaxSize(), constraints);

      // setString throws IllegalArgumentException when the text breaks the constraints. A decimal
      // field retries with dots turned into commas, then falls back to empty; other modes keep the
      // empty field.
      try {
         this.inputField.setString(target.getText());
      } catch (IllegalArgumentException e) {
         if(constraints == TextField.DECIMAL) {
            try {
               this.inputField.setString(target.getText().replace('.', ','));
            } catch (IllegalArgumentException e1) {
               this.inputField.setString("");
            }
         }
      }

      this.okCommand = new Command(okLabel, Command.OK, 1);
      this.backCommand = new Command(backLabel, Command.BACK, 2);
      this.form = new Form("", new Item[]{this.inputField});
      this.form.addCommand(this.backCommand);
      this.form.addCommand(this.okCommand);
      this.form.setCommandListener(this);
      // Live input starts a ReaderLoop thread with submitting already set to true.
      if(target.isLiveInput()) {
         this.submitting = true;
         (new Thread(new ReaderLoop(this, owner))).start();
      }

   }

   public final Displayable getDisplayable() {
      return this.form;
   }

   public final void commandAction(Command command, Displayable displayable) {
      if(displayable == this.form) {
         if(command == this.okCommand) {
            this.submit();
         } else if(command == this.backCommand) {
            // Back discards the typed text and leaves the target unchanged.
            this.submitting = false;
            this.owner.app.returnToCanvas();
         }

      }
   }

   /**
    * Letters a-z and A-Z, digits and space pass through, and so does any character when the target
    * uses a TextFont. Otherwise, a character found in the first character table passes, and one
    * found in either lookup string becomes the TRANSLIT entry at its index, which may be two
    * letters or none. Anything else becomes '*'.
    */
   private String transliterate(char c) {
      if(c >= 97 && c <= 122 || c >= 65 && c <= 90 || c >= 48 && c <= 57 || c == 32) {
         return (new StringBuffer()).append("").append(c).toString();
      } else if(this.inputTarget.getFont() instanceof TextFont) {
         return (new StringBuffer()).append("").append(c).toString();
      } else {
         boolean supported = false;

         int index;
         int upperIndex;
         for(index = 0; index < TextInput.charTables[0][1].length; ++index) {
            if(TextInput.charTables[0][1][index] == c) {
               supported = true;
               break;
            }
         }

         if(supported) {
            return (new StringBuffer()).append("").append(c).toString();
         } else {
            if((index = "\u0430\u0431\u0432\u0433\u0434\u0435\u0451\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044b\u044c\u044a\u044d\u044e\u044f".indexOf(c)) != -1) {
               return TRANSLIT[index];
            } else {
               if((upperIndex = "\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042b\u042c\u042a\u042d\u042e\u042f".indexOf(c)) != -1) {
                  return TRANSLIT[upperIndex];
               } else {
                  return "*";
               }
            }
         }
      }
   }

   private void submit() {
      try {
         this.submitting = false;
         String text = this.inputField.getString();
         if(this.inputTarget.getInputMode() == 3) {
            int dot;
            // Keep at most two decimal places and drop a trailing dot.
            if((dot = text.indexOf(46)) != -1) {
               // For example, 12.345 becomes 12.34 and 12. becomes 12.
               if(dot == text.length() - 1) {
                  text = text.substring(0, dot);
               } else if(dot < text.length() - 3) {
                  text = text.substring(0, dot + 3);
               }
            }

            this.inputTarget.setText(text);
            this.owner.app.returnToCanvas();
         }

         // Each character is replaced separately; replacements can lengthen the text, so the
         // result is cut to the maximum size below.
         StringBuffer buffer = new StringBuffer();
         for(int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            buffer.append(this.transliterate(c));
         }

         String result;
         if((result = buffer.toString()).length() > this.inputTarget.getMaxSize()) {
            result = result.substring(0, this.inputTarget.getMaxSize());
         }

         this.inputTarget.setText(result);
      } catch (Throwable e) {
         String report = (new ReportBuilder()).appendReport(this.owner, "native tf", e).buffer.toString();
         this.owner.log(report);
      }

      this.owner.app.returnToCanvas();
   }

   /**
    * Package-level access to the flag and to submit, for code that holds a reference to this
    * screen.
    */
   static boolean isSubmitting(TextInputScreen screen) {
      return screen.submitting;
   }

   static void runSubmit(TextInputScreen screen) {
      screen.submit();
   }
}
