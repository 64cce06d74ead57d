/*
 * Builds and rebuilds an SQLite schema through SQLiteOpenHelper from rows of {table name, column
 * definitions}. On first creation, each row becomes a create statement. On a version change, the
 * tables named through setDropTableName are dropped and onCreate runs again.
 */
package brasaria.tools.android.sqlite;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import brasaria.tools.android.logs.Logs;

public class DK_DataBaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Row i is {name, columns}; for example {"user", "id integer primary key, name text"} gives
	 * create table user (id integer primary key, name text);.
	 */
	private String dk_dbinfo[][] = null;
	private String[] dk_droptable_name = null;
	
    public DK_DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, String[][] dbinfo) 
    {
    	super(context, name, factory, version);
        
        dk_dbinfo = dbinfo;
    }
    
	@Override
	public void onCreate(SQLiteDatabase sqldb) 
	{
		if(dk_dbinfo != null)
		{
			for(int i = 0; i < dk_dbinfo.length; i ++)
			{
				try 
				{
					String sql = "create table " + dk_dbinfo[i][0] + " (" + dk_dbinfo[i][1] + ");";
		            sqldb.execSQL(sql);
				}
				catch (SQLException sqle)
				{
					Logs.e("info","create table["+i+"] is Fail");					
					
					
					// Stops at the first failing table, so the rows after it are never created.
					return ;
				}
	         }
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqldb, int oldVersion, int newVersion) 
	{
		// With no drop list set, a version change leaves the existing schema untouched.
		if(dk_droptable_name != null)
		{
			
			for(int i = 0; i < dk_droptable_name.length; i ++)
			{
				String sql = "drop table if exists " + dk_droptable_name[i];
		        sqldb.execSQL(sql);
			}
			onCreate(sqldb);
		}
	}
	
	public void setDropTableName(String[] droptablename)
	{
		dk_droptable_name = droptablename;
	}

}
