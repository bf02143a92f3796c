/*
 * An ORMLite helper for the SQLite file pingyuan_data.db, holding a single Collect table. The
 * table is created on first open, and the Collect DAO is built lazily and cached until close.
 */
package com.prirovik.framework.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prirovik.framework.bean.Collect;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DBHelper extends OrmLiteSqliteOpenHelper {

	public static final String DATABASE_NAME = "pingyuan_data.db";
	public static final int DATABASE_VERSION = 1;

	/**
	 * The cached DAO. It is cleared in close so it never outlives the connection it was built on.
	 */
	private Dao<Collect, String> mCollectDao;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Collect.class);
		} catch (SQLException e) {
			// A failure is only logged, so the database opens with no Collect table and later
			// queries fail.
			Log.e(DBHelper.class.getName(), "Unable to create datbases", e);
		}
	}

	/**
	 * Left empty, so raising DATABASE_VERSION changes no schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

	}

	public Dao<Collect, String> getCollectDao() throws SQLException {
		if (mCollectDao == null) {
			mCollectDao = getDao(Collect.class);
		}
		return mCollectDao;
	}

	@Override
	public void close() {
		super.close();
		mCollectDao = null;
	}

}
