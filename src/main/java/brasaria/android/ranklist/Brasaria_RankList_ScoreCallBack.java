/*
 * Game-side result of submitting a score: success, or a failure code.
 */
package brasaria.android.ranklist;

/**
 * 提交积分的回调，由游戏实现
 */
public interface Brasaria_RankList_ScoreCallBack {
	public void Brasaria_ScoreSuccess();

	public void Brasaria_ScoreFail(int code);
}
