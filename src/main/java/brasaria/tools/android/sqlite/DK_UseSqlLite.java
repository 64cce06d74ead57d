/*
 * Wraps one SQLiteDatabase handle for opening, querying, inserting, updating and deleting, plus
 * file-level rename, backup and delete of database files. The handle can be opened in two ways.
 * One is through DK_DataBaseHelper under the app's database directory. The other is by path on
 * external storage, with its own version check. The drop-table list must be set with
 * setDropTableName before either open for it to take effect. Every data method uses the handle
 * left by the last open, so an open must come first and CloseDB ends the session.
 */
package brasaria.tools.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import brasaria.tools.android.logs.Logs;

public class DK_UseSqlLite {
	
	private SQLiteDatabase dk_sqllitedatabase = null;
	private Context dk_context = null;
	public  static final String TAG = "brasaria_db";
	
	private DK_DataBaseHelper dk_databasehelper = null;
	/**
	 * Names of the tables dropped when the stored schema version differs from the requested one;
	 * it is handed to the helper at open time.
	 */
	private String[] dk_droptable_name = null;
	private File file_path = null;
	private File file_db = null;
	
	public DK_UseSqlLite(Context context)
	{
		dk_context = context;
	}
	
	public void OpenWriteDB(String db_name, int version, String[][] db_info)
	{
		dk_databasehelper = new DK_DataBaseHelper(dk_context, db_name, null, version, db_info);		
		// The helper only sees the list as it stands now, so a later setDropTableName call does
		// not reach this helper.
		dk_databasehelper.setDropTableName(dk_droptable_name);
		dk_sqllitedatabase = dk_databasehelper.getWritableDatabase();
	}
	
	public void OpenReadDB(String db_name, int version, String[][] db_info)
	{	
		dk_databasehelper = new DK_DataBaseHelper(dk_context, db_name, null, version, db_info);		
		dk_databasehelper.setDropTableName(dk_droptable_name);
		dk_sqllitedatabase = dk_databasehelper.getReadableDatabase();		
	}
	
	public void OpenDBFromSD(String db_path, String db_name, int version, String[][] db_info)
	{
		try
		{
			// The directory and the name are joined by plain concatenation, so db_path must start
			// and end with a separator, for example "/app/db/" plus "data.db".
			String path = Environment.getExternalStorageDirectory().toString()+db_path;
			file_path = new File(path);
			
			Logs.i(TAG,"path + db_name   ==   " +path + db_name);
			file_db = new File(path + db_name);
			
			if (!file_path.exists()) 
			{
				// 创建数据库文件存放路径
				file_path.mkdirs();			
			} 
			
			boolean iscreatetable = false;
			if (!file_db.exists()) 
			{
				// 若数据库文件不存在，则创建之
				try 
				{
					file_db.createNewFile();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
					Logs.e(TAG, "CreateNewFile is Error");
				}
			}
			
			// A file just created by createNewFile is empty, and SQLite then reports user_version
			// 0.
			dk_sqllitedatabase = SQLiteDatabase.openOrCreateDatabase(file_db, null);
			int oldversion = dk_sqllitedatabase.getVersion();
			
			Logs.i(TAG,"oldversion  ==  "+oldversion);
			// A fresh file with version 3 gives 0 != 3, so the drop list runs and the tables are
			// created. If the requested version is 0, a fresh file matches and no tables are
			// created.
			if(oldversion != version)
			{
				iscreatetable = true;
				if(dk_droptable_name != null)
				{
					for(int i = 0; i < dk_droptable_name.length; i ++)
					{
						String sql = "drop table if exists " + dk_droptable_name[i];
						dk_sqllitedatabase.execSQL(sql);
					}
				}
			}		
			
			if(db_info != null && dk_sqllitedatabase != null && iscreatetable)
			{	
				// The version is stored before the tables are created, and a failed create is only
				// logged. A partial schema therefore still counts as current on the next open. If
				// db_info is null, the version is never stored, so every open repeats the drops.
				dk_sqllitedatabase.setVersion(version);
				
				for(int i = 0; i < db_info.length; i ++)
				{				
					try 
					{
						String sql = "create table " + db_info[i][0] + " (" + db_info[i][1] + ");"; 
						
			            dk_sqllitedatabase.execSQL(sql);
					}
					catch (SQLException e)
					{
						Logs.e(TAG, "create table["+i+"] is Fail, e == "+e);
					}
		         }
			}
		}catch(Exception e)
		{
			Logs.e(TAG, "openOrCreateDatabase is Error, e == "+e);
			throw e;
		}
	}

	public void setDropTableName(String[] droptablename)
	{
		dk_droptable_name = droptablename;
	}

