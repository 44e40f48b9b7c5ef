/*
 * Holds seven shared OpcodeMessage listeners, each built once with a fixed opcode byte; every
 * getter returns the same instance on each call.
 */
package unnamed;

public final class Opcodes {
    private static final ResultListener opcode46 = new OpcodeMessage((byte) 46);
    private static final ResultListener opcode48 = new OpcodeMessage((byte) 48);
    private static final ResultListener opcode35 = new OpcodeMessage((byte) 35);
    private static final ResultListener opcode71 = new OpcodeMessage((byte) 71);
    private static final ResultListener opcode29 = new OpcodeMessage((byte) 29);
    private static final ResultListener opcode30 = new OpcodeMessage((byte) 30);
    private static final ResultListener opcode45 = new OpcodeMessage((byte) 45);

    public static ResultListener getOpcode46() { return opcode46; }

    public static ResultListener getOpcode48() { return opcode48; }

    public static ResultListener getOpcode35() { return opcode35; }

    public static ResultListener getOpcode71() { return opcode71; }

    /**
     * getPing and getPong hand out the listeners built with 29 and 30.
     */
    public static ResultListener getPing() { return opcode29; }

    public static ResultListener getPong() { return opcode30; }

    public static ResultListener getOpcode45() { return opcode45; }
}
