/*
 * Shows the saved login accounts as rows in the login screen's drop-down and turns taps on a row
 * into messages for the screen's Handler. A tap on the name sends what 1 and a tap on the delete
 * image sends what 2, each with the row position under "selIndex". The adapter reads the list but
 * never changes it, so the Handler's owner must update the list when an account is removed.
 * Layouts and view ids are looked up by name at run time, so they must exist under the activity's
 * package name.
 */
package com.yx19196.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx19196.bean.UserLoginInfoVo;

import java.util.List;

/**
 * 登录界面下拉框中的历史账号
 *
 */
public class OptionsAdapter extends BaseAdapter {

	private YXLoginActivity activity;
	private Handler handler;
	private List<UserLoginInfoVo> list;

	public OptionsAdapter(YXLoginActivity activity, Handler handler, List<UserLoginInfoVo> list) {
		this.activity = activity;
		this.handler = handler;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated, and its two views cached in the tag, only when no recycled
		// convertView is passed in; otherwise the cached views are reused.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(activity.getResources()
					.getIdentifier("option_item", "layout", activity.getPackageName()), null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(activity.getResources()
					.getIdentifier("item_text", "id", activity.getPackageName()));
			holder.imageView = (ImageView) convertView.findViewById(activity.getResources()
					.getIdentifier("del_image", "id", activity.getPackageName()));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both listeners are set again on every call, so a recycled row reports its current
		// position rather than the one it was first built for.
		holder.textView.setText(list.get(position).getUserName());
		// 选中账号
		holder.textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage(1, position);
			}
		});
		// 删除账号
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage(2, position);
			}
		});
		return convertView;
	}

	/**
	 * The Handler runs the message on its own looper, so the screen sees the tap only after that
	 * looper runs.
	 */
	private void sendMessage(int what, int position) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putInt("selIndex", position);
		msg.setData(data);
		msg.what = what;
		handler.sendMessage(msg);
	}
}
