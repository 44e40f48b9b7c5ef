/*
 * Keeps key/value data in three MIDP record stores. In the dictionary store each record pairs a
 * key with a record id in the body store, and of the bug store's records the constructor keeps
 * only one. The constructor can wipe all three stores, then opens or creates them, loads every
 * dictionary entry's body into cache and settles the single bug record. removeEntry later removes
 * a key from the cache and from both stores, or blanks the bug record.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage {
    public final Hashtable cache = new Hashtable();
    public RecordStore dictStore;
    public RecordStore bodyStore;
    public RecordStore bugStore;
    /**
     * Id of the one kept bug record. bugReport holds its bytes, or null when that record is empty.
     */
    public int bugRecordId;
    public byte[] bugReport;
    public int bugRecordCount = 0;

    public RecordStorage(boolean reset) {
        // Any failure in this block ends loading silently, leaving cache with the entries read so
        // far.
        try {
            if (reset) {
                // deleteStore swallows its own failures, so a store that does not exist yet does
                // not stop the reset.
                deleteStore("MoPo_DICT");
                deleteStore("MoPo_BODY");
                deleteStore("MoPo_BUG");
            }

            this.dictStore = RecordStore.openRecordStore("MoPo_DICT", true);
            this.bodyStore = RecordStore.openRecordStore("MoPo_BODY", true);
            this.bugStore = RecordStore.openRecordStore("MoPo_BUG", true);
            RecordEnumeration records = this.dictStore.enumerateRecords(null, null, false);

            // each dictionary record holds a key and the id of its record in the body store
            while (records.hasNextElement()) {
                byte[] entry = records.nextRecord();
                DataInputStream stream = new DataInputStream(new ByteArrayInputStream(entry));
                String key = stream.readUTF();
                int bodyId = stream.readInt();
                stream.close();
                // A BUGREPORT body is blanked before it is read, so the cache never carries an
                // earlier bug report from the dictionary.
                if (key.equals("BUGREPORT")) {
                    this.bodyStore.setRecord(bodyId, new byte[0], 0, 0);
                }

                byte[] body = this.bodyStore.getRecord(bodyId);
                this.cache.put(key, body);
            }
            records.destroy();
        } catch (Throwable e) {
        }

        // If bugStore was never opened, this block fails too and the failure is swallowed, leaving
        // bugRecordId at 0 and bugReport null.
        try {
            RecordEnumeration records = this.bugStore.enumerateRecords(null, null, false);
            if (!records.hasNextElement()) {
                // An empty store gets one empty record, so bugRecordId names a real record for
                // later setRecord calls.
                this.bugRecordId = this.bugStore.addRecord(new byte[0], 0, 0);
                this.bugReport = null;
            } else {
                this.bugRecordId = records.nextRecordId();
                this.bugReport = this.bugStore.getRecord(this.bugRecordId);
                // An empty stored record counts as no report.
                if (this.bugReport != null && this.bugReport.length == 0) {
                    this.bugReport = null;
                }

                // only the first bug record is kept
                while (records.hasNextElement()) {
                    this.bugStore.deleteRecord(records.nextRecordId());
                }
            }

            records.destroy();
        } catch (Throwable e) {
        }
    }

    private static void deleteStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void removeEntry(String key) {
        // The bug report lives only in the bug store, so this case never touches the cache or the
        // dictionary.
        if (key.equals("BUGREPORT")) {
            this.bugReport = null;

            try {
                this.bugStore.setRecord(this.bugRecordId, new byte[0], 0, 0);
            } catch (Throwable e) {
            }
        } else if (this.cache.containsKey(key)) {
            // A key missing from the cache is ignored, even if its records are still in the
            // stores.
            this.cache.remove(key);

            try {
                RecordEnumeration records = this.dictStore.enumerateRecords(null, null, false);
                int position = 0;

                while (records.hasNextElement()) {
                    ++position;
                    byte[] entry = records.nextRecord();
                    DataInputStream stream = new DataInputStream(new ByteArrayInputStream(entry));
                    String entryKey = stream.readUTF();
                    int bodyId = stream.readInt();
                    stream.close();
                    if (key.equals(entryKey)) {
                        // walk the enumeration again to find the id of the matching record
                        records.reset();
                        int dictId = -1;

                        // nextRecord returns only the record's bytes, so the id is found by
                        // counting. A match on the third record gives position 3, and three
                        // nextRecordId calls land on that record's id. This relies on the
                        // enumeration giving the same order after reset.
                        for (int i = 0; i < position; ++i) {
                            dictId = records.nextRecordId();
                        }

                        records.destroy();

                        try {
                            // Each deletion has its own catch, so a failure on the dictionary
                            // record does not keep the body record from being deleted.
                            this.dictStore.deleteRecord(dictId);
                        } catch (RecordStoreException e) {
                            e.printStackTrace();
                        }

                        try {
                            this.bodyStore.deleteRecord(bodyId);
                        } catch (RecordStoreException e) {
                            e.printStackTrace();
                        }
                        // Only the first matching record is removed; later records with the same
                        // key stay in the store.
                        break;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }
}
