/*
 * Parses a prop id and pack id from JSON, returning null when either key is missing.
 */
package brasaria.android.info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 道具信息
 */
public class PropInfo {
	public String propId;
	public String packId;

	/**
	 * @return null 表示数据不完整
	 */
	public static PropInfo praseToPropInfo(JSONObject json) {
		// json must not be null, because only JSONException is caught.
		PropInfo info = new PropInfo();
		try {
			info.propId = json.getString("propId");
			info.packId = json.getString("packId");
		} catch (JSONException e) {
			return null;
		}
		return info;
	}
}
