/*
 * Wraps one SQLite database file, opened read-write from the app's database directory, behind a
 * lazily created shared instance. It offers reads and bulk writes for the city, area, province,
 * medicine, diagnosis and industry tables. Each write method runs in one transaction: it clears
 * rows, inserts each bean through a build*Values helper, and copies the new row id back into the
 * bean through getLastId. Most list queries map cursor columns by position, so they depend on the
 * table's column order. The nested classes and trailing constants supply the table and column
 * names spliced into the SQL.
 */
package com.torviza.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torviza.bean.Area;
import com.torviza.bean.City;
import com.torviza.bean.Diagonsis;
import com.torviza.bean.Identity;
import com.torviza.bean.Medicine;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 公共数据库管理类，使用内置数据库db_uu_pub.db
 */
public class PublicDataBaseManager {

	/**
	 * The shared instance. It is created by the first getInstance call and reused afterwards, so
	 * the database opened then is the one every caller uses.
	 */
	private static PublicDataBaseManager dbm;
	private SQLiteDatabase db = null;

	private static final String DBNAME = "db_uu_pub.db";
	/**
	 * Holds the context from the latest getInstance call. The constructor reads it, so it must be
	 * set before the instance is built.
	 */
	private static Context mContext;

	private String dbPath;

	private PublicDataBaseManager() {
		// With only OPEN_READWRITE and no create flag, the file must already exist at this path
		// inside the app's database directory.
		this.dbPath = mContext.getDatabasePath(DBNAME).getPath();
		db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);

