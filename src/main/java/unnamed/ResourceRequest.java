/*
 * Sends a type 34 packet carrying a resource name when onResult runs.
 */
package unnamed;

public final class ResourceRequest implements ResultListener {
    private final String resourceName;

    public ResourceRequest(String resourceName) {
        this.resourceName = resourceName;
    }

    public final void onResult(ServerConnection connection) {
        connection.enqueue(new PacketWriter((byte) 34).writeString(resourceName).toByteArray());
    }
}
