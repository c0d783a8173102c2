package com.pritavex.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;

/**
 * Static helpers over an SQLiteDatabase; table names are concatenated into SQL, so they must be
 * known, well-formed identifiers.
 */
public class TUDBUtilityFunctions {
	private static final String TAG = "TUDBUtilityFunctions";

	// custom table creation variables
	protected static  final String DATABASE_TABLE = "Segment";
	private static final String ASSET_ID = "AID";					// int
	private static final String TIMESTAMP = "SG0";					// long
	private static final String INDICATED_BITRATE = "SG1";			// double
	private static final String NUMBER_OF_SEGMENTS = "SG2";			// int
	private static final String SEGMENT_DURATION = "SG3";			// double
	private static final String NUMBER_OF_STALLS = "SG4";			// int
	private static final String NUMBER_OF_DROPPED_FRAMES = "SG5";	// int
	private static final String DURATION_WATCHED = "SG6";			// double
	private static final String OBSERVED_BITRATE = "SG7";			// double

	/**
	 * Empties every user table; android_metadata and sqlite_sequence are kept because the platform
	 * and AUTOINCREMENT rely on them.
	 */
	public static void clearDatabase(SQLiteDatabase db,
			boolean resetPrimaryKey, boolean keepMostRecentSessionRow) {
		final Cursor cursor = db
				.rawQuery(
						"SELECT name FROM sqlite_master WHERE type='table'",
						null);
		// Deleting from sqlite_sequence makes AUTOINCREMENT ids restart at 1; the delete throws if
		// no table uses AUTOINCREMENT, so the failure is only logged.
		if (resetPrimaryKey) {
			try {
				db.delete("sqlite_sequence", null, null);
			} catch (Exception e) {
				Log.w(TAG, e.getMessage());
			}
		}
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				final String tableName = cursor.getString(0);

				// With the flag set, only the Session row with the highest _id survives; on an
				// empty Session table MAX is NULL, getInt gives 0 and the delete removes nothing
				// that exists.
				if (keepMostRecentSessionRow
						&& tableName.equalsIgnoreCase("Session")) {
					// get max id of session in the Session Table
					final String count = "SELECT MAX(_id) FROM " + tableName;
					final Cursor getCount = db.rawQuery(count, null);
					getCount.moveToNext();
					final int totalCount = getCount.getInt(0);
					getCount.close();
					// delete all records except record with the max id
					db.delete(tableName, "_id != " + totalCount, null);

					Log.v("Session table", "cleared");
				} else if (!tableName.equals("android_metadata")
						&& !tableName.equals("sqlite_sequence")) {
					db.delete(tableName, null, null);
				}

				cursor.moveToNext();
			}
		}
		cursor.close();
	}

	// Deletes the row holding the current maximum of KEY_ROWID.
	public static boolean deleteLastTableRow(SQLiteDatabase db,
			String tableName, String KEY_ROWID) {
		try {
			// Removes at most the rows whose key equals the current maximum; an empty table yields
			// false.
			final int rowsAffected = db.delete(tableName, KEY_ROWID + " = "
					+ "(SELECT MAX( " + KEY_ROWID + ") FROM " + tableName + ")",
					null);
			if (rowsAffected >= 1) {

			} else {
				return false;
			}

		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Method to delete all rows in a table in database
	 * 
	 * @param tableName
	 *            to delete
	 * @return boolean true if successfully deleted
	 */
	public static boolean deleteTable(SQLiteDatabase db, String tableName) {
		try {
			// The "1" clause makes delete report the number of removed rows; an already empty
			// table therefore returns false.
			final int rowsDeleted = db.delete(tableName, "1", null);
			if (rowsDeleted >= 1) {

			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Returns 0 if any user table has rows, 1 if none do, and -1 if sqlite_master lists no tables
	 * at all.
	 */
	public static int isDbEmpty(SQLiteDatabase db) {
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"SELECT name FROM sqlite_master WHERE type='table'",
							null);

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					final String tableName = cursor.getString(0);
					if (!tableName.equals("android_metadata")
							&& !tableName.equals("sqlite_sequence")) {
						if (getTotalCount(db, tableName) > 0) {
							return 0;
						}
					}
					cursor.moveToNext();
				}
				return 1;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return -1;
	}

	// Get all contents of the given table ordered by _id
	public static Cursor getAllData(SQLiteDatabase db, String databaseTable)
			throws SQLException {
		final String query = "SELECT "
				+ databaseTable
				+ ".* "
				+ "FROM "
				+ databaseTable
				+ " ORDER BY _id";

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(query, null);
		} catch (SQLException e) {
			final String error = "Error Message: " + e.getMessage()
					+ " Cause: " + e.getCause();
			Log.w(databaseTable, error);
		}
		return cursor;
	}

	/**
	 * Get all column names in table
	 * 
	 * @param db
	 * @param databaseTable
	 * @return
	 */
	public static String[] getColumnNames(SQLiteDatabase db,
			String databaseTable) {
		// LIMIT 1 is enough because column names come from the result shape, even when there are
		// no rows.
		final String countQuery = "SELECT * FROM " + databaseTable + " LIMIT 1";
		final Cursor cursor = db.rawQuery(countQuery, null);
		final String[] colNames = cursor.getColumnNames();
		cursor.close();
		return colNames;
	}

	// Gets the highest _id in the table
	public static int getLastRecordPkey(SQLiteDatabase db, String databaseTable) {
		final String count = "SELECT MAX(_id) FROM " + databaseTable;
		final Cursor getCount = db.rawQuery(count, null);
		getCount.moveToNext();
		final int totalCount = getCount.getInt(0);
		getCount.close();
		return totalCount;
	}

	// Get Total Count of records in table based on actual count of records
	public static int getTotalCount(SQLiteDatabase db, String databaseTable) {
		final String count = "SELECT COUNT(*) FROM " + databaseTable;
		final Cursor getCount = db.rawQuery(count, null);
		getCount.moveToNext();
		final int totalCount = getCount.getInt(0);
		getCount.close();
		return totalCount;
	}

	// Get Total Count based on the ID key in Table
	public static int getTotalCountBasedOnId(SQLiteDatabase db,
			String databaseTable) {
		final String count = "SELECT MAX(_id) FROM " + databaseTable;
		final Cursor getCount = db.rawQuery(count, null);
		getCount.moveToFirst();
		final int totalCount = getCount.getInt(0);
		getCount.close();
		return totalCount;
	}

	/**
	 * Returns a cursor with all data for that table order by Id
	 * 
	 * @param from
	 *            low bound of _id
	 * @param to
	 *            high bound of _id
	 * @return Cursor of Data inside between range N inclusive
	 */
	public static Cursor getCursorBasedOnIdRange(SQLiteDatabase db,
			String databaseTable, int from, int to) {
		final String query = "SELECT "
				+ databaseTable
				+ ".* "
				+ "FROM "
				+ databaseTable
				+ " WHERE _id BETWEEN "
				+ from
				+ " AND "
				+ to
				+ "  ORDER BY _id";

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(query, null);
		} catch (SQLException e) {
			final String error = "Error Message: " + e.getMessage()
					+ " Cause: " + e.getCause();
			Log.w(databaseTable, error);
		}
		return cursor;
	}

	/**
	 * Returns a 2D Array with all data of the cursor
	 * 
	 * @param cursor
	 *            to transfer table data
	 * 
	 * @return A 2D Array with any values in that column, i.e [row][column],
	 *         or null on error.
	 * */
	public static String[][] getCursorData(Cursor cursor) {
		String[][] databaseItems = null;
		try {
			final int columnCount = cursor.getColumnCount();
			final int rowCount = cursor.getCount();

			cursor.moveToFirst();

			databaseItems = new String[rowCount][columnCount];

			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < columnCount; j++) {
					databaseItems[i][j] = cursor.getString(j);
				}
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {

			final String optionalError = "Error Message: " + e.getMessage()
					+ " Cause: " + e.getCause();
			Log.w("Error", optionalError);
		}

		return databaseItems;
	}

	/**
	 * Measures only the main database file, not journal files; a missing file gives 0.
	 */
	public static long returnFileSize(Context context, String databaseName) {
		final File DBFile = context.getDatabasePath(databaseName);
		return DBFile.length();
	}

	/**
	 * Soft limit is a warning for the client of the upcoming hard limit, 
	 *   it is broadcast only once until the warning flag is reset.
	 *   
	 * Hard limit is broadcast every time the combined size reaches it.
	 * 
	 * @param cont
	 * @param databaseName
	 * @return boolean False if file size is below the hard limitation, True if at or above it
	 */
	public static boolean checkIsFileSizeLimitReached(Context cont,
			String databaseName, TUDBUtilityFunctions dBUtil) {
		boolean limitReached = true;
		final long existingZipFileSizes = TUUtilityFunctions
				.getTotalZipFileSizes(cont);
		final long dBfileSize = dBUtil.returnFileSize(cont, databaseName)
				+ existingZipFileSizes;
		if (dBfileSize >= getHardFileSizeLimitation()) {
			broadcastFileLimitReached(cont, true);
		} else {
			if (dBfileSize >= getSoftFileSizeLimitation()
					&& !hasBeenPrewarnedOfFileSize()) {
				broadcastFileLimitReached(cont, false);
				// Set after the broadcast so the soft warning is not repeated on later calls.
				setPrewarnedOfFileSize(true);
			}
			limitReached = false;
		}
		return limitReached;
	}

	/**
	 * @return the prewarnedOfFileSize
	 */
	public static boolean hasBeenPrewarnedOfFileSize() {
		return prewarnedOfFileSize;
	}

	/**
	 * @param warning
	 *            the prewarnedOfFileSize to set
	 */
	public static void setPrewarnedOfFileSize(boolean warning) {
		prewarnedOfFileSize = warning;
	}

	private static void broadcastFileLimitReached(Context cont,
			boolean HardOrSoft) {
		final Intent intent = new Intent();
		intent.setAction(TUSDKCallbacks.getMaximumDBFileSizeLimitExceeded_Action());
		intent.putExtra(TUSDKCallbacks.getMaximumDBFileSizeLimitExceeded_Extra(),
				HardOrSoft);
		LocalBroadcastManager.getInstance(cont).sendBroadcast(intent);
	}

	public static long getSoftFileSizeLimitation() {
		return softFileLimitation;
	}

	/**
	 * Soft limit must lie within 5 MiB to 10 MiB and not exceed the current hard limit.
	 */
	public static void setSoftFileSizeLimitation(long byteLimit)
			throws TUException {
		if (byteLimit < minSoftFileLimitation
				|| byteLimit > hardFileLimitation
				|| byteLimit > maxSoftFileLimitation) {
			throw new TUException(
					"Specified value is below minimum or above maximum threshold. See the Documentation for help.");
		}
		softFileLimitation = byteLimit;
	}

	public static long getHardFileSizeLimitation() {
		return hardFileLimitation;
	}

	/**
	 * Hard limit must lie within 8 MiB to 16 MiB and not be below the current soft limit; set the
	 * hard one first when raising both.
	 */
	public static void setHardFileSizeLimitation(long byteLimit)
			throws TUException {
		if (byteLimit < minHardFileLimitation
				|| byteLimit < softFileLimitation
				|| byteLimit > maxHardFileLimitation) {
			throw new TUException(
					"Specified value is below minimum or above maximum threshold. See the Documentation for help.");
		}
		hardFileLimitation = byteLimit;
	}

	private static void deleteSqliteSequenceTable(SQLiteDatabase db,
			String dbTable) {
		db.delete("SQLITE_SEQUENCE", "NAME = ?", new String[] { dbTable });
	}

	/**
	 * Resets the sqlite_sequence table primary key and the actual _id and upon
	 * deletion it clears out the corresponding sqlite_sequence table variable
	 * 
	 * @param dbTable
	 *            to reset indexing for
	 * @return boolean true if successfully reset
	 * */
	public static boolean resetSqliteSequenceAndPkeyForTable(
			SQLiteDatabase db, String dbTable) {
		try {
			final String ROW_ID = "_id";
			final Cursor cursor = TUDBUtilityFunctions.getAllData(db, dbTable);
			cursor.moveToFirst();
			int rowCounter = 1;
			while (!cursor.isAfterLast()) {
				final long rowId = cursor.getLong(cursor
						.getColumnIndex(ROW_ID)); // get the row ID
				final ContentValues values = new ContentValues();
				values.put(ROW_ID, rowCounter);
				// Ascending order keeps each new id at or below the old one, so an update never
				// collides with a row not yet renumbered.
				db.update(dbTable, values, ROW_ID + "=" + rowId, null);

				rowCounter++;
				cursor.moveToNext();
			}
			deleteSqliteSequenceTable(db, dbTable);
			cursor.close();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Creates the ContentValues to input into the Custom Database Table
	 * 
	 * @param assetID
	 *            id of the asset
	 * @param timeStamp
	 *            time of the record
	 * @param indicatedBitRate
	 *            bit rate indicated for the segment
	 * @param numberOfSegments
	 *            number of segments
	 * @param segmentDuration
	 *            duration of a segment
	 * @param numberOfStalls
	 *            number of stalls
	 * @param numberOfDroppedFrames
	 *            number of dropped frames
	 * @param durationWatched
	 *            duration watched
	 * @param observedBitRate
	 *            observed bit rate
	 * @return ContentValues for the segment row
	 */
	protected static ContentValues createContentValues(int assetID,
			long timeStamp, double indicatedBitRate, int numberOfSegments,
			double segmentDuration, int numberOfStalls,
			int numberOfDroppedFrames, double durationWatched,
			double observedBitRate) {

		final ContentValues initialValues = new ContentValues();

		initialValues.put(ASSET_ID, assetID);
		initialValues.put(TIMESTAMP, timeStamp);
		initialValues.put(INDICATED_BITRATE, indicatedBitRate);
		initialValues.put(NUMBER_OF_SEGMENTS, numberOfSegments);
		initialValues.put(SEGMENT_DURATION, segmentDuration);
		initialValues.put(NUMBER_OF_STALLS, numberOfStalls);
		initialValues.put(NUMBER_OF_DROPPED_FRAMES, numberOfDroppedFrames);
		initialValues.put(DURATION_WATCHED, durationWatched);
		initialValues.put(OBSERVED_BITRATE, observedBitRate);



		return initialValues;

	}
	 private static boolean prewarnedOfFileSize = false;
	 /**
	  * Defaults equal the minimums: 5242880 is 5 MiB and 8388608 is 8 MiB.
	  */
	 private static long softFileLimitation = 5242880L;
	 private static long hardFileLimitation = 8388608L;

	 static final long minSoftFileLimitation = 5*1024*1024;
	 static final long maxSoftFileLimitation = 10*1024*1024;

	 static final long minHardFileLimitation = 8*1024*1024;
	 static final long maxHardFileLimitation = 16*1024*1024;
}
