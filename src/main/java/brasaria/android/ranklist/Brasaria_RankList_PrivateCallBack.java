/*
 * Internal rank list result, success or failure, each with a response object.
 */
package brasaria.android.ranklist;

import org.json.JSONObject;

/**
 * 排行榜内部请求回调
 */
public interface Brasaria_RankList_PrivateCallBack {
	public void GetSuccess(JSONObject response);

	public void GetFail(JSONObject response);
}
