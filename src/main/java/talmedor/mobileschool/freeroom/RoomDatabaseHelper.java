package talmedor.mobileschool.freeroom;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the room SQLite database, copying it from assets first if needed
 */
public final class RoomDatabaseHelper {
	Context context;
	String dbPath;
	String dbDirPath;

	public RoomDatabaseHelper(Context context) {
		this.context = context;
		// The copy lives under the files directory, not in the APK assets, because opening needs a
		// real file path.
		this.dbPath = context.getFilesDir().getAbsolutePath()
				+ "/assets/jsdmb.db";
		this.dbDirPath = context.getFilesDir().getAbsolutePath()
				+ "/assets/";
	}

	public final SQLiteDatabase openDatabase(Context context) {
		// Database path in the app's files directory
		System.out.println("filePath:" + dbPath);
		File file = new File(dbPath);

		SQLiteDatabase rdb = null;
		// Exist
		if (file.exists())
			rdb = SQLiteDatabase.openOrCreateDatabase(file, null);
		else {
			// Create the directory
			boolean dirCreated = false;
			File destDir = new File(dbDirPath);
			if (!destDir.exists()) {
				// mkdir creates one level only, so the files directory itself must exist.
				dirCreated = destDir.mkdir();// create
			}
			if (dirCreated) {
				System.out.println("创建成功");
			} else {
				System.out.println("创建失败");
			}

			// Open asset as stream
			InputStream is;
			try {
				is = context.getAssets().open("jsdmb.db");
				// Transfer stream to local file
				FileOutputStream fos = new FileOutputStream(file);
				// Byte array
				byte[] buffer = new byte[1024];
				int len = 0;
				// read returns -1 at end of stream, which stops the copy.
				while ((len = is.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
				}
				fos.flush();
				fos.close();
				is.close();
				// Open SQLite file
				System.out.println("filePath:" + dbPath);
				rdb = SQLiteDatabase.openOrCreateDatabase(file, null);
			} catch (IOException e) {
				e.printStackTrace();
				// 删除复制了一半的文件，下次重新复制
				file.delete();
			}
		}
		return rdb;
	}
}
