package unnamed;

import java.util.Vector;

public final class Profile2
{
    public static Profile2 DEFAULT_INSTANCE;
    private byte type;
    private byte subtype;
    private long start;
    private long end;
    private byte[] params;
    private ByteTable table;
    private byte slot;
    private int count;
    private boolean looping;
    private StoredRecord[] entries;
    private final boolean readOnly;
    private Vector overrides;
    
    public static Profile2 createWithEntry(final String s, final long n, final boolean b) {
        return new Profile2(new StoredRecord(s, n, b));
    }
    
    private Profile2() {
        this.overrides = new Vector();
        this.readOnly = true;
        this.type = 0;
        this.subtype = -1;
        this.start = 0L;
        this.end = 0L;
        this.params = new byte[] { 54, 54, 54, 54, 54 };
        this.slot = -1;
        this.entries = new StoredRecord[0];
    }
    
    private Profile2(final StoredRecord storedRecord) {
        this.overrides = new Vector();
        this.readOnly = true;
        this.type = 0;
        this.subtype = -1;
        this.start = 0L;
        this.end = 0L;
        this.params = new byte[] { 54, 54, 54, 54, 54 };
        this.slot = -1;
        this.entries = new StoredRecord[] { storedRecord };
    }
    
    Profile2(final ByteReader reader, final boolean b, final boolean b2) {
        this.overrides = new Vector();
        this.readOnly = false;
        this.type = (byte)reader.readVarLong();
        this.subtype = (byte)reader.readVarLong();
        this.start = reader.readVarLong();
        this.end = reader.readVarLong();
        this.params = new byte[5];
        for (int i = 0; i < 5; ++i) {
            this.params[i] = (byte)reader.readVarLong();
        }
        if (reader.readBoolean()) {
            this.table = new ByteTable(reader);
            this.slot = -1;
            this.count = 0;
            this.looping = false;
        }
        else {
            this.slot = (byte)reader.readVarLong();
            this.count = (int)reader.readVarLong();
            this.looping = reader.readBoolean();
        }
        final int n = (int)reader.readVarLong();
        this.entries = new StoredRecord[n];
        for (int j = 0; j < n; ++j) {
            final StoredRecord storedRecord = new StoredRecord(reader, true, false);
            if (b) {
                storedRecord.counter = reader.readVarLong();
            }
            this.entries[j] = storedRecord;
        }
        if (!b && !b2) {
            this.overrides = ByteFlag.readList(reader);
            new Padding(reader);
        }
    }
    
    public final boolean isReadOnly() {
        return this.readOnly;
    }
    
    public final void setType(final byte type) {
        if (this.readOnly) {
            return;
        }
        this.type = type;
    }
    
    public final byte getType() {
        return this.type;
    }
    
    public final void setSubtype(final byte subtype) {
        if (this.readOnly) {
            return;
        }
        this.subtype = subtype;
    }
    
    public final byte getSubtype() {
        return this.subtype;
    }
    
    public final void setStart(final long start) {
        if (this.readOnly) {
            return;
        }
        this.start = start;
    }
    
    public final long getStart() {
        return this.start;
    }
    
    public final void setEnd(final long end) {
        if (this.readOnly) {
            return;
        }
        this.end = end;
    }
    
    public final long getEnd() {
        return this.end;
    }
    
    public final void setParams(final byte[] params) {
        if (this.readOnly) {
            return;
        }
        this.params = params;
    }
    
    public final byte[] getParams() {
        return this.params;
    }
    
    public final byte getParam(final int n) {
        if (this.table != null) {
            for (int i = 0; i < this.table.entries.length; ++i) {
                if (n < 3 && this.table.entries[i].kind == 1) {
                    return this.table.entries[i].payload[n];
                }
                if (n == 3 && this.table.entries[i].kind == 2) {
                    return this.table.entries[i].payload[0];
                }
                if (n == 4 && this.table.entries[i].kind == 3) {
                    return this.table.entries[i].payload[0];
                }
            }
        }
        return this.params[n];
    }
    
    public final void setSlot(final byte slot) {
        if (this.readOnly) {
            return;
        }
        this.slot = slot;
    }
    
    public final byte getSlot() {
        return this.slot;
    }
    
    public final int getCount() {
        return this.count;
    }
    
    public final boolean isLooping() {
        return this.looping;
    }
    
    public final StoredRecord[] getEntries() {
        return this.entries;
    }
    
    public final void addOverride(final byte b, final boolean b2) {
        for (int i = 0; i < this.overrides.size(); ++i) {
            if (((ByteFlag) this.overrides.elementAt(i)).type == b) {
                return;
            }
        }
        this.overrides.addElement(new ByteFlag(b, b2));
    }
    
    public final void removeOverride(final byte b) {
        for (int i = 0; i < this.overrides.size(); ++i) {
            if (((ByteFlag) this.overrides.elementAt(i)).type == b) {
                this.overrides.removeElementAt(i);
                break;
            }
        }
    }
    
    public final ByteFlag findOverride(final byte b) {
        for (int i = 0; i < this.overrides.size(); ++i) {
            final ByteFlag byteFlag;
            if ((byteFlag = (ByteFlag) this.overrides.elementAt(i)).type == b) {
                return byteFlag;
            }
        }
        return null;
    }
    
    public final ByteTable getTable() {
        return this.table;
    }
    
    public final void setTable(final ByteTable table) {
        this.table = table;
    }
    
    static {
        Profile2.DEFAULT_INSTANCE = new Profile2();
    }
}
