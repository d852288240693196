/*
 * Payment tab that looks up "to_yl_hint" and "fragment_yl" by name and passes them with "RMB" to
 * BaseFragment.setContent.
 */
package com.yx19196.activity;

import com.yx19196.base.BaseFragment;

public class YlFragment extends BaseFragment{
	
	

	@Override
	protected void setContent() {

		int stringRes = getActivity().getResources().getIdentifier("to_yl_hint", "string", getActivity().getPackageName());
		int contentLayoutId = getActivity().getResources().getIdentifier("fragment_yl", "layout", getActivity().getPackageName());
		
		setContent(stringRes, contentLayoutId, "RMB");
	}
	
	
}
