/*
 * MIDP implementation of Platform. It maps raw key codes to the app's key action numbers, vibrates
 * through the Display, sends SMS on a background thread, plays preloaded MIDI clips and looks up
 * the IMEI from vendor system properties. setCanvas must be called before getKeyAction reaches
 * game actions, and vibrate does nothing until setMidlet is called. Failures in vibration, sound
 * and property lookup are swallowed.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import teldetec.microedition.lcdui.Canvas;
import teldetec.microedition.lcdui.MIDhack;

public final class PhonePlatform implements Platform {
   private MIDhack midlet;
   private Canvas canvas;
   /**
    * Maps a resource name plus ".mid" to a prepared Player. loadSound fills it and playSound reads
    * it.
    */
   private Hashtable players = new Hashtable();
   /**
    * Set only after a start succeeds; it is the reference point for the 150 ms throttle.
    */
   private long lastSoundTime;
   /**
    * Codes checked only in the last fallback of getKeyAction, where a match passes through as 256
    * | code.
    */
   private static int[] keyCodes = new int[]{46, 39, 63, 33, 64, 36, 37, 47, 38, 45, 95, 32, 44, 58, 41, 40, 35, 36, 37, 42, 38};
   private static String qwertyLetters = "QWERTYUIOPASDFGHJKLZXCVBNM,.";
   /**
    * Same length and order as qwertyLetters: the character at index i in either Cyrillic string
    * maps to the Latin character at index i.
    */
   private static String cyrillicLower = "йцукенгшщзфывапролдячсмитьъж";
   private static String cyrillicUpper = "ЙЦУКЕНГШЩЗФЫВАПРОЛДЯЧСМИТЬЪЖ";

   public final void setMidlet(MIDhack midlet) {
      this.midlet = midlet;
   }

   public final void setCanvas(Canvas canvas) {
      this.canvas = canvas;
   }

   public final char mapKey(char key) {
      return key;
   }

   /**
    * Checks run in order: space, backspace, digits, Latin letters, Cyrillic, fixed codes, then
    * canvas game actions. A digit or letter therefore never reaches getGameAction. Letters give
    * 256 | uppercase code; for example 'a' (97) gives 256|65 = 321.
    */
   public final int getKeyAction(int keyCode) {
      if(keyCode == 32) {
         return 288;
      } else if(keyCode == 8) {
         return 7;
      } else if(keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
         // This evaluates to keyCode itself; for example '5' (53) returns 53.
         return 48 + (keyCode - 48);
      } else if(keyCode >= 65 && keyCode <= 90) {
         return 256 | keyCode;
      } else if(keyCode >= 97 && keyCode <= 122) {
         return 256 | Character.toUpperCase((char)keyCode);
      } else if(cyrillicLower.indexOf(keyCode) != -1) {
         // Cyrillic letters map to the Latin letter on the same key
         return 256 | qwertyLetters.charAt(cyrillicLower.indexOf(keyCode));
      } else if(cyrillicUpper.indexOf(keyCode) != -1) {
         return 256 | qwertyLetters.charAt(cyrillicUpper.indexOf(keyCode));
      } else {
         switch(keyCode) {
         // Backspace (8), code -8 and GAME_C all give action 7.
         case -8:
            return 7;
         case -7:
            return 4;
         case -6:
            return 3;
         case Canvas.KEY_POUND:
            return 35;
         case Canvas.KEY_STAR:
            return 42;
         default:
            switch(this.canvas.getGameAction(keyCode)) {
            case Canvas.UP:
               return 1;
            case Canvas.LEFT:
               return 2;
            case Canvas.RIGHT:
               return 5;
            case Canvas.DOWN:
               return 6;
            case Canvas.FIRE:
               return 8;
            case Canvas.GAME_A:
               return 9;
            case Canvas.GAME_B:
               return 10;
            case Canvas.GAME_C:
               return 7;
            case Canvas.GAME_D:
               return 12;
            default:
               // Last fallback: listed codes pass through with the 256 bit set, and anything else
               // returns 0.
               for(int i = 0; i < keyCodes.length; ++i) {
                  if(keyCode == keyCodes[i]) {
                     return 256 | keyCode;
                  }
               }

               return 0;
            }
         }
      }
   }

   public final void vibrate(int duration) {
      if(this.midlet != null) {
         try {
            Display.getDisplay(this.midlet).vibrate(duration);
            return;
         } catch (Throwable e) {
         }
      }

   }

   public final SmsStatus sendSms(AppFlow game, String number, String text) {
      SmsStatus status = new SmsStatus();
      // Returns immediately. The SmsSender thread receives the same status object that is
      // returned.
      new Thread(new SmsSender(number, text, status, game)).start();
      return status;
   }

   /**
    * Realizes and prefetches a MIDI player from a class resource and caches it under name plus
    * ".mid". On failure nothing is cached, and playSound later skips that name.
    */
   public final synchronized void loadSound(String name) {
      String fileName = (new StringBuffer()).append(name).append(".mid").toString();

      Player player;
      try {
         player = Manager.createPlayer(this.getClass().getResourceAsStream(fileName), "audio/midi");
         player.realize();
         player.prefetch();
         player.setLoopCount(1);
         this.players.put(fileName, player);
      } catch (Throwable e) {
      }
   }

   public final synchronized void playSound(String name) {
      // Requests within 150 ms of the last started sound are dropped. Example: a sound started at
      // t=1000 blocks a request at 1100, but one at 1150 plays.
      if(System.currentTimeMillis() - this.lastSoundTime < 150L) {
         return;
      } else {
         name = (new StringBuffer()).append(name).append(".mid").toString();
         Object player;
         if((player = this.players.get(name)) != null) {
            try {
               ((Player)player).setMediaTime(0L);
               ((Player)player).start();
               this.lastSoundTime = System.currentTimeMillis();
               return;
            } catch (Throwable e) {
            }
         }

      }
   }

   public final String getPlatformName() {
      return "Generic";
   }

   /**
    * Tries the properties in order and stops at the first non-empty value. If none is found, or a
    * lookup throws before a value is found, the result is null.
    */
   public final String getImei() {
      String imei = null;
      String result = null;

      try {
         if((imei = System.getProperty("phone.imei")) == null || imei.length() == 0) {
            imei = System.getProperty("com.nokia.imei");
         }

         if(imei == null || imei.length() == 0) {
            imei = System.getProperty("com.sonyericsson.imei");
         }

         if(imei == null || imei.length() == 0) {
            imei = System.getProperty("com.samsung.imei");
         }

         if(imei == null || imei.length() == 0) {
            imei = System.getProperty("com.motorola.IMEI");
         }

         if(imei == null || imei.length() == 0) {
            imei = System.getProperty("com.lge.imei");
         }
      } catch (Throwable e) {
      }

      // An empty value is reported as null.
      if(imei != null && imei.length() > 0) {
         result = imei;
      }

      return result;
   }
}
