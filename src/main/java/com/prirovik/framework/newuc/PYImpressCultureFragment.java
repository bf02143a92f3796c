/*
 * Supplies a fixed menu id through the getMenuId override.
 */
package com.prirovik.framework.newuc;

/**
 * 仲恺文化
 */
public class PYImpressCultureFragment extends CommonTabPageFragment {
    @Override
    public String getMenuId() {
        return "239";
    }
}
