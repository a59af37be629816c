/*
 * Keeps a BPM and ten cue points for each track, plus the mixer and playback state of each deck,
 * in a local SQLite database opened through Android's SQLiteOpenHelper. A caller builds the
 * adapter, calls open() to get the writable database held in mDB, then uses the track and deck
 * methods, and calls close() at the end; every query and write goes through mDB, so open must come
 * first. Track rows are found by their path string, and updateTrackDetails chooses insert or
 * update by first checking for a matching row. Deck rows are found by deck number, and both
 * onCreate and clearDeckStates seed decks 0 and 1 because the deck setters only update existing
 * rows. When no row matches or a query throws, the getters return their starting values: zeros,
 * false or an empty string.
 */
package com.alvora.prodj.backend;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * One instance owns one DatabaseHelper. Most methods catch their own exceptions and fall back to a
 * default result, but clearDeckStates has no try block, so its exceptions reach the caller.
 */
public class DroidDBAdapter
{
	/**
	 * Verbose-level logging shared by the adapter and its nested helper, so every database message
	 * carries the one tag.
	 */
	static void log(String zLog)
	{
		Log.v("DATABASE", "MainDBAdapter- "+zLog);
	}
	
	// ==================================================================
	// Table Fields
	// ==================================================================
	
	//Tracks Table
	private final static String TABLE_TRACKS = "tracks";
	
    /**
     * Named _id, the column name Android's CursorAdapter expects for row ids.
     */
    public static final String KEY_TRACK_ROWID 	 = "_id";
    /**
     * The track table's lookup column for every read and write; the schema gives it no unique
     * constraint, so one row per path holds only while inserts go through updateTrackDetails.
     */
    public static final String KEY_TRACK_PATH  	 = "trackpath";
    public static final String KEY_TRACK_BPM	 = "bpm";
    
    /**
     * The ten cue columns, cue0 to cue9, map in order to indexes 0 to 9 of the float arrays taken
     * by updateTrack and insertTrack and returned by getTrackCues.
     */
    public static final String KEY_TRACK_CUE0 	 = "cue0"; public static final String KEY_TRACK_CUE1 	 = "cue1"; 
    public static final String KEY_TRACK_CUE2 	 = "cue2"; public static final String KEY_TRACK_CUE3 	 = "cue3"; 
    public static final String KEY_TRACK_CUE4 	 = "cue4"; public static final String KEY_TRACK_CUE5 	 = "cue5"; 
    public static final String KEY_TRACK_CUE6 	 = "cue6"; public static final String KEY_TRACK_CUE7 	 = "cue7"; 
    public static final String KEY_TRACK_CUE8 	 = "cue8"; public static final String KEY_TRACK_CUE9 	 = "cue9"; 
	
    //Decks
    private final static String TABLE_DECKS       = "decks";

    public static final String KEY_DECK_ROWID    = "_id";
    /**
     * Every deck setter and getter matches rows on this number, not on _id; the seeded rows use 0
     * and 1.
     */
    public static final String KEY_DECK_NUMBER   = "decknumber";
    /**
     * Holds the string written by UpdateDeckTrackURI; seeded rows hold "notrack".
     */
    public static final String KEY_DECK_TRACK	 = "trackuri";	
    
    /**
     * A float written by UpdateDeckVol and returned at index 4 of getDeckVolDetails.
     */
    public static final String KEY_DECK_POSITION = "position";
    
    //TOGGLE BUTTONS
    public static final String KEY_DECK_PLAY     = "play";
    /**
     * This and the other toggle columns hold 0 or 1, written by addBooleanValue and read back by
     * getBooleanValue, which treats any nonzero value as true.
     */
    public static final String KEY_DECK_MUTE	 = "mute";
    public static final String KEY_DECK_LOOP 	 = "loop";
    public static final String KEY_DECK_VISPITCH = "vispitch";
    
    public static final String KEY_DECK_VISSPEED = "visspeed";
    public static final String KEY_DECK_PITCH    = "pitch";
    public static final String KEY_DECK_CUEUP    = "cueup";
    
