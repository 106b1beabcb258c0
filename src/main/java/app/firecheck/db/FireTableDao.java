/*
 * Keeps locally saved fire checks in the FireTable SQLite table, with one text column per section
 * of a check plus id, type and a time stamp. TableDao builds the table from getColumns and
 * getTableName and supplies the database field used here. Callers pass and receive string maps
 * keyed by column name, rows are found by id and type together, and each write runs in its own
 * transaction.
 */
package app.firecheck.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.store2.TableDao;

import java.util.HashMap;
import java.util.Map;

public class FireTableDao extends TableDao {

	/**
	 * Each key is both a column name and the map key callers must use, so renaming one changes the
	 * stored schema and every caller's map.
	 */
	private final String tableName = "FireTable";
	private final String idKey = "id";
	private final String typeKey = "type";
	private final String baseInfoKey = "baseinfo";
	private final String safetyKey = "safety";
	private final String fireKey = "fire";
	private final String personKey = "person";
	private final String riskKey = "risk";
	private final String deviceKey = "device";
	private final String picKey = "pic";
	private final String timeKey = "time";

	public FireTableDao(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> getColumns() {
		Map<String, String> colsMap = new HashMap<String, String>();
		colsMap.put(idKey, "text");
		colsMap.put(typeKey, "text");
		colsMap.put(baseInfoKey, "text");
		colsMap.put(safetyKey, "text");
		colsMap.put(fireKey, "text");
		colsMap.put(personKey, "text");
		colsMap.put(riskKey, "text");
		colsMap.put(deviceKey, "text");
		colsMap.put(picKey, "text");
		colsMap.put(timeKey, "text");
		return colsMap;
	}

	/**
	 * A key missing from params is stored as NULL. Returns the new row id, or -1 when the insert
	 * fails; in that case the transaction ends without being marked successful.
	 */
	public long insertRecord(Map<String, String> params) {
		database.beginTransaction();
		ContentValues values = new ContentValues();
		values.put(idKey, params.get(idKey));
		values.put(typeKey, params.get(typeKey));
		values.put(baseInfoKey, params.get(baseInfoKey));
		values.put(safetyKey, params.get(safetyKey));
		values.put(fireKey, params.get(fireKey));
		values.put(personKey, params.get(personKey));
		values.put(riskKey, params.get(riskKey));
		values.put(deviceKey, params.get(deviceKey));
		values.put(picKey, params.get(picKey));
		values.put(timeKey, params.get(timeKey));
		long result = database.insert(tableName, null, values);
		if (result != -1)
			database.setTransactionSuccessful();
		database.endTransaction();
		return result;
	}

	/**
	 * Reads only the first row matching both id and type. The map stays empty when no row matches,
	 * and a caught exception leaves it empty or partly filled, so callers should test for missing
	 * keys.
	 */
	public Map<String, String> queryRecord(Map<String, String> params) {
		database.beginTransaction();
		Map<String, String> result = new HashMap<String, String>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select * from " + tableName
					+ " where id=? and type=?",
					new String[] { params.get(idKey), params.get(typeKey) });
			if (cursor.moveToFirst()) {
				int id = cursor.getColumnIndex(idKey);
				int type = cursor.getColumnIndex(typeKey);
				int baseinfo = cursor.getColumnIndex(baseInfoKey);
				int safety = cursor.getColumnIndex(safetyKey);
				int fire = cursor.getColumnIndex(fireKey);
				int person = cursor.getColumnIndex(personKey);
				int risk = cursor.getColumnIndex(riskKey);
				int device = cursor.getColumnIndex(deviceKey);
				int pic = cursor.getColumnIndex(picKey);
				int time = cursor.getColumnIndex(timeKey);
				result.put(idKey, cursor.getString(id));
				result.put(typeKey, cursor.getString(type));
				result.put(baseInfoKey, cursor.getString(baseinfo));
				result.put(safetyKey, cursor.getString(safety));
				result.put(fireKey, cursor.getString(fire));
				result.put(personKey, cursor.getString(person));
				result.put(riskKey, cursor.getString(risk));
				result.put(deviceKey, cursor.getString(device));
				result.put(picKey, cursor.getString(pic));
				result.put(timeKey, cursor.getString(time));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			// The transaction is marked successful even after an exception, since this method only
			// reads.
			database.setTransactionSuccessful();
			database.endTransaction();
		}
		return result;
	}

	/**
	 * field must be a column name, and its value is read from params under that same name; time is
	 * rewritten with it. For example, field "risk" with id 7 and type 1 updates only risk and time
	 * on rows where id is '7' and type is '1'. String.valueOf turns a missing id or type into the
	 * text "null".
	 */
	public void updateField(Map<String, String> params, String field) {
		ContentValues values = new ContentValues();
		values.put(field, params.get(field));
		values.put(timeKey, params.get(timeKey));
		database.beginTransaction();
		database.update(tableName, values, idKey + "=? and " + typeKey + "=?",
				new String[] { String.valueOf(params.get(idKey)),
						String.valueOf(params.get(typeKey)) });
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * Removes every row with that id and type, and does nothing when none match.
	 */
	public void deleteRecord(Map<String, String> params) {
		database.beginTransaction();
		database.delete(tableName, idKey + "=? and " + typeKey + "=?",
				new String[] { String.valueOf(params.get(idKey)),
						String.valueOf(params.get(typeKey)) });
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * Deletes the records whose time lies more days back than the given value.
	 */
	public void deleteExpired(Map<String, String> params) {
		// Here params time holds a number of days, not a time stamp: with "30", a row stamped 40
		// days ago gives a difference of 40, which exceeds 30, so it is deleted. A time julianday
		// cannot read gives NULL, so that row is kept; julianday('now') is in UTC.
		database.beginTransaction();
		database.delete(tableName, "julianday('now')-julianday(" + timeKey
				+ ")>CAST(? AS REAL)", new String[] { params.get(timeKey) });
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	@Override
	protected String getTableName() {
		return tableName;
	}
}
