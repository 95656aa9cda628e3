/*
 * Base fragment giving subclasses a host activity cast to BaseActivity and an empty-string check.
 */
package com.talravel.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.talravel.activity.BaseActivity;
import com.talravel.utils.StringUtils;

public class BaseFragment extends Fragment{
	
		
	public View mView;
	
	/**
	 * Returns null when the fragment is detached.
	 */
	public BaseActivity getMyActivity(){
		return (BaseActivity) getActivity();
	}
	
	public boolean isNullString(String imgUrl){
		return StringUtils.isEmpty(imgUrl);
	}
	
	
}
