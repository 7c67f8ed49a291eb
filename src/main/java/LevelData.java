/**
 * Shared static game settings: a gauge step, a point value, two 25-entry cell arrays that
 * RecordStoreUtil.loadRecords fills, a level table of 25 rows with five numbers each, and a sound
 * flag.
 */
public final class LevelData
{
	public static int gaugeStep = 5;
	public static int pointValue = 10;
	
	/**
	 * Each entry is one decimal digit, 0 to 9, when it comes from loadRecords.
	 */
	public static int [] cellLevels = new int[25]; 
	public static int [] cellStates = new int[25];
	
	public static int [][] levelTable = 
	{
		{2500,4,60,1000,1},{3100,4,60,1000,2},{3600,4,60,1000,3},{4400,4,60,1000,4},{5300,4,60,1000,5},
		{4100,5,70,1000,6},{5200,5,70,980 ,7},{6400,5,70,960 ,8},{7700,5,70,940 ,9},{9100,5,70,920,10},
		{4100,6,80,850,11},{4700,6,80,800,12},{5400,6,85,750,13},{6200,6,90,700,14},{7100,6,90,650,15},
		{5500,6,90,900,16},{6100,6,90,850,17},{7600,6,95,800,18},{9000,6,100,750,19},{10000,6,100,700,20},
		{5300,7,120,250,21},{6300,7,140,220,22},{7400,7,160,180,23},{8600,7,180,140,24},{10000,7,200,100,24}
	};
	
	public static boolean soundOn = false;
}
