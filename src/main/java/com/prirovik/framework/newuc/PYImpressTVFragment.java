/*
 * Supplies a fixed menu id through the getMenuId override.
 */
package com.prirovik.framework.newuc;

/**
 * 仲恺视频
 */
public class PYImpressTVFragment extends CommonTabPageFragment {
    @Override
    public String getMenuId() {
        return "98";
    }
}
