/*
 * Wraps one MIDP record store named Chess. open creates it if needed, and each failure is printed
 * to standard error rather than thrown. LoginScreen keeps a single user#pass record here, which
 * readCredentials splits.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class RecordStorage  {

    private RecordStore recordStore;

    public final void open() {
        try {
            recordStore = RecordStore.openRecordStore("Chess", true);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    public final void close() {
        try {
            recordStore.closeRecordStore();
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    public final void deleteStore() {
        // The store is closed first because RMS will not delete a store that is still open;
        // listRecordStores returns null when this suite has no stores.
        close();
        if (RecordStore.listRecordStores() != null) {
            try {
                RecordStore.deleteRecordStore("Chess");
            } catch (Exception e) {
                logError(e.toString());
            }
        }
    }

    public final void addRecord(String record) {
        // getBytes here and new String in readFirstRecord both use the platform default encoding,
        // so text reads back unchanged on the same device.
        byte[] bytes = record.getBytes();
        try {
            recordStore.addRecord(bytes, 0, bytes.length);
        } catch (Exception e) {
            logError(e.toString());
        }
    }

    public final String[] readCredentials() {
        String creds[] = new String[2];
        this.open();
        String cred = readFirstRecord();
        if (cred != null) {
            // Splits at the first #, so a # inside the password stays in the password.
            creds[0] = cred.substring(0, cred.indexOf("#"));
            creds[1] = cred.substring(cred.indexOf("#") + 1, cred.length());
        }
        close();
        return creds;
    }

    private String readFirstRecord() {
        try {
            if (recordStore.getNumRecords() > 0) {
                // With no comparator the order is unspecified, which matters only when more than
                // one record exists.
                RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, false);
                if (enumeration.hasNextElement()) {
                    byte[] data = enumeration.nextRecord();
                    enumeration.destroy();
                    return new String(data);
                }
            }
            return null;
        } catch (Exception e) {
            logError(e.toString());
        }
        return null;
    }

    private static void logError(String msg) {
        System.err.println(new StringBuffer("Exception: ").append(msg).toString());
    }
}
