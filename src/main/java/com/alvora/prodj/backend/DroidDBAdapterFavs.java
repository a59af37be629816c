/*
 * Keeps the app's saved state in one SQLite database with three tables: per-track bpm and ten cue
 * points looked up by path, deck rows numbered 0 and 1 that hold playback position, button flags,
 * volumes and the current track, and a list of favourites. The nested helper creates or upgrades
 * the schema. open() must run before any read or write, because they all use the database handle
 * it stores, and close() releases it. Track saves go through an upsert that checks for a row
 * first. Deck methods read or update the row whose deck number matches, and most reads and writes
 * catch exceptions and fall back to defaults.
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
 * Owns one DatabaseHelper and the writable database it hands out; a single instance serves all
 * three tables.
 */
public class DroidDBAdapterFavs {
	
	//Entry ROWID
    public static final String KEY_FAVS_ROWID 		  = "_id";
    /**
     * Columns of the favs table: path holds whatever URI string insertFav receives, and duration
     * is an int that defaults to 0.
     */
    public static final String KEY_FAVS_PATH  		  = "path";
    public static final String KEY_FAVS_TRACK  		= "track";
    public static final String KEY_FAVS_ARTIST 		= "artist";
    public static final String KEY_FAVS_TYPE  		  = "type";
    public static final String KEY_FAVS_DURATION 	  = "duration";
    
    
	//Entry ROWID
    public static final String KEY_TRACK_ROWID 		= "_id";
    /**
     * Track columns: trackpath is the lookup key, and bpm plus cue0 to cue9 are floats; cue0 to
     * cue9 map to indices 0 to 9 of the cue arrays that the track methods take and return.
     */
    public static final String KEY_TRACK_PATH  		= "trackpath";
    public static final String KEY_TRACK_BPM  		= "bpm";
    public static final String KEY_TRACK_CUE0 		= "cue0";
    public static final String KEY_TRACK_CUE1 		= "cue1";
    public static final String KEY_TRACK_CUE2 		= "cue2";
    public static final String KEY_TRACK_CUE3 		= "cue3";
    public static final String KEY_TRACK_CUE4 		= "cue4";
    public static final String KEY_TRACK_CUE5 		= "cue5";
    public static final String KEY_TRACK_CUE6 		= "cue6";
    public static final String KEY_TRACK_CUE7 		= "cue7";
    public static final String KEY_TRACK_CUE8 		= "cue8";
    public static final String KEY_TRACK_CUE9 		= "cue9";
    
    //Decks
    public static final String KEY_DECK_ROWID 	= "_id";
    /**
     * Deck rows are found by this number rather than by _id; onCreate and clearDeckStates create
     * numbers 0 and 1.
     */
    public static final String KEY_DECK_NUMBER 	= "decknumber";	//one deck per number
    public static final String KEY_DECK_TRACK   = "trackuri"; 	//the current track
    public static final String KEY_DECK_POSITION= "position"; 	//position in the track
    public static final String KEY_DECK_CURRENTWAV = "currentwav"; //the current WAV file
    
    //Buttons
    public static final String KEY_DECK_PLAY   	= "play";
    public static final String KEY_DECK_MUTE 	= "mute";
    public static final String KEY_DECK_LOOP 	= "loop";
    public static final String KEY_DECK_VISPITCH= "vispitch";
    public static final String KEY_DECK_VISSPEED= "visspeed";
    public static final String KEY_DECK_MASTERMUTE= "mastermute";
    public static final String KEY_DECK_CUEUP 	= "cueup";
    public static final String KEY_DECK_CUEUPPOS= "cueuppos";
    
    public static final String KEY_DECK_VOLLINK = "vollinked";
    
    /**
     * Continuous deck settings; the create statement gives defaults of crossfade 1, pitch 1, each
     * side volume 0.75, master volume 1 and zoom 5.
     */
    public static final String KEY_DECK_CFADE   = "crossfade";
    public static final String KEY_DECK_PITCH   = "pitch";
    public static final String KEY_DECK_VOLL   	= "voll";
    public static final String KEY_DECK_VOLR   	= "volr";
    public static final String KEY_DECK_MASTERVOL= "mastervol";
    public static final String KEY_DECK_ZOOM   	= "zoom";
    