    //SLIDER POSITONS
    public static final String KEY_DECK_CUEUPPOS   = "cueuppos";
    /**
     * getDeckVolDetails returns the float columns in the order crossfade, pitch, voll, volr,
     * position, mastervol, zoom, at indexes 0 to 6.
     */
    public static final String KEY_DECK_CFADE      = "crossfade";
    public static final String KEY_DECK_VOLL       = "voll";
    public static final String KEY_DECK_VOLR       = "volr";
    /**
     * An int toggle, though it sits among the sliders: UpdateDeckButtons writes it and
     * getDeckButtonDetails returns it at index 7.
     */
    public static final String KEY_DECK_VOLLINK    = "vollinked";
    public static final String KEY_DECK_MASTERVOL  = "mastervol";
    /**
     * Also an int toggle, returned at index 5 of getDeckButtonDetails.
     */
    public static final String KEY_DECK_MASTERMUTE = "mastermute";
    public static final String KEY_DECK_ZOOM       = "zoom";
    public static final String KEY_DECK_HIRES      = "hires";
    
    //CURRENT AUDIO URI
    public static final String KEY_DECK_CURRENTWAV = "currentwav";
    
    // ==================================================================
	
	// ==================================================================
	// DATABASE Schema
	// ==================================================================

	/**
	 * Database creation sql statement
	 */
	private static final String CREATE_TABLE_TRACKS =	"create table " + TABLE_TRACKS + " (" + 
	    													KEY_TRACK_ROWID 	+ " integer primary key autoincrement, "     +
													    	
													    	KEY_TRACK_PATH 		+ " text not null, "        +
													    	
													    	KEY_TRACK_BPM 		+ " float not null default '0', "    +
													    	
													    	KEY_TRACK_CUE0 	+ " float not null default '0', " + KEY_TRACK_CUE1 	+ " float not null default '0', " +
													    	KEY_TRACK_CUE2 	+ " float not null default '0', " + KEY_TRACK_CUE3 	+ " float not null default '0', " +
													    	KEY_TRACK_CUE4 	+ " float not null default '0', " + KEY_TRACK_CUE5 	+ " float not null default '0', " +
													    	KEY_TRACK_CUE6 	+ " float not null default '0', " + KEY_TRACK_CUE7 	+ " float not null default '0', " +
													    	KEY_TRACK_CUE8 	+ " float not null default '0', " + KEY_TRACK_CUE9 	+ " float not null default '0'" +
													    	
													                  		");";
	
	/**
	 * Seeded decks take these defaults, so for a fresh deck getDeckVolDetails returns {1, 1, 0.75,
	 * 0.75, 0, 1, 5} and getDeckButtonDetails returns true only at index 7. The trackuri and
	 * currentwav columns are not null and have no default, so every insert must supply both.
	 */
	private static final String CREATE_TABLE_DECKS =	"create table " + TABLE_DECKS + " ("+
															KEY_DECK_ROWID 	 + " integer primary key autoincrement, " +
													    	
													    	KEY_DECK_NUMBER  + " int not null default '0', " +
													    	KEY_DECK_TRACK	 + " text not null, "+
													    	KEY_DECK_POSITION+ " float not null default '0', "+
													    	
													    	KEY_DECK_PLAY	 + " int not null default '0', "+
													    	KEY_DECK_MUTE	 + " int not null default '0', "+
													    	KEY_DECK_LOOP 	 + " int not null default '0', "+
													    	KEY_DECK_VISPITCH+ " int not null default '0', " +
													    	KEY_DECK_VISSPEED+ " int not null default '0', " +
											  			   
											  			    KEY_DECK_PITCH  	+ " float not null default '1', "+
											  			    KEY_DECK_CUEUP  	+ " int not null default '0', "+
											  			    KEY_DECK_CUEUPPOS 	+ " float not null default '0', "+
											  			    KEY_DECK_CFADE		+ " float not null default '1', "+
											  			    KEY_DECK_VOLL		+ " float not null default '0.75', " +
											  			    KEY_DECK_VOLR		+ " float not null default '0.75', " +
											  			    KEY_DECK_VOLLINK 	+ " int not null default '1', " +
											  			    KEY_DECK_MASTERVOL  + " float not null default '1', " +
											  			    KEY_DECK_MASTERMUTE + " int not null default '0', " +
											  			    KEY_DECK_ZOOM		+ " float not null default '5', " +
												    		KEY_DECK_HIRES		+ " int not null default '1', "+
												    		KEY_DECK_CURRENTWAV + " text not null"+
											  			   ");";
	// ==================================================================
	    
	private final Context mContext;

	/**
	 * Created in the constructor; it owns the connection that open() fetches and close() shuts.
	 */
	private DatabaseHelper DBHelper;
	/**
	 * Null until open() runs; every track and deck method reads it.
	 */
	private SQLiteDatabase mDB;
	
