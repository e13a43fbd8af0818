/*
 * Keeps pending in-app transactions in one SQLite table so they last until removed. open builds
 * the shared helper that getInstance hands out, so open must run first; MunerisHelper.init calls
 * it. Rows are added one per transaction, read back together in id order, and deleted one at a
 * time by id. onCreate makes the table the first time a readable or writable database is asked
 * for.
 */
package com.rennovex.muneris;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The pending in-app transactions, kept in SQLite until the game has awarded them.
 */
public class MunerisInappDatabaseHelper extends SQLiteOpenHelper {
	private static final String TABLE = "transactions";
	/**
	 * Replaced by each open call; null before the first one.
	 */
	private static MunerisInappDatabaseHelper instance;

	private MunerisInappDatabaseHelper(Context context) {
		super(context, "muneris_inapp.db", null, 1);
	}

	public static void open(Context context) {
		instance = new MunerisInappDatabaseHelper(context);
	}

	public static MunerisInappDatabaseHelper getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps SQLite from reusing the id of a deleted row, so an old id can't
		// match a newer transaction.
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, currency TEXT, currencyType TEXT, "
				+ "paymentGateway TEXT, transactionTimeStamp TEXT, awardCurrencyType TEXT, displayMsg TEXT, productId TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long addTransaction(MunerisInappTransactionModel model) {
		ContentValues values = new ContentValues();
		values.put("currency", model.currency);
		values.put("currencyType", model.currencyType);
		values.put("paymentGateway", model.paymentGateway);
		values.put("transactionTimeStamp", model.transactionTimeStamp);
		values.put("awardCurrencyType", model.awardCurrencyType);
		values.put("displayMsg", model.displayMsg);
		values.put("productId", model.productId);
		// Returns the new row id, or -1 if the insert fails; model.id is left unchanged.
		return getWritableDatabase().insert(TABLE, null, values);
	}

	public ArrayList<MunerisInappTransactionModel> getAllPendingTransactions() {
		ArrayList<MunerisInappTransactionModel> transactions = new ArrayList<MunerisInappTransactionModel>();
		// No selection, so every row is read; ordering by id gives insertion order.
		Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
		while (cursor.moveToNext()) {
			MunerisInappTransactionModel model = new MunerisInappTransactionModel();
			model.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
			model.currency = cursor.getString(cursor.getColumnIndexOrThrow("currency"));
			model.currencyType = cursor.getString(cursor.getColumnIndexOrThrow("currencyType"));
			model.paymentGateway = cursor.getString(cursor.getColumnIndexOrThrow("paymentGateway"));
			model.transactionTimeStamp = cursor.getString(cursor.getColumnIndexOrThrow("transactionTimeStamp"));
			model.awardCurrencyType = cursor.getString(cursor.getColumnIndexOrThrow("awardCurrencyType"));
			model.displayMsg = cursor.getString(cursor.getColumnIndexOrThrow("displayMsg"));
			model.productId = cursor.getString(cursor.getColumnIndexOrThrow("productId"));
			transactions.add(model);
		}
		cursor.close();
		return transactions;
	}

	public int deleteTransaction(long id) {
		// Returns the number of rows removed: 1, or 0 when no row has that id.
		return getWritableDatabase().delete(TABLE, "id = ?", new String[] { String.valueOf(id) });
	}
}