    public static final String KEY_DECK_HIRES 	= "hires";
    
    /**
     * Raising DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade on databases created at a
     * lower version; onUpgrade decides which old versions lose data.
     */
    private static final String DATABASE_NAME 		= "DroidDJDatabase";
    private static final String TABLE_TRACKS 		= "tracks";
    private static final String TABLE_DECKS  		= "decks";
    private static final String TABLE_FAVS  		= "favs";
    private static final int    DATABASE_VERSION 	= 16;
    

    
    /**
     * Nothing in the schema makes trackpath unique, so one row per path depends on
     * updateTrackDetails checking for a row before it inserts.
     */
    private static final String CREATE_TABLE_TRACKS =
		"create table " + TABLE_TRACKS + " (" +
                    KEY_TRACK_ROWID + " integer primary key autoincrement, " +
                    KEY_TRACK_PATH 	+ " text not null, " +
                    KEY_TRACK_BPM 	+ " float not null default '0', " +
                    KEY_TRACK_CUE0	+ " float not null default '0', " +
                    KEY_TRACK_CUE1	+ " float not null default '0', " +
                    KEY_TRACK_CUE2	+ " float not null default '0', " +
                    KEY_TRACK_CUE3	+ " float not null default '0', " +
                    KEY_TRACK_CUE4	+ " float not null default '0', " +
                    KEY_TRACK_CUE5	+ " float not null default '0', " +
                    KEY_TRACK_CUE6	+ " float not null default '0', " +
                    KEY_TRACK_CUE7	+ " float not null default '0', " +
                    KEY_TRACK_CUE8	+ " float not null default '0', " +
                    KEY_TRACK_CUE9	+ " float not null default '0');";
    
    /**
     * trackuri and currentwav are not null and have no default, so every deck insert must supply
     * both; this is why onCreate and clearDeckStates put placeholder strings in them.
     */
    private static final String CREATE_TABLE_DECKS =
		"create table " + TABLE_DECKS + " (" +
                    KEY_DECK_ROWID + " integer primary key autoincrement, " +
                    KEY_DECK_NUMBER + " int not null default '0', " +
                    KEY_DECK_TRACK  + " text not null, " +
                    KEY_DECK_POSITION + " float not null default '0', " +
                    KEY_DECK_PLAY   + " int not null default '0', " +
                    KEY_DECK_MUTE   + " int not null default '0', " +
                    KEY_DECK_LOOP   + " int not null default '0', " +
                    KEY_DECK_VISPITCH	+ " int not null default '0', " +
                    KEY_DECK_VISSPEED	+ " int not null default '0', " +
                    KEY_DECK_PITCH	+ " float not null default '1', " +
                    KEY_DECK_CUEUP	+ " int not null default '0', " +
                    KEY_DECK_CUEUPPOS	+ " float not null default '0', " +
                    KEY_DECK_CFADE	+ " float not null default '1', " +
                    KEY_DECK_VOLL	+ " float not null default '0.75', " +
                    KEY_DECK_VOLR	+ " float not null default '0.75', " +
                    KEY_DECK_VOLLINK	+ " int not null default '1', " +
                    KEY_DECK_MASTERVOL	+ " float not null default '1', " +
                    KEY_DECK_MASTERMUTE+ " int not null default '0', " +
                    KEY_DECK_ZOOM	+ " float not null default '5', " +
                    KEY_DECK_HIRES	+ " int not null default '1', " +
                    KEY_DECK_CURRENTWAV	+ " text not null);";
    
    /**
     * All four text columns are not null. If insertFav gets a null string, SQLiteDatabase.insert
     * fails, returns -1 and records nothing.
     */
    private static final String CREATE_TABLE_FAVS =
		"create table " + TABLE_FAVS + " (" +
                    KEY_FAVS_ROWID + " integer primary key autoincrement, " +
                    KEY_FAVS_PATH 	+ " text not null, " +
                    KEY_FAVS_TRACK	+ " text not null, " +
                    KEY_FAVS_ARTIST	+ " text not null, " +
                    KEY_FAVS_TYPE	+ " text not null, " +
                    KEY_FAVS_DURATION	+ " int not null default '0');";

   
    private final Context mContext; 
    
