/*
 * Holds one static flag that marks a score request as in progress.
 */
package brasaria.android.ranklist;

public class Brasaria_RankListCode {
	/** 积分请求进行中 */
	public static boolean isScore = false;
}