		if (db == null) {
			System.out.println("数据库获取失败!!!!");
		}
	}

	/**
	 * The context is stored on every call, but only the first call builds the instance. Later
	 * contexts do not reopen or move the database.
	 */
	public static PublicDataBaseManager getInstance(Context context) {
		mContext = context;
		if (dbm == null) {
			dbm = new PublicDataBaseManager();
		}
		return dbm;
	}

	/**
	 * dbm is not cleared here, so getInstance afterwards returns this same instance with its
	 * closed handle.
	 */
	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * Returns an open cursor over every row, newest _id first, or null when db is null. The caller
	 * must close it. tableName is spliced into the SQL as given.
	 */
	public Cursor queryAllData(String tableName) {
		Cursor c = null;
		if (db == null) {
			System.out.println("db==null");
		} else {
			c = db.rawQuery("select * from " + tableName + " order by _id desc", null);
		}
		return c;
	}

	/**
	 * Returns null when db is null and "" when no row has this name. Otherwise it returns column 1
	 * of the last matching row as text: if two rows match, the second row's value is returned.
	 */
	public String queryAreaid(String city) {
		String areaid = null;
		if (db == null) {
			System.out.println("db==null");
		} else {
			String sql = "select * from table_areaid_f where namecn = ?";
			Cursor c = db.rawQuery(sql, new String[] { city });
			// This is set only once the query runs, so callers can tell a missing database (null)
			// from no match ("").
			areaid = "";
			while (c.moveToNext()) {
				areaid = String.valueOf(c.getInt(1));
			}
			c.close();
		}
		return areaid;
	}

	/**
	 * Inserts one city in its own transaction. The rowid from getLastId is returned and also set
	 * on the bean; it is -1 when the id query yields no row.
	 */
	public int insert(City city) {
		int id = -1;
		db.beginTransaction();
		try {
			ContentValues values = buildCityValues(city);
			db.insert(Citys.TABLE_NAME, null, values);
			// This runs on the same connection right after the insert and inside the transaction,
			// so last_insert_rowid refers to this row.
			id = getLastId(Citys.TABLE_NAME);
			if (id != -1) {
				city.setId(id);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return id;
	}

	/**
	 * Replaces the whole city table with the list. endTransaction rolls back unless
	 * setTransactionSuccessful was reached, so if any insert throws, the delete is undone as well.
	 */
	public void insertList(List<City> city) {

		db.beginTransaction();
		try {
			db.delete(Citys.TABLE_NAME, null, null);

			for (City cit : city) {
				ContentValues values = buildCityValues(cit);
				db.insert(Citys.TABLE_NAME, null, values);
				int id = getLastId(Citys.TABLE_NAME);
				if (id != -1) {
					cit.setId(id);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Does the same replace-all for the medicine table. Every row's mptype comes from that bean's
	 * current extend type.
	 */
	public void insertMedicineList(List<Medicine> medicine) {

		db.beginTransaction();
		try {
			db.delete(Drugs.TABLE_NAME, null, null);

			for (Medicine med : medicine) {
				ContentValues values = buildMedicineValues(med);
				db.insert(Drugs.TABLE_NAME, null, values);
				int id = getLastId(Drugs.TABLE_NAME);
				if (id != -1) {
					med.setId(id);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Does the same replace-all for the diagnosis table, giving each bean its new rowid.
	 */
	public void insertDiagonsisList(List<Diagonsis> dias) {

		db.beginTransaction();
		try {
			db.delete(Diagnosi.TABLE_NAME, null, null);

			for (Diagonsis dia : dias) {
				ContentValues values = buildDiagonsisValues(dia);
				db.insert(Diagnosi.TABLE_NAME, null, values);
				int id = getLastId(Diagnosi.TABLE_NAME);
				if (id != -1) {
					dia.setId(id);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 清空该类型的药品，并以指定类型写入列表
	 * 
	 * @param medicines
	 * @param type
	 */
	public void insertList(List<Medicine> medicines, int type) {
		// Only rows of this type are deleted. Each bean's extend type is overwritten with type
		// before its values are built. For example, type 2 clears every mptype=2 row and writes
		// the list back as type 2, leaving rows of other types untouched.
		db.beginTransaction();
		try {
			db.delete(Drugs.TABLE_NAME, Drugs.MP_TYPE + " = ?", new String[] { String.valueOf(type) });

			for (Medicine medicine : medicines) {
				medicine.setExtendType(type);
				ContentValues values = buildMedicineValues(medicine);
				db.insert(Drugs.TABLE_NAME, null, values);
				int id = getLastId(Drugs.TABLE_NAME);
				if (id != -1) {
					medicine.setId(id);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * Returns null for a null bean. _id is not put, so SQLite assigns it, and getLastId reads it
	 * back.
	 */
	private ContentValues buildMedicineValues(Medicine med) {
		if (med == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put(Drugs.MP_NAME, med.getMpName());
		values.put(Drugs.MP_ID, med.getMpId());
		values.put(Drugs.MP_TYPE, med.getExtendType());
		values.put(Drugs.MPDESC, med.getMpDesc());
		values.put(Drugs.PINYIN, med.getPinyin());
		return values;
	}

	private ContentValues buildDiagonsisValues(Diagonsis dias) {
		if (dias == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put(Diagnosi.IC_ID, dias.getIcId());
		values.put(Diagnosi.IC_NAME, dias.getIcName());
		values.put(Diagnosi.ICDESC, dias.getIcDesc());
		values.put(Diagnosi.PINYIN, dias.getPinyin());
		return values;
	}

	/**
	 * last_insert_rowid() ignores the table, but the FROM clause yields one row per table row, all
	 * with the same value; only the first is read. Right after an insert the table has a row, so
	 * -1 comes back only if the table is empty.
	 */
	private int getLastId(String tableName) {
		int id = -1;
		Cursor cursor = db.rawQuery("select last_insert_rowid() from " + tableName, null);
		if (cursor.moveToFirst()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}

	private ContentValues buildCityValues(City city) {
		if (city == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put(Citys.CITY_ID, city.getCityId());
		values.put(Citys.CITY_NAME, city.getCityName());
		values.put(Citys.PROVINCE_ID, city.getProvinceId());
		values.put(Citys.PINYIN, city.getPinyin());
		return values;
	}

	/**
	 * Returns the medicines of one mptype sorted by pinyin ascending. Positions 0–5 are read as
	 * _id, mpid, mpname, mpdesc, pinyin and mptype, so the table must keep that column order.
	 */
	public List<Medicine> queryAllMedicine(int typeid) {
		System.out.println("----------chaxun");
		Cursor c = db.rawQuery("select * from " + Drugs.TABLE_NAME + " where " + Drugs.MP_TYPE + " = " + typeid + " ORDER BY " + Drugs.PINYIN + " ASC", null);
		List<Medicine> medicines = new ArrayList<Medicine>();
		while (c.moveToNext()) {
			int _id = c.getInt(0);
			int mpId = c.getInt(1);
			String mpName = c.getString(2);
			String mpDesc = c.getString(3);
			String pinyin = c.getString(4);
			int mpType = c.getInt(5);

			System.out.println("----------" + mpId);
			// The constructor takes the type before mpId.
			Medicine medicine = new Medicine(_id, mpType,mpId, mpName, mpDesc, pinyin);
			medicines.add(medicine);
		}
		c.close();
		return medicines;
	}

	/**
	 * Uses the same positional mapping as the typed overload, but across all types.
	 */
	public List<Medicine> queryAllMedicine() {
		System.out.println("----------chaxun");
		Cursor c = db.rawQuery("select * from " + Drugs.TABLE_NAME + " ORDER BY " + Drugs.PINYIN + " ASC", null);
		List<Medicine> medicines = new ArrayList<Medicine>();
		while (c.moveToNext()) {
			int _id = c.getInt(0);
			int mpId = c.getInt(1);
			String mpName = c.getString(2);
			String mpDesc = c.getString(3);
			String pinyin = c.getString(4);
			int mpType = c.getInt(5);
			System.out.println("----------" + mpName);
			Medicine medicine = new Medicine(_id,mpType, mpId, mpName, mpDesc, pinyin);
			medicines.add(medicine);
		}
		c.close();
		return medicines;
	}

	/**
	 * Positions 0–5 are read as _id, icid, icname, icdesc, iccode and pinyin. The constructor
	 * takes the code before the name.
	 */
	public List<Diagonsis> queryDiagnosis() {
		Cursor c = db.rawQuery("select * from " + Diagnosi.TABLE_NAME + " ORDER BY " + Diagnosi.PINYIN + " ASC", null);
		List<Diagonsis> diagonsis = new ArrayList<Diagonsis>();
		while (c.moveToNext()) {
			int _id = c.getInt(0);
			int icId = c.getInt(1);
			String icName = c.getString(2);
			String icDesc = c.getString(3);
			String icCode = c.getString(4);
			String pinyin = c.getString(5);

			Diagonsis dia = new Diagonsis(_id, icId, icCode, icName, icDesc, pinyin);
			diagonsis.add(dia);
		}
		c.close();
		return diagonsis;
	}

	/**
	 * Returns null when db is null; otherwise it returns a list, empty if the table has no rows.
	 * Column 0 is read and discarded.
	 */
	public List<Identity> queryProvinceList() {
		List<Identity> list = null;
		if (db != null) {
			String sql = "select * from " + Province.TABLE_NAME;
			Cursor c = db.rawQuery(sql, null);
			list = new ArrayList<Identity>();
			while (c.moveToNext()) {
				c.getInt(0);
				int provinceId = c.getInt(1);
				String provinceName = c.getString(2);
				String pinyin = c.getString(3);

				Identity d = new Identity();
				d.setPinyin(pinyin);
				d.setProvinceId(provinceId);
				d.setProvinceName(provinceName);
				list.add(d);
			}
		}
		return list;
	}

	/**
	 * 
	 * 获取市列表
	 */
	public List<City> queryCityList(int provinceId) {
		// Pinyin is read from column 1, the city id from column 3 and the name from column 4. Each
		// bean's provinceId is the argument, not a value read from the row.
		List<City> list = null;
		if (db != null) {
			String sql = "select * from " + Citys.TABLE_NAME;
			sql += " where " + Citys.PROVINCE_ID + "=" + provinceId;
			Cursor c = db.rawQuery(sql, null);
			list = new ArrayList<City>();
			while (c.moveToNext()) {
				String pinyin = c.getString(1);
				c.getInt(2);
				int cityId = c.getInt(3);
				String cityName = c.getString(4);
				City city = new City();
				city.setCityId(cityId);
				city.setCityName(cityName);
				city.setPinyin(pinyin);
				city.setProvinceId(provinceId);
				list.add(city);
			}
		}
		return list;
	}

	/**
	 * Area rows use a different layout from cities: pinyin at column 0, area id at 2 and name at
	 * 3. Each bean's cityId is the argument.
	 */
	public List<Area> queryAreasList(int cityId) {
		List<Area> list = null;
		if (db != null) {
			String sql = "select * from " + Areas.TABLE_NAME;
			sql += " where " + Areas.CITY_ID + "=" + cityId;
			Cursor c = db.rawQuery(sql, null);
			list = new ArrayList<Area>();
			while (c.moveToNext()) {
				String pinyin = c.getString(0);
				c.getInt(1);
				int areaId = c.getInt(2);
				String areaName = c.getString(3);
				Area a = new Area();
				a.setAreaId(areaId);
				a.setAreaName(areaName);
				a.setCityId(cityId);
				a.setPinyin(pinyin);
				list.add(a);
			}
		}
		return list;
	}

	/**
	 * Returns null when db is null or nothing matches. If several rows match, the last name read
	 * wins.
	 */
	public String queryProvinceName(int provinceId) {
		String provinceName = null;
		if (db != null) {
			String sql = "select " + Province.PROVINCE_NAME + " from " + Province.TABLE_NAME;
			sql += " where " + Province.PROVINCE_ID + "=" + provinceId;
			Cursor c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				provinceName = c.getString(0);
			}
		}
		return provinceName;
	}

	/**
	 * Returns null when db is null or no city has this id. If several rows match, the last one
	 * wins.
	 */
	public String queryCityName(int cityId) {
		String cityName = null;
		if (db != null) {
			String sql = "select " + Citys.CITY_NAME + " from " + Citys.TABLE_NAME;
			sql += " where " + Citys.CITY_ID + "=" + cityId;
			Cursor c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				cityName = c.getString(0);
			}
		}
		return cityName;
	}

	public String queryAreasName(int areaId) {
		String areasName = null;
		if (db != null) {
			String sql = "select " + Areas.AREA_NAME + " from " + Areas.TABLE_NAME;
			sql += " where " + Areas.AREA_ID + "=" + areaId;
			Cursor c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				areasName = c.getString(0);
			}
		}
		return areasName;
	}

	/**
	 * Returns a cursor with the province and cityname columns for one city code, or null when db
	 * is null. The caller must close it.
	 */
	public Cursor queryProvinceAndCity(String cityid) {
		String sql = "select " + CL_PROVINCE + ", " + CL_CITY_NAME;
		sql += " from " + TABLE_CITY_LIST;
		sql += " where " + CL_CITY_CODE + " = ?";
		Cursor cursor = null;
		if (db != null) {
			cursor = db.rawQuery(sql, new String[] { String.valueOf(cityid) });
		}
		return cursor;
	}

	/**
	 * Returns a cursor over every industry row, or null when db is null. The caller must close it.
	 */
	public Cursor queryIndustryList() {
		String sql = "select * from " + TABLE_INDUSTRY;
		Cursor cursor = null;
		if (db != null) {
			cursor = db.rawQuery(sql, null);
		}
		return cursor;
	}

	/**
	 * 根據id查找行業名稱
	 * 
	 * @param id
	 * @return
	 */
	public String queryIndustry(long id) {
		// Returns "" when no row matches. On a match the name is appended to "", so a null name
		// becomes the text "null".
		String sql = "select * from " + TABLE_INDUSTRY + " where " + INDUSTRY_ID + "=?";
		Cursor cursor = null;
		String industryName = "";
		cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		if (cursor.moveToFirst()) {
			industryName += cursor.getString(cursor.getColumnIndex(INDUSTRY_NAME));
		}
		cursor.close();
		return industryName;
	}

	/**
	 * 根據名稱查找行業id
	 * 
	 * @param industry
	 * @return
	 */
	public long queryIndustry(String industry) {
		// Returns -1 when no industry has exactly this name; otherwise it returns the id from the
		// first matching row.
		String sql = "select * from " + TABLE_INDUSTRY + " where " + INDUSTRY_NAME + "=?";
		Cursor cursor = null;
		long industryid = -1;
		cursor = db.rawQuery(sql, new String[] { String.valueOf(industry) });
		if (cursor.moveToFirst()) {
			industryid = cursor.getLong(cursor.getColumnIndex(INDUSTRY_ID));
		}
		cursor.close();
		return industryid;
	}
	
	// 城市信息表 table_city
	public static class Citys {
		/**
		 * Column names used by the city insert and query methods. TABLE_CITY_LIST below names this
		 * same table.
		 */
		public final static String TABLE_NAME = "table_city";
		public final static String PINYIN = "pinyin";
		public final static String CITY_ID = "cityid";
		public final static String CITY_NAME = "cityname";
		public final static String PROVINCE_ID = "provinceid";
		public final static String CREATE_DATE = "createdate";
	}

	/**
	 * Column names for area lookups. The positional reads in queryAreasList assume pinyin comes
	 * first in the table.
	 */
	public static class Areas {
		public final static String TABLE_NAME = "table_area";
		public final static String PINYIN = "pinyin";
		public final static String CITY_ID = "cityid";
		public final static String AREA_NAME = "areaname";
		public final static String AREA_ID = "areaid";
		public final static String CREATE_DATE = "createdate";
	}

	public static class Diagnosi {
		public final static String TABLE_NAME = "table_ic";

		public final static String IC_ID = "icid";
		public final static String IC_NAME = "icname";
		public final static String ICDESC = "icdesc";
		public final static String IC_CODE = "iccode";
		public final static String PINYIN = "pinyin";
		public final static String CREATE_DATE = "createdate";
	}

	public static class Drugs {
		public final static String TABLE_NAME = "table_medicine";
		public final static String MP_NAME = "mpname";
		public final static String MPDESC = "mpdesc";
		public final static String MP_ID = "mpid";
		public final static String MP_TYPE = "mptype";
		public final static String PINYIN = "pinyin";
		public final static String CREATE_DATE = "createdate";
	}

	public static class Hospitals {
		public final static String TABLE_NAME = "table_hospital";
		public final static String HOSPITAL_NAME = "hospitalname";
		public final static String HOSPITAL_ID = "hospitalid";
		public final static String CITY_ID = "cityid";
		public final static String HOSPITALDESC = "hospitaldesc";
		public final static String PINYIN = "pinyin";
		public final static String CREATE_DATE = "createdate";
	}

	public static class Depts {
		public final static String TABLE_NAME = "table_dept";
		public final static String DEPT_NAME = "deptname";
		public final static String HOSPITAL_ID = "hospitalid";
		public final static String DEPTDESC = "deptdesc";
		public final static String DEPT_ID = "deptid";
		public final static String CREATE_DATE = "createdate";
	}

	public static class Jobtitles {
		public final static String TABLE_NAME = "table_jobtitle";
		public final static String JOB_NAME = "jobname";
		public final static String JOB_ID = "jobid";
		public final static String CREATE_DATE = "createdate";
	}

	// 省份信息表 table_province
	public static class Province {
		public final static String TABLE_NAME = "table_province";
		public final static String PROVINCE_NAME = "provincename";
		public final static String PINYIN = "pinyin";
		public final static String PROVINCE_ID = "provinceid";
		public final static String CREATE_DATE = "createdate";
	}

	/**
	 * Names for the industry table and the city-list query. CL_CITY_CODE and CL_CITY_NAME equal
	 * Citys.CITY_ID and CITY_NAME.
	 */
	public final static String TABLE_INDUSTRY = "table_industry";// 行业
	public final static String INDUSTRY_ID = "industryid";// 行业id
	public final static String INDUSTRY_NAME = "industryname";// 行业
	public final static String INDUSTRY_TYPE = "industrytype";
	public final static String INDUSTRY_PINYIN = "pinyin";// 拼音
	public final static String INDUSTRY_PARENT_CODE = "parentcode";
	public final static String TABLE_CITY_LIST = "table_city";// 城市列表
	public final static String CL_CITY_CODE = "cityid";
	public final static String CL_CITY_NAME = "cityname";
	public final static String CL_PROVINCE = "province";
	public final static String TABLE_DEMAND_TYPE = "table_demand_type";// 需求类别
	public final static String DT_ID = "demandtypeid";
	public final static String DT_NAME = "demandtypename";

}