    private DatabaseHelper DBHelper;
    /**
     * Set by open() and null until then. Before open(), a data method with a try block fails
     * inside it and returns its default, while clearDeckStates throws to its caller.
     */
    private SQLiteDatabase mDB;
    

    /**
     * SQLiteOpenHelper subclass whose onCreate runs when the database file has no schema yet, and
     * whose onUpgrade runs when the stored version is below DATABASE_VERSION.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper 
    {
        DatabaseHelper(Context context) 
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) 
        {
			// Builds all three tables, then seeds decks 0 and 1 with placeholder track and WAV
			// strings, so later updates keyed by deck number find a row to change.
			log("Database onCreate");
			
			//Do Tracks
        	db.execSQL(CREATE_TABLE_TRACKS);
        	
        	//Do Decks
        	db.execSQL(CREATE_TABLE_DECKS);
        	
        	//Favourites
        	db.execSQL(CREATE_TABLE_FAVS);
        	
        	//Insert default deck values
        	ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_DECK_NUMBER, 0);
            initialValues.put(KEY_DECK_TRACK, "notrack");
            initialValues.put(KEY_DECK_CURRENTWAV,"notrackwav");
            db.insert(TABLE_DECKS, null, initialValues);
            
            //And once more..
            ContentValues initialValues2 = new ContentValues();
            initialValues2.put(KEY_DECK_NUMBER, 1);
            initialValues2.put(KEY_DECK_TRACK, "notrack");
            initialValues2.put(KEY_DECK_CURRENTWAV,"notrackwav");
            db.insert(TABLE_DECKS, null, initialValues2);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
        {   
        	log("!!!!!!!!!!!!Upgrading database from version " + oldVersion + " to " + newVersion+ ", which will destroy all old data");
        	
        	// Only two cases act. Upgrading from version 15 recreates just the favourites table,
        	// and tracks and decks keep their rows. Upgrading from any version below 15 drops
        	// every table and rebuilds through onCreate, so stored cues and deck state are lost.
        	// An old version above 15 matches neither branch and leaves everything as it is.
        	if(oldVersion==15){
        		
        		log("Adding FAVS Table ");
        		// Dropping first lets the create succeed even when a favs table already exists.
        		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVS);
        		db.execSQL(CREATE_TABLE_FAVS);
        		
        	}else if(oldVersion<15){
        		
        		log("Deleting ALL and Adding FAVS Table ");
        		
        		//Clean up settings
            	db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVS);
            	db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRACKS);
            	db.execSQL("DROP TABLE IF EXISTS " + TABLE_DECKS);
                
            	//Now do the tables again
                onCreate(db);	
        	}     	
        }
    }
    

    /**
     * Writes verbose log entries under the tag DATABASE, each with the same fixed prefix.
     */
    static void log(String zLog){  Log.v("DATABASE","MainDBAdapter- "+zLog); }
    
  //---opens the database---
    public DroidDBAdapterFavs open() throws SQLException 
    {
    	// getWritableDatabase creates or upgrades the database on first use and throws if it
    	// cannot open it; returning this lets a caller chain construction and opening.
    	mDB = DBHelper.getWritableDatabase();
        
        return this;
    }

    //---closes the database---    
    public void close() 
    {
        // After this, mDB still refers to the closed database, and queries through it fail until
        // open() is called again.
        DBHelper.close();
    }
    
    public DroidDBAdapterFavs(Context ctx) 
    {
        this.mContext = ctx;
        // Creating the helper does not open or create the database file; that waits for open().
        DBHelper = new DatabaseHelper(mContext);
    }