	/**
	 * Name of the database file the helper creates in the app's storage.
	 */
	private static final String DATABASE_NAME = "DroidDJDatabase";
	/**
	 * Raising this makes onUpgrade run on the next open, which drops both tables and loses every
	 * stored track and deck.
	 */
	private static final int DATABASE_VERSION = 15;
	
    /**
     * Lists the track table's columns in schema order.
     */
    String[] mProjectColumns = { KEY_TRACK_ROWID, 
            KEY_TRACK_PATH, KEY_TRACK_BPM, KEY_TRACK_CUE0, KEY_TRACK_CUE1, KEY_TRACK_CUE2, KEY_TRACK_CUE3, KEY_TRACK_CUE4, KEY_TRACK_CUE5, KEY_TRACK_CUE6, KEY_TRACK_CUE7, KEY_TRACK_CUE8, KEY_TRACK_CUE9 };
	
	/**
	 * getWritableDatabase calls onCreate when the database file does not exist yet, and onUpgrade
	 * when its stored version is lower than DATABASE_VERSION.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			// A null cursor factory makes SQLite use its default cursor type.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			log("Database onCreate");
			
			db.execSQL(CREATE_TABLE_TRACKS);
			db.execSQL(CREATE_TABLE_DECKS);
			
			//Create initial 2 decks
			ContentValues initialValues = new ContentValues();

            initialValues.put(KEY_DECK_NUMBER, 0);
            // The two placeholder strings fill the not-null text columns that have no default;
            // every other deck column takes its schema default.
            initialValues.put(KEY_DECK_TRACK, "notrack");
            initialValues.put(KEY_DECK_CURRENTWAV, "notrackwav");
            
            db.insert(TABLE_DECKS, null, initialValues);
            
            ContentValues initialValues1 = new ContentValues();
            
            initialValues1.put(KEY_DECK_NUMBER, 1);
            initialValues1.put(KEY_DECK_TRACK, "notrack");
            initialValues1.put(KEY_DECK_CURRENTWAV, "notrackwav");
            
            // Deck 1 is seeded the same way as deck 0, so both deck numbers the setters use have a
            // row from the start.
            db.insert(TABLE_DECKS, null, initialValues1);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			log("Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			
			// Nothing is migrated: both tables are dropped and onCreate rebuilds and reseeds them,
			// so every upgrade leaves two fresh decks and no tracks.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRACKS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_DECKS);
			onCreate(db);
		}
	}

	/**
	 * Creating the helper does not touch the database; the file is opened or created only when
	 * open() runs.
	 */
	public DroidDBAdapter(Context ctx)
	{
		mContext = ctx;
		DBHelper = new DatabaseHelper(mContext);
	}

	/**
	 * May create or upgrade the database on this call, and returns this so construction and
	 * opening chain, as in new DroidDBAdapter(ctx).open().
	 */
	public DroidDBAdapter open() throws SQLException
	{
		mDB = DBHelper.getWritableDatabase();
		return this;
	}

	public void close()
	{
		// Closes the helper's database; mDB keeps its reference, so open() must run again before
		// any further use.
		DBHelper.close();
	}

	//----------------------------------------------------------------------
	// CRUD Tracks!
	//----------------------------------------------------------------------
	
	//Rows are keyed by the whole path, which the queries below take as a parameter
	private String makeTrackPathSafe(String zTrackPath)
	{
		// Returns the path unchanged, and the queries bind it as a ? argument, so the exact string
		// reaches SQLite.
		return zTrackPath;
	}
	
	private boolean checkTrackExists(String zTrackPath)
	{
		try
		{
			// Only the number of matching rows matters here; the selected bpm value is never read.
			Cursor tCursor = mDB.rawQuery("SELECT " + KEY_TRACK_BPM + " from " + TABLE_TRACKS + " where trackpath=?", new String[]{ makeTrackPathSafe(zTrackPath) });
		    
		    int num = tCursor.getCount();
		    tCursor.close();
		    
		    // Any count above zero counts as found, so two rows with the same path also return
		    // true.
		    if(num>0){
		    	return true;
		    }
	    	
		}catch(Exception e){
	    }
	    
		// Also reached when the query throws, for example while mDB is still null, which makes
		// updateTrackDetails take the insert branch.
		return false;
	}
	
