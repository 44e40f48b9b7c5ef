package unnamed;

public final class ServerInfo2 {
   public final String name;
   public final String description;
   public final boolean enabled;

   public ServerInfo2(ByteReader reader) {
      this.enabled = reader.readBoolean();
      this.name = reader.readString();
      this.description = reader.readString();
   }
}