    /**
     * Projection of every track column in table order.
     */
    String[] mProjectColumns = {KEY_TRACK_ROWID,KEY_TRACK_PATH,KEY_TRACK_BPM,
    		KEY_TRACK_CUE0,KEY_TRACK_CUE1,KEY_TRACK_CUE2,KEY_TRACK_CUE3,KEY_TRACK_CUE4,
    		KEY_TRACK_CUE5,KEY_TRACK_CUE6,KEY_TRACK_CUE7,KEY_TRACK_CUE8,KEY_TRACK_CUE9};
    

    /**
     * Rows are keyed by the whole path, which the queries below take as a parameter, so two
     * different paths never share a row.
     */
    private String makeTrackPathSafe(String zTrackPath)
    { return zTrackPath; }
        
    /**
     * Returns true when at least one row has exactly this path. A failed query, including one
     * before open(), reads as false, which makes updateTrackDetails insert.
     */
    private boolean checkTrackExists(String zTrackPath)
    {
    	boolean retbool = false;
    	try {
    	String tWhereClause = KEY_TRACK_PATH+"=?";
    	// The path is bound as a parameter, so quotes or other SQL characters in it are matched
    	// literally.
    	Cursor tCursor = mDB.rawQuery("SELECT "+KEY_TRACK_BPM+" from " + TABLE_TRACKS + " where "+tWhereClause, new String[]{ makeTrackPathSafe(zTrackPath) });
    	int tRowCount = tCursor.getCount();
    	tCursor.close();
    	if(tRowCount>0){
    		retbool = true;
    	}
    	}catch(Exception ex){}
    	return retbool;
    }
    
    
    /**
     * Rewrites bpm and all ten cues of every row with this path. zCues needs at least ten entries;
     * a shorter array throws ArrayIndexOutOfBoundsException before the update, the catch swallows
     * it, and nothing changes.
     */
    public void updateTrack(String zTrackPath, float zBPM, float[] zCues)
    { 
    	final String tPath = makeTrackPathSafe(zTrackPath);
        try {
        ContentValues tInitialValues = new ContentValues();
        tInitialValues.put(KEY_TRACK_PATH, tPath);
        tInitialValues.put(KEY_TRACK_BPM, new Float(zBPM));
        tInitialValues.put(KEY_TRACK_CUE0, new Float(zCues[0]));
        tInitialValues.put(KEY_TRACK_CUE1, new Float(zCues[1]));
        tInitialValues.put(KEY_TRACK_CUE2, new Float(zCues[2]));
        tInitialValues.put(KEY_TRACK_CUE3, new Float(zCues[3]));
        tInitialValues.put(KEY_TRACK_CUE4, new Float(zCues[4]));
        tInitialValues.put(KEY_TRACK_CUE5, new Float(zCues[5]));
        tInitialValues.put(KEY_TRACK_CUE6, new Float(zCues[6]));
        tInitialValues.put(KEY_TRACK_CUE7, new Float(zCues[7]));
        tInitialValues.put(KEY_TRACK_CUE8, new Float(zCues[8]));
        tInitialValues.put(KEY_TRACK_CUE9, new Float(zCues[9]));
        
        String tWhereClause = KEY_TRACK_PATH+"=?";
        
        mDB.update(TABLE_TRACKS, tInitialValues, tWhereClause, new String[]{ tPath });
        }catch(Exception ex){}
    }
    
