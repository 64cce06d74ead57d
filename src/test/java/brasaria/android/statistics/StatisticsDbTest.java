/*
 * Walks Brasaria_StatisticsDb_Option's log rows through their whole life. Rows are added under
 * state "0", read back per state as string arrays, moved to state "1" by id, and then deleted by
 * id.
 */
package brasaria.android.statistics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class StatisticsDbTest {
	@Test
	public void logsMoveFromAddedToSendingAndAreDeleted() {
		Context context = RuntimeEnvironment.getApplication();
		// A state with no rows gives null, not an empty array.
		assertNull(Brasaria_StatisticsDb_Option.queryStatisticsInfo(context, "0"));
		Brasaria_StatisticsDb_Option.addStatisticsInfo("0", "lauch", "{\"time\":\"t\"}", "0", context);
		Brasaria_StatisticsDb_Option.addStatisticsInfo("7", "role-login", "{}", "0", context);

		String[][] added = Brasaria_StatisticsDb_Option.queryStatisticsInfo(context, "0");
		assertEquals(2, added.length);
		// Each row is the generated id followed by the first three add arguments, in order. The
		// state argument is not part of the row.
		assertArrayEquals(new String[] {added[0][0], "0", "lauch", "{\"time\":\"t\"}"}, added[0]);
		assertEquals("role-login", added[1][2]);

		// Moving one id to "1" leaves one row under "0" and makes the moved row readable under
		// "1".
		Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(context, new String[] {added[0][0]}, "1");
		assertEquals(1, Brasaria_StatisticsDb_Option.queryStatisticsInfo(context, "0").length);
		assertEquals("lauch", Brasaria_StatisticsDb_Option.queryStatisticsInfo(context, "1")[0][2]);

		// Deleting by id works on rows in any state.
		Brasaria_StatisticsDb_Option.deleteStatisticsInfoMore(context, new String[] {added[0][0], added[1][0]});
		assertNull(Brasaria_StatisticsDb_Option.queryStatisticsInfo(context, "0"));
		assertNull(Brasaria_StatisticsDb_Option.queryStatisticsInfo(context, "1"));
	}
}
