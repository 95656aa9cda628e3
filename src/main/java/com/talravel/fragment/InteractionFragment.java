/*
 * Shows three child fragments in a FragmentTabHost and switches among them from a bottom radio
 * group. onCreateView inflates the layout, then initView registers one tab per entry of fragments
 * and maps each radio button to a tab index.
 */
package com.talravel.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.talravel.R;

public class InteractionFragment extends BaseFragment {

	private String mContent = "";

	private FragmentTabHost mTabHost;// tab切换

	private RadioGroup mTabRg;

	private View view;

	/**
	 * Array order fixes tab indices 0 to 2, which the radio listener hardcodes, so reordering or
	 * adding classes needs a matching switch change.
	 */
	private final Class fragments[] = { InteractionSurveyFragment.class,
			InteractionLegalFragment.class, InteractionClueFragment.class };

	public static InteractionFragment newInstance(String content) {
		InteractionFragment fragment = new InteractionFragment();
		fragment.mContent = content;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_interaction, container, false);
		initView();
		return view;
	}

	private void initView() {

		mTabHost = (FragmentTabHost) view
				.findViewById(R.id.tabhost_fragment_interaction);
		// The child fragment manager nests the tab fragments inside this fragment; setup must
		// precede addTab.
		mTabHost.setup(getActivity(), getChildFragmentManager(),
				R.id.realtabcontent_fragment_interaction);
		int count = fragments.length;
		for (int i = 0; i < count; i++) {
			// Each tab's tag and indicator are its index as text, e.g. "1" for the legal fragment.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(String.valueOf(i))
					.setIndicator(String.valueOf(i));
			mTabHost.addTab(tabSpec, fragments[i], null);
		}
		mTabRg = (RadioGroup) view
				.findViewById(R.id.view_interaction_bottom_radioGroup);
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_interaction_bottom_survey:
					mTabHost.setCurrentTab(0);
					break;
				case R.id.rb_interaction_bottom_legal:
					mTabHost.setCurrentTab(1);
					break;
				case R.id.rb_interaction_bottom_clues:
					mTabHost.setCurrentTab(2);
					break;
				// Unknown ids leave the current tab unchanged.
				default:
					break;
				}
			}
		});
		// Shows the survey tab first without changing which radio button is checked.
		mTabHost.setCurrentTab(0);
	}
}