    /**
     * Adds a new row without looking for an existing one, so callers that want one row per path go
     * through updateTrackDetails; the same ten-cue requirement as updateTrack applies.
     */
    public void insertTrack(String zTrackPath, float zBPM, float[] zCues)
    {
    	final String tPath = makeTrackPathSafe(zTrackPath);
        try {
        ContentValues tInitialValues = new ContentValues();
        tInitialValues.put(KEY_TRACK_PATH, tPath);
        tInitialValues.put(KEY_TRACK_BPM, new Float(zBPM));
        tInitialValues.put(KEY_TRACK_CUE0, new Float(zCues[0]));
        tInitialValues.put(KEY_TRACK_CUE1, new Float(zCues[1]));
        tInitialValues.put(KEY_TRACK_CUE2, new Float(zCues[2]));
        tInitialValues.put(KEY_TRACK_CUE3, new Float(zCues[3]));
        tInitialValues.put(KEY_TRACK_CUE4, new Float(zCues[4]));
        tInitialValues.put(KEY_TRACK_CUE5, new Float(zCues[5]));
        tInitialValues.put(KEY_TRACK_CUE6, new Float(zCues[6]));
        tInitialValues.put(KEY_TRACK_CUE7, new Float(zCues[7]));
        tInitialValues.put(KEY_TRACK_CUE8, new Float(zCues[8]));
        tInitialValues.put(KEY_TRACK_CUE9, new Float(zCues[9]));
        
        mDB.insert(TABLE_TRACKS, null, tInitialValues);
        }catch(Exception ex){}
    }
    
    
    /**
     * Appends a row on every call; nothing looks for an existing favourite with the same path, so
     * repeated calls add duplicate rows.
     */
    public void insertFav(String zTrackURI, String zTrack, String zArtist, String zType, int zDuration)
    {
    	try{
    	        ContentValues tInitialValues = new ContentValues();
    	        tInitialValues.put(KEY_FAVS_PATH, zTrackURI);
    	        tInitialValues.put(KEY_FAVS_TRACK, zTrack);
    	        tInitialValues.put(KEY_FAVS_ARTIST, zArtist);
    	        tInitialValues.put(KEY_FAVS_TYPE, zType);
    	        tInitialValues.put(KEY_FAVS_DURATION, new Integer(zDuration));
    	        
    	        mDB.insert(TABLE_FAVS, null, tInitialValues);
    	        }catch(Exception ex){}
    }
    
    
    /**
     * Upserts by path and always returns true, even if the write failed.
     */
    public boolean updateTrackDetails(String zTrackPath, float zBPM, float[] zCues){
    
    	final String tPath 	= makeTrackPathSafe(zTrackPath);
    	boolean  retbool	= true;
    	// Example: the first save of a path finds no row and inserts one; a later save with new
    	// cues finds that row and updates it in place.
    	if(checkTrackExists(tPath)){
    		updateTrack(tPath,zBPM,zCues);
    	}else{
    		insertTrack(tPath,zBPM,zCues);
    	}
    	return  retbool;
    }
    
	/**
	 * Returns the bpm of the first matching row, or 0 when the path has no row or the query fails,
	 * so a stored bpm of 0 looks the same as a missing track.
	 */
	public float getTrackBPM(String zTrackPath){
		
		float 	retbpm 	= 0;
		String 	retpath = makeTrackPathSafe(zTrackPath);
		try {
        String tWhereClause = "SELECT "+KEY_TRACK_BPM+" from " + TABLE_TRACKS + " where "+KEY_TRACK_PATH+"=?";
    	Cursor tCursor 		= mDB.rawQuery(tWhereClause, new String[]{ retpath });
    	
    	if(tCursor!=null){
    		if(tCursor.getCount()>0){
    			tCursor.moveToFirst();
    			final int tBPMIndex = tCursor.getColumnIndex(KEY_TRACK_BPM);
    			retbpm = tCursor.getFloat(tBPMIndex);
    		}
    	tCursor.close();
    	}
		} catch (Exception e) { log("getTrackBPM "+retpath+" "+e); }
    	
    	return retbpm;
	}
	