	public void CloseDB()
	{
		// The raw handle is closed before the helper. For helper-opened databases, the helper's
		// close then finds it already closed.
		if(dk_sqllitedatabase != null)
		{
			if(dk_sqllitedatabase.isOpen())
				dk_sqllitedatabase.close();
			
			dk_sqllitedatabase = null;
		}
		
		if(dk_databasehelper != null)
		{
			dk_databasehelper.close();
			dk_databasehelper = null;
		}
	}
	
	public Cursor QueryDB(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit)
	{
		Cursor cursor = null;
		
		
		try
		{
			// Returns null instead of throwing on failure, so callers must check for null and
			// close any returned cursor.
			cursor = dk_sqllitedatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		}catch(Exception e)
		{
			Logs.e(TAG, "QueryDB is fail, e == "+e);
		}
		
		return cursor;
	}
	
	public Cursor RawQueryDB(String sql)
	{
		Cursor cursor = null;
		
		try
		{
			// No bind arguments are passed, so any values must already be inside the SQL text.
			cursor = dk_sqllitedatabase.rawQuery(sql,null);
		}catch(Exception e)
		{
			Logs.e(TAG, "RawQueryDB is fail, e == "+e);
		}
		
		return cursor;
	}
	
	public long AddDatatoDB(ContentValues contentvalues, String tablename)
	{
		long id = -1;
        
		dk_sqllitedatabase.beginTransaction();
		try
		{
			id = dk_sqllitedatabase.insert(tablename, null, contentvalues);
			// insert reports a failure by returning -1 rather than throwing, so the transaction is
			// still committed, with nothing written.
			dk_sqllitedatabase.setTransactionSuccessful();
			if(id == -1)
				Logs.e(TAG, "Add data is fail,id == "+id);
		        
		}catch(Exception e)
		{
			id = -1;
			Logs.e(TAG, "Exception, e == "+e);
		}finally
		{
			dk_sqllitedatabase.endTransaction();
		}
		
		return id;
	}
	
	public boolean AddDatastoDB(List<ContentValues> lstContentValues, String tablename)
	{	
		boolean addSuccess = true;
		
		dk_sqllitedatabase.beginTransaction();
		try
		{
			int count = lstContentValues.size();
			for(int i = 0; i < count; i++){
				// a failed insert leaves the transaction uncommitted
				if(dk_sqllitedatabase.insert(tablename, null, lstContentValues.get(i)) < 0){
					// The return happens inside try, so finally still calls endTransaction and
					// every row inserted earlier from this list is rolled back. An empty list
					// commits nothing and returns true.
					return false;
				}
			}
			
			dk_sqllitedatabase.setTransactionSuccessful();
		}catch(Exception e)
		{
			addSuccess = false;
			Logs.e(TAG, "Exception, e == "+e);
		}finally
		{
			dk_sqllitedatabase.endTransaction();
		}
		
		return addSuccess;
	}
	

	public boolean DeleteDataFromDB(String sql)
	{
		boolean bDelete = true;
		
		try
		{
			dk_sqllitedatabase.execSQL(sql);
		}catch(Exception e)
		{
			bDelete = false;
			Logs.e(TAG, "DeleteDataFromDB, Exception e == "+e);
		}
		
		return bDelete;
	}
	
	public boolean DeleteDataFromDB(String tablename, String key, String data)
	{
		boolean bDelete = true;
						
		try
		{
			String selectionArgs[] = {data};
			// A match on zero rows is reported as false, the same as an error.
			int rows = dk_sqllitedatabase.delete(tablename, key+"=?", selectionArgs);
			
			if(rows <= 0)
				bDelete = false;
		}catch(Exception e)
		{
			bDelete = false;
			Logs.e(TAG, "DeleteDataFromDB is fail,Exception e == "+e);
		}
		
		return 	bDelete;
	}
	
	public boolean DeleteDataFromDB(String tablename, String key, String data[])
	{
		boolean bDelete = false;

		try
		{
			// The selection has a single placeholder, so the array is expected to hold exactly one
			// value.
			int rows = dk_sqllitedatabase.delete(tablename, key+"=?", data);
			if(rows > 0)
				bDelete = true;
		}catch(Exception e)
		{
			Logs.e(TAG, "DeleteDataFromDB is fail, Exception e == "+e);
		}
		
		return bDelete;
	}
	
	public boolean UpdateDataFromDB(String tablename, String key, String olddata, ContentValues contentvalues)
	{
		boolean bUpdate = true;
		try
		{
			// Every row whose key column equals olddata receives the same values. False means
			// either no row matched or an exception occurred.
			int rows = dk_sqllitedatabase.update(tablename, contentvalues, key+"=?", new String[] {olddata});
			if(rows <= 0)
				bUpdate = false;
			
		}catch(Exception e)
		{
			bUpdate = false;
			Logs.e(TAG, "UpdateDataFromDB is fail, Exception e == "+e);
		}
		return bUpdate;		
	}
	
