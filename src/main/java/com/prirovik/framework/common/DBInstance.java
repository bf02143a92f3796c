/*
 * A process-wide store for Collect records with reference-counted access to DBHelper. Each public
 * method is synchronized and calls getCollectDao, which counts one user and re-creates the helper
 * if it was closed. Its finally block calls closeDb, which closes the helper once the count drops
 * to zero. Because each call is balanced in this way, the helper is in effect opened and closed
 * around every operation. Failures are logged or printed, and the caller gets null or false
 * instead of an exception.
 */
package com.prirovik.framework.common;

import android.content.Context;

import com.prirovik.framework.bean.Collect;
import com.prirovik.framework.util.LogUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class DBInstance {
	private static final String TAG = "DBInstance";
	private DBHelper mDBHelper;
	private Context mContext;

	/**
	 * Counts open uses. registerDb raises it and closeDb lowers it; at zero or below the helper is
	 * released.
	 */
	private int mReference = 0;

	private DBInstance(Context context) {
		this.mContext = context.getApplicationContext();
		mDBHelper = new DBHelper(mContext);
	}

	private static DBInstance INSTANCE;

	/**
	 * Only the first caller's context is used, and it is reduced to the application context.
	 */
	public static DBInstance getInstance(Context context) {

		synchronized (DBInstance.class) {
			if (INSTANCE == null) {
				INSTANCE = new DBInstance(context);
			}
			return INSTANCE;
		}
	}

	private Dao<Collect, String> getCollectDao() throws SQLException {
		// Counting comes before getDao, so closeDb in the callers' finally blocks stays balanced
		// even when getDao throws.
		registerDb();
		return mDBHelper.getCollectDao();
	}
	private synchronized void registerDb() {
		mReference++;
		if (mDBHelper == null) {
			mDBHelper = new DBHelper(mContext);
		}
	}

	private synchronized void closeDb() {
		mReference--;
		if (mReference <= 0 && mDBHelper != null) {
			mDBHelper.close();
			mDBHelper = null;
		}
	}

	public synchronized List<Collect> getAllCollects() {
		try {
			Dao<Collect, String> dao = getCollectDao();
			return dao.queryForAll();
		} catch (SQLException e) {
			LogUtils.i(TAG, e.getMessage());
		} finally {
			closeDb();
		}
		// Reached only after an SQLException, so null means a failed read, not an empty table.
		return null;
	}

	public synchronized boolean addCollect(Collect collect) {
		boolean result = false;
		try {
			Dao<Collect, String> dao = getCollectDao();
			if (dao.createIfNotExists(collect) != null) {
				result = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDb();
		}
		return result;
	}

	public synchronized boolean addCollects(List<Collect> collects) {
		try {

			final Dao<Collect, String> dao = getCollectDao();

			for (final Collect collect : collects) {
				// Each record is its own batch task. createIfNotExists returns an existing row for
				// a duplicate id, so a duplicate is not an error. The first exception stops the
				// loop, and rows already added stay stored.
				dao.callBatchTasks(new Callable<Collect>() {

					@Override
					public Collect call() throws Exception {
						return dao.createIfNotExists(collect);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeDb();
		}
		return true;
	}

	public synchronized boolean isCollect(String url) {
		boolean result = false;
		try {
			Dao<Collect, String> dao = getCollectDao();
			// The key comes from Collect.getIdByUrl, so the check works from a URL alone.
			if (dao.queryForId(Collect.getIdByUrl(url)) != null) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDb();
		}
		return result;
	}

	public synchronized boolean deleteCollect(Collect collect) {
		boolean result = true;
		try {
			Dao<Collect, String> dao = getCollectDao();
			int deleted = dao.deleteById(collect.getId());
			// Success means exactly one row removed. A missing id gives 0 and so false.
			if (deleted != 1) {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeDb();
		}
		return result;
	}
}