	/**
	 * Always returns a ten-element array. When no row matches or the query fails every entry stays
	 * 0; otherwise entry i is cue i of the first matching row.
	 */
	public float[] getTrackCues(String zTrackPath){
		
		final String tPath	= makeTrackPathSafe(zTrackPath);
		float[] retarray 	= new float[10];
		try {
        // Selects every column so getColumnIndex can find each cue by name, whatever the column
        // order.
        String tWhereClause = "SELECT * from " + TABLE_TRACKS + " where "+KEY_TRACK_PATH+"=?";
    	Cursor tCursor = mDB.rawQuery(tWhereClause, new String[]{ tPath });
    	if(tCursor!=null){
    		if(tCursor.getCount()>0){
    			tCursor.moveToFirst();
    			final int tCUE0Index = tCursor.getColumnIndex(KEY_TRACK_CUE0);
    			final int tCUE1Index = tCursor.getColumnIndex(KEY_TRACK_CUE1);
    			final int tCUE2Index = tCursor.getColumnIndex(KEY_TRACK_CUE2);
    			final int tCUE3Index = tCursor.getColumnIndex(KEY_TRACK_CUE3);
    			final int tCUE4Index = tCursor.getColumnIndex(KEY_TRACK_CUE4);
    			final int tCUE5Index = tCursor.getColumnIndex(KEY_TRACK_CUE5);
    			final int tCUE6Index = tCursor.getColumnIndex(KEY_TRACK_CUE6);
    			final int tCUE7Index = tCursor.getColumnIndex(KEY_TRACK_CUE7);
    			final int tCUE8Index = tCursor.getColumnIndex(KEY_TRACK_CUE8);
    			final int tCUE9Index = tCursor.getColumnIndex(KEY_TRACK_CUE9);
    			
    			retarray[0] = tCursor.getFloat(tCUE0Index);
    			retarray[1] = tCursor.getFloat(tCUE1Index);
    			retarray[2] = tCursor.getFloat(tCUE2Index);
    			retarray[3] = tCursor.getFloat(tCUE3Index);
    			retarray[4] = tCursor.getFloat(tCUE4Index);
    			retarray[5] = tCursor.getFloat(tCUE5Index);
    			retarray[6] = tCursor.getFloat(tCUE6Index);
    			retarray[7] = tCursor.getFloat(tCUE7Index);
    			retarray[8] = tCursor.getFloat(tCUE8Index);
    			retarray[9] = tCursor.getFloat(tCUE9Index);
    			
    		}
    	tCursor.close();
    	}
		} catch (Exception e) { log("getTrackCues "+tPath+" "+e); }
		return retarray;
	}
	
	/**
	 * Removes every deck row and makes decks 0 and 1 again as onCreate does, so deck updates by
	 * number still have rows to change.
	 */
	public void clearDeckStates(){
		// Exceptions here are not caught, unlike the other deck methods, so they reach the caller.
		// The recreated rows get new _id values, because autoincrement never reuses deleted ones.
		mDB.delete(TABLE_DECKS, "", null);
		for(int i=0;i<2;i++){
			ContentValues tInitialValues = new ContentValues();
			tInitialValues.put(KEY_DECK_NUMBER, i);
			tInitialValues.put(KEY_DECK_TRACK, "notrack");
			tInitialValues.put(KEY_DECK_CURRENTWAV,"notrackwav");
			mDB.insert(TABLE_DECKS, null, tInitialValues);
		}
	}
	
	//DECK states now!
	private void addBooleanValue(ContentValues zInitialValues,String zKey, boolean zValue){
		if(zValue){
			zInitialValues.put(zKey,new Integer ( 1 ));
		}else{
			zInitialValues.put(zKey,new Integer ( 0 ));
		}
	}
	
	/**
	 * The cursor must already be positioned on a row; any nonzero int, not just 1, reads as true.
	 */
	private boolean getBooleanValue(Cursor zCursor,String zKey)
	{
		boolean retbool;
		final int tVal  = zCursor.getInt(zCursor.getColumnIndex(zKey)); 
		if(tVal!=0){
			retbool=true;
		}else{
			retbool=false;
		}
		return retbool;
	}
	
	/**
	 * Writes all eight flags of the deck whose number equals zDeck in one update, with zPitch and
	 * zSpeed going to the vispitch and visspeed columns. If no deck has that number, nothing
	 * changes and no row is added.
	 */
	public void UpdateDeckButtons(int zDeck,boolean zPlay,boolean zMute,boolean zLoop,boolean zPitch,
			boolean zSpeed,boolean zMasterMute,boolean zCueUP, boolean zVolLinked){
	
        try {
        
        	ContentValues tInitialValues = new ContentValues();
        	
        	addBooleanValue(tInitialValues,KEY_DECK_PLAY,zPlay);
        	addBooleanValue(tInitialValues,KEY_DECK_MUTE,zMute);
        	addBooleanValue(tInitialValues,KEY_DECK_LOOP,zLoop);
        	addBooleanValue(tInitialValues,KEY_DECK_VISPITCH,zPitch);
        	addBooleanValue(tInitialValues,KEY_DECK_VISSPEED,zSpeed);
        	addBooleanValue(tInitialValues,KEY_DECK_MASTERMUTE,zMasterMute);
        	addBooleanValue(tInitialValues,KEY_DECK_CUEUP,zCueUP);
        	addBooleanValue(tInitialValues,KEY_DECK_VOLLINK,zVolLinked);
            
            mDB.update(TABLE_DECKS, tInitialValues, KEY_DECK_NUMBER+"="+zDeck, null);
        }catch(Exception ex){}
		
	}
	
