/*
 * Reads one notice entry from a shared reader in a fixed order: an enabled flag, then a url
 * string, then a description string.
 */
package unnamed;

public final class ServerNotice {
   public final String url;
   public final String description;
   public final boolean enabled;

   public ServerNotice(ByteReader reader) {
      this.enabled = reader.readBoolean();
      this.url = reader.readString();
      this.description = reader.readString();
   }
}