	public String[] GetDBName()
	{
		// Lists the file names in the app's private database directory.
		String DBName[] = dk_context.databaseList();
		
		for(int i = 0; i < DBName.length; i ++)
		{
			Logs.i(TAG, "DBName = " + DBName[i]);
		}
		
		return DBName;
	}
	
	//重命名数据库，参数为文件名
	public boolean ReNameDB(String oldDBname, String newDBname)
	{
		File f = dk_context.getDatabasePath(oldDBname);
		
		Logs.i(TAG, "oldDBname AbsolutePath ===  "+f.getAbsolutePath());
		
		File rf = dk_context.getDatabasePath(newDBname);
		
		Logs.i(TAG, "newDBname AbsolutePath ===  "+rf.getAbsolutePath());
		
		// Only the main database file is renamed, and it should be closed first. renameTo returns
		// false when the source is missing.
		boolean bRename = f.renameTo(rf);
		if(bRename)
		{
			Logs.i(TAG, "ReNameDB is OK");
		}
		else
		{
			Logs.i(TAG, "ReNameDB is Fail");
		}
		
		return bRename;
	}
	
	//备份数据库，参数为文件名
	public boolean BackUpDB(String oldDBname, String backupDBname)
	{
		boolean bOk = true;
		
		FileInputStream fis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		File old_f = null;
		File back_f = null;
		
		old_f = dk_context.getDatabasePath(oldDBname);
		back_f = dk_context.getDatabasePath(backupDBname);
		
		String path = back_f.getAbsolutePath();
		
		try
		{
			fis = new FileInputStream(old_f);
			fos = new FileOutputStream(path);
			bos = new BufferedOutputStream(fos);
			// Copies in 128-byte chunks. read returns -1 at end of file, which the check for
			// values <= 0 ends on.
			byte[] buf = new byte[128];
			int numread = 0;
			
			while(true)
			{
				numread = fis.read(buf);
				if(numread <= 0)
					break;
				else
				{
					bos.write(buf, 0, numread);
				}
			}
			
			// Closing the buffered stream flushes its last bytes before the file stream closes.
			// The finally block closes again on every path.
			bos.close();
			fos.close();
		}catch(Exception e)
		{
			bOk = false;
			Logs.e(TAG, "BackUpDB is Fail, e == "+e);
		}finally
		{
			try
			{
				if(fis != null)
					fis.close();
				if(fos != null)
					fos.close();
			}catch(IOException e)
			{
				Logs.e(TAG, "BackUpDB close is Fail, e == "+e);
			}
		}
		
		return bOk;
	}
	
	public void OperateSQL(String sql)
	{
		// Unlike the other helpers, this has no catch, so SQL errors reach the caller.
		dk_sqllitedatabase.execSQL(sql);
	}

	public boolean DeleteTable(String table)
	{
		boolean bDelete = true;
		
		try
		{
			String sql = "drop table if exists " + table;
			
			dk_sqllitedatabase.execSQL(sql);
		}catch(Exception e)
		{
			bDelete = false;
			Logs.e(TAG, "DeleteTable is fail, e == "+e);
		}
		
		return bDelete;
	}
	
	public boolean DeleteDB(String dbname)
	{
		boolean bdelete = false;
		
		try
		{
			// deleteDatabase resolves the name inside the app's database directory, not external
			// storage.
			bdelete = dk_context.deleteDatabase(dbname);
			if(bdelete)
			{
				Logs.i(TAG, "DeleteDB is OK,name == "+dbname);
			}
			else
			{
				Logs.i(TAG, "DeleteDB is fail,name == "+dbname);
			}
		}catch(Exception e)
		{
			bdelete = false;
			Logs.e(TAG, "DeleteDB is fail, e == "+e);
		}
		
		return bdelete;
	}
	
	public boolean DeleteDBFromSD(String dbname)
	{
		boolean bdelete = true;
		File file_db = null;
		
		if(dbname == null)
		{
			Logs.e(TAG, "DeleteDBFromSD is fail,name == "+dbname);
			bdelete = false;
		}
		else
		{
			// dbname is used as a full path, not joined with the external storage directory.
			file_db = new File(dbname);
			if(file_db.exists())
			{
				bdelete = file_db.delete();
			}
			
			// A file that does not exist leaves bdelete true, so it is reported as deleted.
			if(bdelete)
			{
				Logs.i(TAG, "DeleteDBFromSD is OK,name == "+dbname);
			}
			else
			{
				Logs.i(TAG, "DeleteDBFromSD is fail,name == "+dbname);
			}
		}
		
		
		return bdelete;
	}
}