	/**
	 * Order of the result is play, mute, loop, vispitch, visspeed, mastermute, cueup, vollinked.
	 * If no row exists, the array stays all false.
	 */
	public boolean[] getDeckButtonDetails(int zDeck){
		
		boolean[] retvals  = new boolean[8];
		
		try{
			// Only the first row with this deck number is read.
			String tWhereClause = "SELECT * from " + TABLE_DECKS + " where "+KEY_DECK_NUMBER+"="+zDeck;
			Cursor tCursor = mDB.rawQuery(tWhereClause, null);
    	
			if(tCursor.moveToFirst()){
				retvals[0] = getBooleanValue(tCursor,KEY_DECK_PLAY);
				retvals[1] = getBooleanValue(tCursor,KEY_DECK_MUTE);
				retvals[2] = getBooleanValue(tCursor,KEY_DECK_LOOP);
				retvals[3] = getBooleanValue(tCursor,KEY_DECK_VISPITCH);
				retvals[4] = getBooleanValue(tCursor,KEY_DECK_VISSPEED);
				retvals[5] = getBooleanValue(tCursor,KEY_DECK_MASTERMUTE);
				retvals[6] = getBooleanValue(tCursor,KEY_DECK_CUEUP);
				retvals[7] = getBooleanValue(tCursor,KEY_DECK_VOLLINK);
			
			}
			tCursor.close();
		
		}catch(Exception ex){}
		return retvals;
	}
	
	/**
	 * Returns seven floats in the order crossfade, pitch, left volume, right volume, position,
	 * master volume, zoom. This order differs from UpdateDeckVol's parameter order, which puts
	 * pitch before crossfade. With no row or a failed query all seven are 0, not the column
	 * defaults.
	 */
	public float[] getDeckVolDetails(int zDeck){
		float[] retvals  	= new float[7];
		
		try{
		String tWhereClause = "SELECT * from " + TABLE_DECKS + " where "+KEY_DECK_NUMBER+"="+zDeck;
		Cursor tCursor 		= mDB.rawQuery(tWhereClause, null);
    	
		if(tCursor.moveToFirst()){
			final int tCrossIndex	 		=  tCursor.getColumnIndex(KEY_DECK_CFADE);
			final int tPitchIndex	 		=  tCursor.getColumnIndex(KEY_DECK_PITCH);
			final int tVolLIndex	 		=  tCursor.getColumnIndex(KEY_DECK_VOLL);
			final int tVolRIndex	 		=  tCursor.getColumnIndex(KEY_DECK_VOLR);
			final int tPosIndex	 			=  tCursor.getColumnIndex(KEY_DECK_POSITION);
			final int tMasterVolIndex	 	=  tCursor.getColumnIndex(KEY_DECK_MASTERVOL);
			final int tZoomIndex	 		=  tCursor.getColumnIndex(KEY_DECK_ZOOM);
		
			retvals[0] = tCursor.getFloat(tCrossIndex);
			retvals[1] = tCursor.getFloat(tPitchIndex);
			retvals[2] = tCursor.getFloat(tVolLIndex);
			retvals[3] = tCursor.getFloat(tVolRIndex);
			retvals[4] = tCursor.getFloat(tPosIndex);
			retvals[5] = tCursor.getFloat(tMasterVolIndex);
			retvals[6] = tCursor.getFloat(tZoomIndex);
		
		}
		tCursor.close();
		
	}catch(Exception ex){ log("getDeckVolDetails "+zDeck);}
		return retvals;
	}
	
