/*
 * Base fragment for order-detail pages. onCreateView first calls the subclass's setContent(),
 * which must call setContent(hint, layout, currency) to supply the layout and text. It then
 * inflates the layout and fills text views, found by resource name, from the "orderInfo" object in
 * the fragment arguments. The detail button toggles a detail panel and keeps the selection state
 * of the button and a line image in step.
 */
package com.yx19196.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx19196.bean.OrderInfoVo;

public abstract class BaseFragment extends Fragment {

	private int mLayoutResId;
	private boolean mIsVisible;
	private ImageView mImgDetailLine;
	protected View mView;
	private String mCurrency;
	private int mHintResId;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps the instance across configuration changes, so fields such as mIsVisible and
		// mCurrency are kept.
		setRetainInstance(true);
	}

	/**
	 * Called from onCreateView before inflating. The implementation must set mLayoutResId through
	 * the three-argument overload, or inflate receives 0.
	 */
	protected abstract void setContent();

	/**
	 * 子类要关联的布局ID
	 * 
	 */
	protected void setContent(int mHintResId, int layoutResId, String currency) {
		this.mHintResId = mHintResId;
		this.mLayoutResId = layoutResId;
		this.mCurrency = currency;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContent();
		// Inflated without a parent, so the layout's root layout parameters are not applied from a
		// container.
		mView = inflater.inflate(mLayoutResId, null);
		Bundle bundle = getArguments();
		// getArguments() must hold a Serializable OrderInfoVo under "orderInfo". The views are
		// filled before the detail-line image is looked up.
		setOrderData(bundle);

		int detailLineId = getActivity().getResources().getIdentifier(
				"frag_detail_line", "id", getActivity().getPackageName());
		mImgDetailLine = (ImageView) mView.findViewById(detailLineId);
		// The panel starts visible, so the first click on the detail button hides it.
		mIsVisible = true;
		return mView;
	}

	/**
	 * 
	 * @param bundle
	 *            从activtiy传过来的值
	 */
	protected void setOrderData(Bundle bundle) {
		OrderInfoVo orderInfoVo = (OrderInfoVo) bundle
				.getSerializable("orderInfo");
		int hintId = getActivity().getResources().getIdentifier(
				"frag_tv_order_hint", "id", getActivity().getPackageName());
		int typeId = getActivity().getResources().getIdentifier(
				"frag_order_detail_tv_type", "id",
				getActivity().getPackageName());
		int detailBtnId = getActivity().getResources().getIdentifier(
				"frag_btn_detail", "id", getActivity().getPackageName());
		int amountId = getActivity().getResources().getIdentifier(
				"frag_order_detail_tv_amount", "id",
				getActivity().getPackageName());
		int userId = getActivity().getResources().getIdentifier(
				"frag_order_detail_tv_user", "id",
				getActivity().getPackageName());
		int goodsId = getActivity().getResources().getIdentifier(
				"frag_order_detail_tv_goods", "id",
				getActivity().getPackageName());

		TextView tvHint = (TextView) mView.findViewById(hintId);
		TextView tvAmount = (TextView) mView.findViewById(amountId);
		TextView tvType = (TextView) mView.findViewById(typeId);
		TextView tvUser = (TextView) mView.findViewById(userId);
		TextView tvGoods = (TextView) mView.findViewById(goodsId);
		Button btnDetailButton = (Button) mView.findViewById(detailBtnId);
		btnDetailButton.setOnClickListener(DetailOnClickListener);
		tvType.setText(mCurrency);
		// mHintResId is passed as a string resource id, so it must refer to a string resource.
		tvHint.setText(mHintResId);
		tvAmount.setText(orderInfoVo.getAmount());
		tvUser.setText(orderInfoVo.getUserName());
		tvGoods.setText(orderInfoVo.getProductName());

	}

	private View.OnClickListener DetailOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View btnDetail) {
			int relaId = getActivity().getResources().getIdentifier(
					"frag_rela_detail", "id", getActivity().getPackageName());
			RelativeLayout relaDetail = (RelativeLayout) mView
					.findViewById(relaId);
			// The first click hides the panel, selects the button and deselects the line image.
			// The second click reverses all three and sets mIsVisible back to true.
			if (mIsVisible) {
				relaDetail.setVisibility(View.GONE);
				btnDetail.setSelected(true);
				mImgDetailLine.setSelected(false);
				mIsVisible = false;
			} else {
				relaDetail.setVisibility(View.VISIBLE);
				btnDetail.setSelected(false);
				mImgDetailLine.setSelected(true);
				mIsVisible = true;
			}

		}
	};

}
