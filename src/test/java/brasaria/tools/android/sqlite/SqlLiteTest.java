/*
 * Creates table T with column a at version 1, then reopens the database at version 2 with T listed
 * for dropping and redefined with a and b. An insert into b then succeeds, which needs the new
 * schema.
 */
package brasaria.tools.android.sqlite;

import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentValues;

@RunWith(RobolectricTestRunner.class)
public class SqlLiteTest {
	@Test
	public void newVersionRecreatesTheDroppedTables() {
		DK_UseSqlLite db = new DK_UseSqlLite(RuntimeEnvironment.getApplication());
		db.OpenWriteDB("upgrade.db", 1, new String[][] {{"T", "a text"}});
		db.CloseDB();
		db.setDropTableName(new String[] {"T"});
		db.OpenWriteDB("upgrade.db", 2, new String[][] {{"T", "a text, b text"}});
		ContentValues values = new ContentValues();
		values.put("b", "x");
		// AddDatatoDB returns -1 when the insert fails, for example when column b is missing.
		assertNotEquals(-1, db.AddDatatoDB(values, "T"));
		db.CloseDB();
	}
}
