/*
 * Dialog listing saved accounts by user name. Tapping a row passes its index, name and password to
 * the caller's callback and closes the dialog, while cancel only closes it. The layout, row layout
 * and view ids are looked up by name when the dialog is created. The account list is fetched once
 * in onCreate.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_GetResId;

/**
 * 已保存账号下拉列表，选中一个账号后回填并关闭
 */
public class Brasaria_Authority_Account_PullList extends Dialog {
	private Context mContext;
	private PullList_Touch_callback mTouch_callback;

	public interface PullList_Touch_callback {
		public void onTouch(int index, String account, String pwd);
	}

	public Brasaria_Authority_Account_PullList(Context context, PullList_Touch_callback callback, int theme) {
		super(context, theme);
		mContext = context;
		mTouch_callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_pulllist", "layout"));
		// Rows are built from this list in order, so a clicked position indexes the same entry; it
		// is final so the click listener can reach it.
		final List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(mContext, false, true);
		List<String> names = new ArrayList<String>();
		for (Brasaria_UserInfo info : mUserList) {
			names.add(info.getUserName());
		}
		ListView listView = (ListView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_pulllistview", "id"));
		// ArrayAdapter puts each user name into the named text view inside every row layout.
		listView.setAdapter(new ArrayAdapter<String>(mContext,
				Brasaria_GetResId.GetId(mContext, "brasaria_pulllist_adapter", "layout"),
				Brasaria_GetResId.GetId(mContext, "brasaria_pulllist_name", "id"), names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Brasaria_UserInfo info = mUserList.get(position);
				// The callback runs before dismiss, so the caller receives the account while the
				// dialog is still showing.
				mTouch_callback.onTouch(position, info.getUserName(), info.getUserPwd());
				dismiss();
			}
		});
		Button cancel = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_pulllist_cancel", "id"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
