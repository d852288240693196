/*
 * Supplies the card payment tab: looks up its layout and hint string by name at runtime and passes
 * them, labelled "RMB", to the base fragment.
 */
package com.yx19196.activity;

import com.yx19196.base.BaseFragment;

public class CardFragment extends BaseFragment {

	@Override
	protected void setContent() {
		int layout = getActivity().getResources().getIdentifier("fragment_card", "layout", getActivity().getPackageName());
		int str = getActivity().getResources().getIdentifier("to_card_hint", "string", getActivity().getPackageName());
		setContent(str, layout, "RMB");
	}
	
}