	/**
	 * zCues needs at least ten elements; a shorter array throws inside the try and nothing is
	 * written. Every row that has the path gets the same values.
	 */
	public void updateTrack(String zTrackPath, float zBPM, float[] zCues)
	{
		String safepath = makeTrackPathSafe(zTrackPath);
		
	    try
	    {
	    	ContentValues initialValues = new ContentValues();
	    	
	    	initialValues.put(KEY_TRACK_PATH, safepath);
 
	        // Boxed so that ContentValues.put(String, Float) is chosen.
	        initialValues.put(KEY_TRACK_BPM, new Float(zBPM));
	        
	        initialValues.put(KEY_TRACK_CUE0, new Float(zCues[0]));
	        initialValues.put(KEY_TRACK_CUE1, new Float(zCues[1]));
	        initialValues.put(KEY_TRACK_CUE2, new Float(zCues[2]));
	        initialValues.put(KEY_TRACK_CUE3, new Float(zCues[3]));
	        initialValues.put(KEY_TRACK_CUE4, new Float(zCues[4]));
	        initialValues.put(KEY_TRACK_CUE5, new Float(zCues[5]));
	        initialValues.put(KEY_TRACK_CUE6, new Float(zCues[6]));
	        initialValues.put(KEY_TRACK_CUE7, new Float(zCues[7]));
	        initialValues.put(KEY_TRACK_CUE8, new Float(zCues[8]));
	        initialValues.put(KEY_TRACK_CUE9, new Float(zCues[9]));
	        
	        // If no row has the path, nothing is written, which is why updateTrackDetails checks
	        // for the row first.
	        mDB.update(TABLE_TRACKS, initialValues, KEY_TRACK_PATH+"=?", new String[]{ safepath });
	    }catch (Exception e){
	    }
	}
	
	/**
	 * Inserts with no check for an existing row; two calls for one path leave two rows, and the
	 * getters then read whichever row the cursor returns first.
	 */
	public void insertTrack(String zTrackPath, float zBPM, float[] zCues)
	{
		String safepath = makeTrackPathSafe(zTrackPath);
		
		try
		{
			ContentValues initialValues = new ContentValues();

		    initialValues.put(KEY_TRACK_PATH, safepath);
			        
		    initialValues.put(KEY_TRACK_BPM, new Float(zBPM));
		        
			initialValues.put(KEY_TRACK_CUE0, new Float(zCues[0]));
			initialValues.put(KEY_TRACK_CUE1, new Float(zCues[1]));
			initialValues.put(KEY_TRACK_CUE2, new Float(zCues[2]));
			initialValues.put(KEY_TRACK_CUE3, new Float(zCues[3]));
			initialValues.put(KEY_TRACK_CUE4, new Float(zCues[4]));
			initialValues.put(KEY_TRACK_CUE5, new Float(zCues[5]));
			initialValues.put(KEY_TRACK_CUE6, new Float(zCues[6]));
			initialValues.put(KEY_TRACK_CUE7, new Float(zCues[7]));
			initialValues.put(KEY_TRACK_CUE8, new Float(zCues[8]));
			initialValues.put(KEY_TRACK_CUE9, new Float(zCues[9]));
			        
			mDB.insert(TABLE_TRACKS, null, initialValues);
	    }catch (Exception e){
	    }
	}
	
	/**
	 * Acts as an upsert: the first call for a path inserts, and later calls update that row. It
	 * returns true on every path, even when the write inside threw and was caught.
	 */
	public boolean updateTrackDetails(String zTrackPath, float zBPM, float[] zCues)
	{
		String safepath = makeTrackPathSafe(zTrackPath);
	
		// The helpers apply makeTrackPathSafe to safepath again; it returns its input unchanged,
		// so both steps see the same string.
		boolean exists = checkTrackExists(safepath);
        
		if(exists){
        	updateTrack(safepath, zBPM, zCues);
        }else{
        	insertTrack(safepath, zBPM, zCues);
        }
		
		return true;
	}
	
