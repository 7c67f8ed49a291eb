/*
 * Holds a name and value pair and writes it as two length-prefixed modified UTF-8 strings, which
 * is the record layout RecordStoreUtil.loadRecords reads back.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class RecordEntry 
{
	private String name;
	private String value;
	
	public RecordEntry()
	{ 
	
	}

	public RecordEntry(String name, String value)
	{ 
		this.name = name;
		this.value = value; 
	}
	
	/**
	 * Returns null if writing fails, for example when a field is null and writeUTF throws.
	 */
	public final byte[] toBytes()
	{
		ByteArrayOutputStream b  = null;
		DataOutputStream      d  = null;
		byte[]                br = null;
		
		try
		{  
			b  = new ByteArrayOutputStream();
			d  = new DataOutputStream(b);
			
			d.writeUTF(this.name);
			d.writeUTF(this.value);
			
			br = b.toByteArray();
			
			b.close();
			d.close();
		}
		catch (Exception err) 
		{
			err.printStackTrace();
		}
        
		return br;
	}
}
