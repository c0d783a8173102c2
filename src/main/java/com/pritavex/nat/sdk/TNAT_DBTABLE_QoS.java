package com.pritavex.nat.sdk;

import android.content.ContentValues;

/**
 * Column names for the QoS table. Each record is one QoS test (or passive reading): 37 values
 * in the order of the table's columns.
 */
class TNAT_DBTABLE_QoS {
	protected static final String TAG = "TNAT_DBTABLE_QoS";

	// Constant Values
	protected static final String DATABASE_TABLE = TNAT_DB_Tables.DATABASE_TABLE_QOS;

	private static final String[] COLUMNS = {"CID", "Q0", "Q1", "Q2", "Q3", "Q4", "Q5", "Q6", "T1", "T2", "T3", "T4",
			"T5", "T6", "T10", "CD", "TQ11", "TQ12", "TQ13", "TQ14", "TQ15", "TQ16", "TQ17", "TQ18", "TQ19", "TQ20",
			"TQ21", "TQ22", "TQ23", "TQ24", "TQ25", "TQ26", "TQ27", "TQ28", "TQ29", "TQ30", "TQ31"};

	/**
	 * Build the values of a QoS record
	 * @return The content values of the record
	 */
	protected static ContentValues createContentValues(int cid, long q0, double q1, double q2, String q3, int q4,
			int q5, String q6, String t1, String t2, long t3, long t4, long t5, long t6, String t10, long cd,
			String tq11, int tq12, long tq13, double tq14, double tq15, int tq16, long tq17, long tq18, long tq19,
			int tq20, int tq21, int tq22, int tq23, int tq24, long tq25, long tq26, int tq27, long tq28, String tq29,
			String tq30, String tq31) {
		Object[] values = {cid, q0, q1, q2, q3, q4, q5, q6, t1, t2, t3, t4, t5, t6, t10, cd, tq11, tq12, tq13, tq14,
				tq15, tq16, tq17, tq18, tq19, tq20, tq21, tq22, tq23, tq24, tq25, tq26, tq27, tq28, tq29, tq30, tq31};
		ContentValues initialValues = new ContentValues();
		for (int i = 0; i < COLUMNS.length; i++) {
			Object v = values[i];
			if (v instanceof Integer) {
				initialValues.put(COLUMNS[i], (Integer) v);
			} else if (v instanceof Long) {
				initialValues.put(COLUMNS[i], (Long) v);
			} else if (v instanceof Double) {
				initialValues.put(COLUMNS[i], (Double) v);
			} else {
				initialValues.put(COLUMNS[i], (String) v);
			}
		}
		return initialValues;
	}
}
