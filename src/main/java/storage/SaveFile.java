package storage;

import javax.microedition.rms.RecordStore;

/**
 * A RecordStore opened (or created) by name. Store errors are printed and otherwise ignored, so no
 * method throws a checked exception.
 */
public class SaveFile {
    String name;
    RecordStore store;

    public SaveFile(String name) {
        this.name = name;
        try {
            store = RecordStore.openRecordStore(name, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int recordCount() {
        try {
            return store.getNumRecords();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** The bytes of the record with the given id (the first record is 1), or null. */
    public byte[] getRecord(int id) {
        try {
            return store.getRecord(id);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Adds len bytes of data from offset as a new record. */
    public void addRecord(byte[] data, int offset, int len) {
        try {
            store.addRecord(data, offset, len);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRecord(int id, byte[] data, int offset, int len) {
        try {
            store.setRecord(id, data, offset, len);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Deletes the store and opens it again empty, so the next record added is record 1. */
    public void resetStream() {
        try {
            store.closeRecordStore();
            RecordStore.deleteRecordStore(name);
            store = RecordStore.openRecordStore(name, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close() {
        try {
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