	//ONLY BPM
	public float getTrackBPM(String zTrackPath)
	{
		//Make it safe
		String safepath = makeTrackPathSafe(zTrackPath);
		
	    // Stays 0 when no row matches or the query fails, which looks the same as a stored BPM of
	    // 0, the column default.
	    float ret = 0;
	    
	    try {
	    	Cursor tCursor = mDB.rawQuery("SELECT " + KEY_TRACK_BPM + " from " + TABLE_TRACKS + " where trackpath=?", new String[]{ safepath });
	    	if(tCursor != null)
	    	{	
	    		if(tCursor.getCount()>0){
	    			// With duplicate paths, only the first row returned is read.
	    			tCursor.moveToFirst();
	    			
	    			int index       = tCursor.getColumnIndex(KEY_TRACK_BPM);
		     		ret             = tCursor.getFloat(index);
	    		}
	    		
	    		tCursor.close();
	    	}
	    }catch(Exception e){
	    	log("getTrackBPM "+safepath+" "+e);
	    }
		
		return ret;
	}
	
	public float[] getTrackCues(String zTrackPath)
	{
		String safepath = makeTrackPathSafe(zTrackPath);
		
		// Starts as ten zeros, so an unknown path or a failed query yields all-zero cues.
		float[] ret = new float[10];
	    
	    try {
	    	// Selecting every column lets getColumnIndex find each cue column by name.
	    	Cursor tCursor = mDB.rawQuery("SELECT * from " + TABLE_TRACKS + " where trackpath=?", new String[]{ safepath });
	    	if(tCursor != null)
	    	{	
	    		if(tCursor.getCount()>0){
	    			tCursor.moveToFirst();
	    			
	    			int index0       = tCursor.getColumnIndex(KEY_TRACK_CUE0);
	    			int index1       = tCursor.getColumnIndex(KEY_TRACK_CUE1);
	    			int index2       = tCursor.getColumnIndex(KEY_TRACK_CUE2);
	    			int index3       = tCursor.getColumnIndex(KEY_TRACK_CUE3);
	    			int index4       = tCursor.getColumnIndex(KEY_TRACK_CUE4);
	    			int index5       = tCursor.getColumnIndex(KEY_TRACK_CUE5);
	    			int index6       = tCursor.getColumnIndex(KEY_TRACK_CUE6);
	    			int index7       = tCursor.getColumnIndex(KEY_TRACK_CUE7);
	    			int index8       = tCursor.getColumnIndex(KEY_TRACK_CUE8);
	    			int index9       = tCursor.getColumnIndex(KEY_TRACK_CUE9);
	    			
	    			ret[0] = tCursor.getFloat(index0);
	    			ret[1] = tCursor.getFloat(index1);
	    			ret[2] = tCursor.getFloat(index2);
	    			ret[3] = tCursor.getFloat(index3);
	    			ret[4] = tCursor.getFloat(index4);
	    			ret[5] = tCursor.getFloat(index5);
	    			ret[6] = tCursor.getFloat(index6);
	    			ret[7] = tCursor.getFloat(index7);
	    			ret[8] = tCursor.getFloat(index8);
	    			ret[9] = tCursor.getFloat(index9);
	    		}
	    		
	    		tCursor.close();
	    	}
	    }catch(Exception e){
	    	log("getTrackCues "+safepath+" "+e);
	    }
		
		return ret;
	}
	
	//----------------------------------------------------------------------
	
	
	//----------------------------------------------------------------------
	// Deck Stuff
	//----------------------------------------------------------------------
	public void clearDeckStates()
	{
	    // Every deck row goes, and decks 0 and 1 start again as onCreate makes them, so the deck
	    // setters still have rows to match.
	    mDB.delete(TABLE_DECKS, "", null);
	    // Recreates decks 0 and 1 with the same values onCreate uses, so schema defaults apply
	    // again to every other column.
	    for(int i=0;i<2;i++){
	    	ContentValues initialValues = new ContentValues();
	    	initialValues.put(KEY_DECK_NUMBER, i);
	    	initialValues.put(KEY_DECK_TRACK, "notrack");
	    	initialValues.put(KEY_DECK_CURRENTWAV, "notrackwav");
	    	mDB.insert(TABLE_DECKS, null, initialValues);
	    }
	}
	
	/**
	 * Stores true as 1 and false as 0, matching the int toggle columns and their 0 or 1 defaults.
	 */
	private void addBooleanValue(ContentValues zInitialValues, String zKey, boolean zValue)
	{
	    if(zValue){
	    	zInitialValues.put(zKey, new Integer(1));
	    }else{
	    	zInitialValues.put(zKey, new Integer(0));
	    }
	}
	
	/**
	 * Any nonzero value reads as true, so a stored 2 would also give true.
	 */
	private boolean getBooleanValue(Cursor zCursor, String zKey)
	{
		int index  = zCursor.getColumnIndex(zKey);
	    int val    = zCursor.getInt(index);
	        	    	
	    if(val==0){
	    	return false;
	    }else{
	    	return true;
	    }
	}
	
