/*
 * Checks RecordStoreUtil on a store of its own. An update fails before the store exists, each save
 * adds a record, an update rewrites a record by its number, and loading fills LevelData from the
 * strings.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RecordStoreTest {
	@Test
	public void savesAppendUpdatesRewriteRecord1AndLoadingReadsADigitAStage() throws Exception {
		Phone.start();
		assertFalse("no store to update yet", RecordStoreUtil.updateRecord("test", 1, "1", "0"));
		assertTrue(RecordStoreUtil.saveRecord("test", "1000000000000000000000000", "0000000000000000000000000"));
		assertTrue(RecordStoreUtil.saveRecord("test", "1111111111111111111111111", "0000000000000000000000000"));
		assertEquals(2, RecordStoreUtil.getRecordCount("test"));
		assertTrue(RecordStoreUtil.updateRecord("test", 2, "1010000000000000000000001", "0000000000000000000000009"));
		RecordStoreUtil.loadRecords("test");
		// Each character of the first string becomes one stage's cellLevels entry, 25 in all.
		assertArrayEquals(new int[] {1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1}, LevelData.cellLevels);
		// The last digit of the second string, 9, lands in cellStates[24].
		assertEquals(9, LevelData.cellStates[24]);
	}
}
