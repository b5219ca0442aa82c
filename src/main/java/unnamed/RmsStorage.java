/*
 * Keeps one string in the "OfflineChess" record store. save deletes the whole store, if there is
 * one, and writes the data as one new record. load opens the store, reads the first enumerated
 * record and closes it again. Errors are printed to System.err and never thrown, and load returns
 * null when the store is empty or reading fails.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class RmsStorage
{

	private RecordStore store;

	public RmsStorage()
    {
		store = null;
    }

	private void openStore()
	{
		try
		{
			store = RecordStore.openRecordStore("OfflineChess", true);
		}
		catch (Exception ex)
		{
			logError(ex.toString());
		}
	}

	private void closeStore()
	{
		try
		{
			store.closeRecordStore();
		}
		catch (Exception ex)
		{
			logError(ex.toString());
		}
	}

	/** Replaces the stored data with the given string. */
	public final void save(String data)
	{
		byte[] raw;
		// Uses the default encoding, the same one the String constructor in readRecord uses.
		raw = data.getBytes();
		try
		{
			// The whole store is deleted first so the new data becomes its single record.
			try
			{
				RecordStore.deleteRecordStore("OfflineChess");
			}
			catch (RecordStoreNotFoundException ex)
			{
			}
			openStore();
			store.addRecord(raw, 0, raw.length);
			System.out.println("WRITE RMS COMPLETE");
		}
		catch (Exception ex)
		{
			logError(ex.toString());
		}
		finally
		{
			closeStore();
		}
	}

	public final String load()
	{
		openStore();
		String result = readRecord();
		closeStore();
		return result;
	}

	private String readRecord()
	{
		try
		{
			byte[] raw;
			String data;
			// An empty store gives null rather than an empty string.
			if (store.getNumRecords() <= 0)
			{
				return null;
			}

			// No filter or comparator is given; since save leaves only one record, the order does
			// not matter.
			RecordEnumeration enm = store.enumerateRecords(null, null, false);
			if (!enm.hasNextElement())
			{
				return null;
			}

			raw = enm.nextRecord();
			enm.destroy();
			data = new String(raw);
			return data;
		}
		catch (Exception ex)
		{
			logError(ex.toString());
		}
		return null;
	}

	private static void logError(String message)
	{
		System.err.println("Exception: " + message);
	}
	
}
