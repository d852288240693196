/*
 * Shows the user's 龙币 balance on the payment screen and reports it to the host activity.
 * setContent reads the OrderInfoVo from the arguments, and onActivityCreated queries the balance
 * once and wires a refresh button to query again. searchLb sends the signed request off the UI
 * thread. A successful result updates the balance label and calls checkBalance on the activity.
 */
package com.yx19196.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yx19196.base.BaseFragment;
import com.yx19196.base.Constant;
import com.yx19196.base.Util;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.LBBalanceResponseVo;
import com.yx19196.bean.OrderInfoVo;
import com.yx19196.utils.Utils;
import com.yx19196.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class LBFragment extends BaseFragment {

	private OrderInfoVo orderInfo; //订购信息
	private TextView mTvBalance;

	@Override
	protected void setContent() {
		Bundle data = getArguments();
		// The arguments must carry a serializable "orderInfo"; its username is the account that
		// searchLb queries.
		orderInfo = (OrderInfoVo) data.getSerializable("orderInfo");
		int str = getActivity().getResources().getIdentifier("to_lb_hint", "string", getActivity().getPackageName());
		int layout = getActivity().getResources().getIdentifier("fragment_lb", "layout", getActivity().getPackageName());
		setContent(str, layout, "龙币");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		int lbRefresh = getActivity().getResources().getIdentifier("lb_btn_refresh", "id", getActivity().getPackageName());
		int lbBalance = getActivity().getResources().getIdentifier("lb_tv_balance", "id", getActivity().getPackageName());
		mTvBalance = (TextView) getView().findViewById(lbBalance);
		searchLb();
		Button btnSearch = (Button) getView().findViewById(lbRefresh);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchLb();
			}
		});
	}
	
	/**
	 * The host activity must implement this, since searchLb casts getActivity() to it when a
	 * balance arrives.
	 */
	public interface ILbBalance{
		void checkBalance(float balance);
	}
	
	private void searchLb() {
		// A new dialog is made for each query, so each refresh shows and dismisses its own.
		final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setMessage("正在查询龙币余额!");
		new AsyncTask<String, Integer, HttpPostResultVo>() {
			@Override
			protected void onPreExecute() {
				loadingDialog.show();
			}

			@Override
			protected HttpPostResultVo doInBackground(String... params) {
				ApplicationInfo appInfo = null;
				try {
					// PID and PKEY come from the manifest meta-data; if the lookup fails, both
					// stay empty and the request is still sent.
					appInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
				String PID = "", PKEY = "";
				if(appInfo != null){
					PID = appInfo.metaData.get("PID").toString();
					PKEY = appInfo.metaData.get("PKEY").toString();
				}
				String currentTime = Utils.getCurrentTime();
				Map<String, String> orderParams = new HashMap<String, String>();
				// The flag is the MD5 of username, time, PID and PKEY concatenated in that order;
				// PKEY itself is not among the posted fields, only username, pid, time and flag.
				String flag = Util.md5(orderInfo.getUserName() + currentTime + PID + PKEY);
				orderParams.put("username", orderInfo.getUserName());
				orderParams.put("pid", PID);
				orderParams.put("time", currentTime);
				orderParams.put("flag", flag);
				HttpPostResultVo result =  YXHttpPost.getAsyncHttpRequest(orderParams, "https://ucapi.vendor.example/Api/getUserCoin", getActivity());
				return result;
			}

			@Override
			protected void onPostExecute(HttpPostResultVo result) {
				// The dialog is dismissed first so it closes even when the fragment has already
				// been detached.
				loadingDialog.dismiss();
				if (getActivity() == null) { // 查询返回前已离开支付界面
					return;
				}
				if (result != null && result.getResultCode() == Constant.LOADEDMESSAGE) {
					Gson gson = new Gson();
					LBBalanceResponseVo response = null;
					try {
						response = gson.fromJson(result.getResultContent(), LBBalanceResponseVo.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (response != null) {
						// The long coin count is shown as text and widened to float for
						// checkBalance.
						long balance = response.getCoin();
						mTvBalance.setText(balance+"");
						((ILbBalance)getActivity()).checkBalance(balance);
					} else {
						Toast.makeText(getActivity(), "查询龙币失败，请到网页上进行查询！", Toast.LENGTH_SHORT).show();
					}
				} else if (result != null) {
					Toast.makeText(getActivity(), result.getResultContent(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "查询龙币失败，请到网页上进行查询！", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

}
