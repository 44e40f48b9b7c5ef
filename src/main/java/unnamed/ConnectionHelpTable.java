/*
 * Loads per-operator connection help from a bundled resource into parallel arrays of operator
 * names and entry lists, and looks entries up by operator name. Lookups scan the names in order,
 * so if a name appears twice the first match wins.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ConnectionHelpTable {
   public String[] operatorNames;
   private ItemInfo[][] entries;
   public static ConnectionHelpTable instance;

   /**
    * A null or unknown name gives null rather than an empty array.
    */
   public final String[] getEntryTitles(String name) {
      if(name == null) {
         return null;
      } else {
         int index;
         if((index = this.indexOf(name)) != -1) {
            String[] titles = new String[this.entries[index].length];

            for(int i = 0; i < this.entries[index].length; ++i) {
               titles[i] = this.entries[index][i].title;
            }

            return titles;
         } else {
            return null;
         }
      }
   }

   public final ItemInfo getEntry(String name, int position) {
      int index = this.indexOf(name);
      // Position -1 gives null; a position past the end of the list throws
      // ArrayIndexOutOfBoundsException.
      if(index != -1 && position != -1) {
         return this.entries[index][position];
      }

      return null;
   }

   private int indexOf(String name) {
      for(int i = 0; i < this.operatorNames.length; ++i) {
         if(name.equals(this.operatorNames[i])) {
            return i;
         }
      }

      return -1;
   }

   public ConnectionHelpTable() {
      // An IOException ends loading silently, keeping whatever arrays were filled up to that
      // point.
      try {
         DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream("/com/mopoclient/res/gprs.pak"));
         // Format: a count byte, then for each operator a UTF name, an entry count byte and its
         // entries. Each entry is a UTF title, a priority byte, a UTF subtitle and detail, and a
         // UTF url only when the priority is 1.
         int count = stream.read();
         this.operatorNames = new String[count];
         this.entries = new ItemInfo[count][];

         for(int i = 0; i < count; ++i) {
            this.operatorNames[i] = stream.readUTF();
            int entryCount = stream.read();
            this.entries[i] = new ItemInfo[entryCount];

            for(int j = 0; j < entryCount; ++j) {
               this.entries[i][j] = new ItemInfo();
               this.entries[i][j].title = stream.readUTF();
               this.entries[i][j].priority = stream.read();
               this.entries[i][j].subtitle = stream.readUTF();
               this.entries[i][j].detail = stream.readUTF();
               // only entries of type 1 carry the extra field
               if(this.entries[i][j].priority == 1) {
                  this.entries[i][j].url = stream.readUTF();
               }
            }
         }

         stream.close();
         return;
      } catch (IOException e) {
      }
   }
}