	/**
	 * Updates the seven continuous settings of deck zDeck. Example: UpdateDeckVol(1, 1.02f, 0.5f,
	 * ...) stores pitch 1.02 and crossfade 0.5, which getDeckVolDetails(1) returns at indices 1
	 * and 0.
	 */
	public void UpdateDeckVol(int zDeck,float zPitch,float zCross,float zVolL,float zVolR, boolean zVolLink, float zPos, float zMasterVol, float zZoom){
	        try {
	        
	        	ContentValues tInitialValues = new ContentValues();
	            tInitialValues.put(KEY_DECK_CFADE, zCross);
	            tInitialValues.put(KEY_DECK_PITCH, zPitch);
	            tInitialValues.put(KEY_DECK_VOLL, zVolL);
	            tInitialValues.put(KEY_DECK_VOLR, zVolR);
	            tInitialValues.put(KEY_DECK_POSITION, zPos);	
	            tInitialValues.put(KEY_DECK_MASTERVOL, zMasterVol);	
	            tInitialValues.put(KEY_DECK_ZOOM, zZoom);
	            	
	            mDB.update(TABLE_DECKS, tInitialValues, KEY_DECK_NUMBER+"="+zDeck, null);
	        }catch(Exception ex){}
			
		}
	
	/**
	 * Replaces the track string of deck zDeck. A null value breaks the not-null constraint; the
	 * error is caught and the old value stays.
	 */
	public void UpdateDeckTrackURI(int zDeck,String zTrackURI){
        try {
        	ContentValues tInitialValues = new ContentValues();
            tInitialValues.put(KEY_DECK_TRACK, zTrackURI);
            	
            mDB.update(TABLE_DECKS, tInitialValues, KEY_DECK_NUMBER+"="+zDeck, null);
        }catch(Exception ex){}
	}
	
	/**
	 * Same pattern as UpdateDeckTrackURI, for the currentwav column, which holds notrackwav until
	 * it is first set.
	 */
	public void UpdateDeckCurrentWAV(int zDeck,String zTrackPath){
        try {
        	ContentValues tInitialValues = new ContentValues();
            tInitialValues.put(KEY_DECK_CURRENTWAV, zTrackPath);
            	
            mDB.update(TABLE_DECKS, tInitialValues, KEY_DECK_NUMBER+"="+zDeck, null);
        }catch(Exception ex){}
	}
	
	/**
	 * Returns the stored track string of deck zDeck: notrack for a deck never given one, or an
	 * empty string when no row has that number or the query fails.
	 */
	public String getDeckTrack(int zDeck){
		String retval = "";
		
		try{
		String tWhereClause = "SELECT * from " + TABLE_DECKS + " where "+KEY_DECK_NUMBER+"="+zDeck;
		Cursor tCursor = mDB.rawQuery(tWhereClause, null);
		retval="";
		
		if(tCursor.moveToFirst()){
		
			final int tTrackIndex = tCursor.getColumnIndex(KEY_DECK_TRACK);
		
			retval = tCursor.getString(tTrackIndex);
		
		}
		tCursor.close();
		
		}catch(Exception ex){ log("getDeckTrack "+zDeck);}
		
		return retval;
	}
	
	/**
	 * Mirrors getDeckTrack for the currentwav column, where a deck never given a value holds
	 * notrackwav.
	 */
	public String getDeckCurrentWAV(int zDeck){
		String retval = "";
		
		try{
		String tWhereClause = "SELECT * from " + TABLE_DECKS + " where "+KEY_DECK_NUMBER+"="+zDeck;
		Cursor tCursor = mDB.rawQuery(tWhereClause, null);
		
		if(tCursor.moveToFirst()){
		
			final int tTrackIndex = tCursor.getColumnIndex(KEY_DECK_CURRENTWAV);
		
			retval = tCursor.getString(tTrackIndex);
		
		}
		tCursor.close();
		
		}catch(Exception ex){ log("getDeckCurrentWAV "+zDeck); }
		
		return retval;
	}
	
	
        
}
