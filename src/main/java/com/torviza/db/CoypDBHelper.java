/*
 * createDataBase has to run before anything opens the database by this name. It returns at once if
 * the target exists; otherwise it streams the asset in 8 KB chunks into a side file and renames
 * that file into place.
 */
package com.torviza.db;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 首次启动时把内置的公共数据库 assets/db_uu_pub.db 复制到应用的数据库目录
 */
public class CoypDBHelper {

	private static final String DBNAME = "db_uu_pub.db";
	private final Context context;

	public CoypDBHelper(Context context) {
		this.context = context;
	}

	public void createDataBase() throws IOException {
		File db = context.getDatabasePath(DBNAME);
		// Existence is the only check, so a file already present, even an older one, is never
		// replaced.
		if (db.exists()) {
			return;
		}
		// Creates the databases directory, which may not exist yet before any database has been
		// opened.
		db.getParentFile().mkdirs();
		File part = new File(db.getPath() + ".part");// 复制完才改名：中断的复制不会留下残缺的数据库
		try (InputStream in = context.getAssets().open(DBNAME);
				OutputStream out = new FileOutputStream(part)) {
			byte[] buf = new byte[8192];
			// read returns -1 at end of stream; the loop stops on any value not above zero.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
		}
		// Runs only after try-with-resources has closed both streams, so the file being renamed
		// holds the complete copy.
		part.renameTo(db);
	}
}