	//SETTERS!
	public void UpdateDeckButtons(int zDeck, boolean zPlay, boolean zMute, boolean zLoop, boolean zPitch, boolean zSpeed,
			boolean zMasterMute, boolean zCueUP, boolean zVolLinked)
	{
		// The argument order matches getDeckButtonDetails indexes 0 to 7, so each value it returns
		// can be passed back in the same position.
		try
	    {
	    	ContentValues initialValues = new ContentValues();
	        
	        addBooleanValue(initialValues, KEY_DECK_PLAY, zPlay);
	        addBooleanValue(initialValues, KEY_DECK_MUTE, zMute);
	        addBooleanValue(initialValues, KEY_DECK_LOOP, zLoop);
	        addBooleanValue(initialValues, KEY_DECK_VISPITCH, zPitch);
	        addBooleanValue(initialValues, KEY_DECK_VISSPEED, zSpeed);
	        
	        addBooleanValue(initialValues, KEY_DECK_MASTERMUTE, zMasterMute);
	        addBooleanValue(initialValues, KEY_DECK_CUEUP, zCueUP);
	        addBooleanValue(initialValues, KEY_DECK_VOLLINK, zVolLinked);
	        
	        // A deck number with no row updates nothing and raises no error; only 0 and 1 are
	        // seeded.
	        mDB.update(TABLE_DECKS, initialValues, KEY_DECK_NUMBER+"="+zDeck, null);
	    }catch (Exception e){
	    }
	}
	
	//GETTER
	public boolean[] getDeckButtonDetails(int zDeck)
	{
		// Starts all false, which is what a deck number with no row returns.
		boolean[] ret = new boolean[8];
	    
	    try {
	    	Cursor tCursor = mDB.rawQuery("SELECT * from " + TABLE_DECKS + " where " + KEY_DECK_NUMBER + "=" + zDeck, null);
	    	// moveToFirst is false when no row matches, which skips the reads and keeps the
	    	// defaults.
	    	if(tCursor.moveToFirst()){
	    	    	
		    	//Boolean colums
		    	ret[0] = getBooleanValue(tCursor, KEY_DECK_PLAY);
		    	ret[1] = getBooleanValue(tCursor, KEY_DECK_MUTE);
		    	ret[2] = getBooleanValue(tCursor, KEY_DECK_LOOP);
		    	ret[3] = getBooleanValue(tCursor, KEY_DECK_VISPITCH);
		    	ret[4] = getBooleanValue(tCursor, KEY_DECK_VISSPEED);
	    	
		    	ret[5] = getBooleanValue(tCursor, KEY_DECK_MASTERMUTE);
		    	ret[6] = getBooleanValue(tCursor, KEY_DECK_CUEUP);
		    	ret[7] = getBooleanValue(tCursor, KEY_DECK_VOLLINK);
	    	
	    	}
	    	tCursor.close();
	    }catch(Exception e){
	    }
		
		return ret;
	}
	
	
	//GETTER
	public float[] getDeckVolDetails(int zDeck)
	{
		// Starts as seven zeros; a deck with no row returns these rather than the schema defaults.
		float[] ret = new float[7];
	    
	    try {
	    	Cursor tCursor = mDB.rawQuery("SELECT * from " + TABLE_DECKS + " where " + KEY_DECK_NUMBER + "=" + zDeck, null);
	    	
	    	if(tCursor.moveToFirst()){
	    	    	
		    	//Float columns
		    	int index0       = tCursor.getColumnIndex(KEY_DECK_CFADE);
		    	int index1       = tCursor.getColumnIndex(KEY_DECK_PITCH);
	    	
		    	int index2       = tCursor.getColumnIndex(KEY_DECK_VOLL);
		    	int index3       = tCursor.getColumnIndex(KEY_DECK_VOLR);
	    	
		    	int index4       = tCursor.getColumnIndex(KEY_DECK_POSITION);
		    	int index5       = tCursor.getColumnIndex(KEY_DECK_MASTERVOL);
	    	
		    	int index6       = tCursor.getColumnIndex(KEY_DECK_ZOOM);
	    	
		    	ret[0] = tCursor.getFloat(index0);
		    	ret[1] = tCursor.getFloat(index1);
	    	
		    	ret[2] = tCursor.getFloat(index2);
		    	ret[3] = tCursor.getFloat(index3);
	    	
		    	ret[4] = tCursor.getFloat(index4);
		    	ret[5] = tCursor.getFloat(index5);
	    	
		    	ret[6] = tCursor.getFloat(index6);
	    		    	
	    	}
	    	tCursor.close();
	    }catch(Exception e){
	    	// Only the deck number is logged, not the exception.
	    	log("getDeckVolDetails "+zDeck);
	    }
		
		return ret;
	}
	
