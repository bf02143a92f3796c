/*
 * A CommonTabPageFragment whose only change is the menu id, GlobalConfig.MENUID_JCSP as a string.
 */
package com.prirovik.framework.yuedu;

import com.prirovik.framework.newuc.CommonTabPageFragment;
import com.prirovik.framework.util.GlobalConfig;

/**
 * 阅读 · 精彩书评
 */
public class ShuPingFragment extends CommonTabPageFragment {

	@Override
	public String getMenuId() {
		return String.valueOf(GlobalConfig.MENUID_JCSP);
	}
}
