/*
 * Saves and restores two strings in an RMS record store. saveRecord appends a new record,
 * updateRecord overwrites record 1, and loadRecords reads record 1 into levelCounts and
 * levelStates and then parses one digit per cell into LevelData. Every method opens the store
 * itself and shuts it through close. Record 1 only exists once a first saveRecord has added it to
 * the store.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStoreUtil
{
	public static String recordStoreName = "whrms";
	
	public static String levelCounts = "";
	public static String levelStates = "";
	
	public static boolean saveRecord(String rs, String name, String value)
	{
		boolean isOk = false;
		RecordStore rms = null;
		
		try
		{
	        // true creates the store when it does not exist yet.
	        rms = RecordStore.openRecordStore(rs, true);
	        
	        RecordEntry entry = new RecordEntry(name, value);
	        
    		byte [] data = entry.toBytes();
    		
	        // Each call appends one more record, but loadRecords and updateRecord only use record
	        // 1.
	        rms.addRecord(data, 0, data.length);
	        
	        isOk = true;
		}
        catch (Exception err)
        {
        	err.printStackTrace();
        }
        finally
        {
        	close(rms);
        }
	        
        return isOk;
	}
	
	/**
	 * Opening with true creates a missing store, which then reports 0 records; any failure also
	 * gives 0.
	 */
	public static int getRecordCount(String rs)
	{
		int count = 0;
		
		try
		{
			RecordStore rms = RecordStore.openRecordStore(rs, true);
	        
			count = rms.getNumRecords();

			rms.closeRecordStore();
		}
        catch (Exception err)
        {
        }
	        
        return count;
	}

	public static boolean updateRecord(String rs, int id, String name, String value)
	{
		boolean isOk = false;
		RecordStore rms = null;
		
		try
		{
	        // false makes a missing store throw, so the method returns false rather than creating
	        // the store.
	        rms = RecordStore.openRecordStore(rs, false);
	        
	        RecordEntry entry = new RecordEntry(name, value);
	        
    		byte [] data = entry.toBytes();
    		
	        // Writes record 1; id is not used.
	        rms.setRecord(1, data, 0, data.length);
	        isOk = true;
		}
		catch (Exception err) {
			err.printStackTrace();
		}
		finally
		{
			close(rms);
		}
		
		return isOk;
	}

	public static void loadRecords(String rs)
	{
		RecordStore rms = null;
		
		try
		{
			rms = RecordStore.openRecordStore(rs, true);
		}
		catch (Exception err)
		{
		}

		try
		{
		    byte [] data = rms.getRecord(1);
	
		    ByteArrayInputStream b = new ByteArrayInputStream(data);
		    DataInputStream      d = new DataInputStream(b);
		    
		    try
		    {
		    	// The read order has to match RecordEntry.toBytes, name first and value second.
		    	RecordStoreUtil.levelCounts = d.readUTF();
		    	RecordStoreUtil.levelStates = d.readUTF();
		    	
		    	b.close();
		    	d.close();
		    }
		    catch (IOException err)
		    {
		    	err.printStackTrace();
		    }
		    
		}
		catch (RecordStoreNotOpenException err)
		{
	    	err.printStackTrace();
		}
		catch (InvalidRecordIDException err)
		{
	    	err.printStackTrace();
		}
	    catch (RecordStoreException err)
	    {
	    	err.printStackTrace();
		}
		finally
		{
			close(rms);
		}
		
		// One decimal digit per cell
		for (int i = 0; i < LevelData.cellLevels.length; i++)
		{
			// Each string must hold at least 25 digits; otherwise substring or parseInt throws.
			// For example, "30000…" sets cellLevels[0] to 3.
			LevelData.cellLevels[i] = Integer.parseInt(RecordStoreUtil.levelCounts.substring(i, i + 1));
		}
		for (int i = 0; i < LevelData.cellStates.length; i++)
		{
			LevelData.cellStates[i] = Integer.parseInt(RecordStoreUtil.levelStates.substring(i, i + 1));
		}
	}

	/**
	 * Every open is matched by a close, on the error paths too.
	 */
	private static void close(RecordStore rms)
	{
		// A null store, left by a failed open, is skipped.
		try
		{
			if (rms != null)
				rms.closeRecordStore();
		}
		catch (RecordStoreException err)
		{
			err.printStackTrace();
		}
	}
}
