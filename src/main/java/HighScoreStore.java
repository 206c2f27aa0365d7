/*
 * Keeps one high score in record 1 of the "scores" record store. The constructor creates the store
 * and seeds an empty store with a one-byte zero record, which becomes record 1. saveScore
 * overwrites that record with four big-endian bytes, and loadScore folds the record's bytes back
 * into an int. Each method opens and closes the store itself, and saveScore and loadScore open it
 * without creating it, so the constructor must run first.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class HighScoreStore		   
{
	private RecordStore recordStore  = null;
	public static String scoresName = null;

	//constructor
	public HighScoreStore()
	{
		byte[] data = new byte[] { 0 };

		try
        {
            //open or create the recordStore
			recordStore = RecordStore.openRecordStore("scores", true);
			
            if (recordStore.getNumRecords() < 1)
            {
                recordStore.addRecord(data, 0, data.length);
            }
            recordStore.closeRecordStore();
		}
		catch(RecordStoreException e) {}
	}
	
	public void saveScore(int newScore)
	{
		try
    	{
			// open the recordstore
         	recordStore = RecordStore.openRecordStore("scores", false);
      	} 
      	catch(RecordStoreException e)
      	{
      	}
		
         final byte[] array = new byte[4];
         // The whole int is kept, high byte first.
         for (int k = 0; k < 4; k++) array[k] = (byte) (newScore >> (24 - 8 * k));

      	try
        {
            recordStore.setRecord(1, array, 0, array.length);
            recordStore.closeRecordStore();
        } 
        catch(RecordStoreException ignore)
        {
        }
	}

    public int loadScore() 
	{
		try
    	{
			// open the recordstore
         	recordStore = RecordStore.openRecordStore("scores", false);
      	} 
      	catch(RecordStoreException e)
      	{
      	}

        int k = 0;
        int score = 0;
        byte[] data;

        try 
		{
			data = recordStore.getRecord(1);
			// Each byte shifts the earlier ones up eight bits: the one-byte seed gives 0, and
			// bytes 00 00 01 2C give 300.
			for (k = 0; k < data.length; k++) score = (score << 8) | (data[k] & 0xff);
			recordStore.closeRecordStore();
		} 
		catch(Exception e)
		{
			// A failed read reports a score of 0.
			score = 0;
		}

        return score;
	}
}
