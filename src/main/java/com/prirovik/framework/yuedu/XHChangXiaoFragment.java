/*
 * Same as CommonTabPageFragment except the menu id, taken from GlobalConfig.MENUID_CXB as text.
 */
package com.prirovik.framework.yuedu;

import com.prirovik.framework.newuc.CommonTabPageFragment;
import com.prirovik.framework.util.GlobalConfig;

/**
 * 阅读 · 畅销榜
 */
public class XHChangXiaoFragment extends CommonTabPageFragment {

	@Override
	public String getMenuId() {
		return String.valueOf(GlobalConfig.MENUID_CXB);
	}
}
