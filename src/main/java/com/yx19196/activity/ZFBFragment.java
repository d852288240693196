/*
 * Payment tab that looks up "to_zfb_hint" and "fragment_zfb" by name and passes them with "RMB" to
 * BaseFragment.setContent.
 */
package com.yx19196.activity;

import com.yx19196.base.BaseFragment;

public class ZFBFragment extends BaseFragment{
	
	@Override
	protected void setContent() {
		int stringRes = getActivity().getResources().getIdentifier("to_zfb_hint", "string", getActivity().getPackageName());
		int contentLayoutId = getActivity().getResources().getIdentifier("fragment_zfb", "layout", getActivity().getPackageName());
		
		
		
		setContent(stringRes, contentLayoutId, "RMB");
		
	}
	

}