	//SETTERS!
	public void UpdateDeckVol(int zDeck, float zPitch, float zCross, float zVolL, float zVolR, boolean zVolLink, float zPos, float zMasterVol, float zZoom)
	{
		try
	    {
	    	ContentValues initialValues = new ContentValues();
	    	
	        // The second argument goes to crossfade, which comes back at index 0, while pitch, the
	        // first argument, comes back at index 1.
	        initialValues.put(KEY_DECK_CFADE, Float.valueOf(zCross));
	        initialValues.put(KEY_DECK_PITCH, Float.valueOf(zPitch));
	        
	        initialValues.put(KEY_DECK_VOLL, Float.valueOf(zVolL));
	        initialValues.put(KEY_DECK_VOLR, Float.valueOf(zVolR));
	        
	        initialValues.put(KEY_DECK_POSITION, Float.valueOf(zPos));
	        initialValues.put(KEY_DECK_MASTERVOL, Float.valueOf(zMasterVol));
	        
	        initialValues.put(KEY_DECK_ZOOM, Float.valueOf(zZoom));
	        
	        // Matches on deck number just as UpdateDeckButtons does, so both setters change the
	        // same row.
	        mDB.update(TABLE_DECKS, initialValues, KEY_DECK_NUMBER+"="+zDeck, null);
	    }catch (Exception e){
	    }
	}
	
	//SETTERS!
	public void UpdateDeckTrackURI(int zDeck, String zTrackURI)
	{
		try
	    {
	    	ContentValues initialValues = new ContentValues();
	        // Replaces only the trackuri column; every other column of the deck row keeps its
	        // value.
	        initialValues.put(KEY_DECK_TRACK, zTrackURI);
	        mDB.update(TABLE_DECKS, initialValues, KEY_DECK_NUMBER+"="+zDeck, null);
	    }catch (Exception e){
	    }
	}
	
	//SETTERS!
	public void UpdateDeckCurrentWAV(int zDeck, String zTrackPath)
	{
		try
	    {
	    	ContentValues initialValues = new ContentValues();
	        // Replaces only the currentwav column of the deck row.
	        initialValues.put(KEY_DECK_CURRENTWAV, zTrackPath);
	        mDB.update(TABLE_DECKS, initialValues, KEY_DECK_NUMBER+"="+zDeck, null);
	    }catch (Exception e){
	    }
	}
	
	
	//GETTER
	public String getDeckTrack(int zDeck)
	{
		// An empty string comes back when no row matches or the query fails; a seeded deck returns
		// "notrack".
		String track= "";
	    
	    try {
	    	Cursor tCursor = mDB.rawQuery("SELECT * from " + TABLE_DECKS + " where " + KEY_DECK_NUMBER + "=" + zDeck, null);
	    	
	    	if(tCursor.moveToFirst()){
	    	    	
		    	int index   = tCursor.getColumnIndex(KEY_DECK_TRACK);
		    	track       = tCursor.getString(index);
	    	
	    	}
	    	tCursor.close();
	    }catch(Exception e){
	    	log("getDeckTrack "+zDeck);
	    }
		
		return track;
	}
	
	//GETTER
	public String getDeckCurrentWAV(int zDeck)
	{
		// Same fallback as getDeckTrack; a seeded deck returns "notrackwav".
		String track= "";
	    
	    try {
	    	Cursor tCursor = mDB.rawQuery("SELECT * from " + TABLE_DECKS + " where " + KEY_DECK_NUMBER + "=" + zDeck, null);
	    	
	    	if(tCursor.moveToFirst()){
	    	    	
		    	int index   = tCursor.getColumnIndex(KEY_DECK_CURRENTWAV);
		    	track       = tCursor.getString(index);
	    	
	    	}
	    	tCursor.close();
	    }catch(Exception e){
	    	log("getDeckCurrentWAV "+zDeck);
	    }
		
		return track;
	}
}
