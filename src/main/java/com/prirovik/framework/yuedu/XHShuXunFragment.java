/*
 * Inherits CommonTabPageFragment whole and returns GlobalConfig.MENUID_XHSX, as a string, for the
 * menu id.
 */
package com.prirovik.framework.yuedu;

import com.prirovik.framework.newuc.CommonTabPageFragment;
import com.prirovik.framework.util.GlobalConfig;

/**
 * 阅读 · 新华书讯
 */
public class XHShuXunFragment extends CommonTabPageFragment {

	@Override
	public String getMenuId() {
		return String.valueOf(GlobalConfig.MENUID_XHSX);
	}
}
