/*
 * Supplies a fixed menu id through the getMenuId override.
 */
package com.prirovik.framework.newuc;

public class PYImpressSurveyFragment extends CommonTabPageFragment {
    @Override
    public String getMenuId() {
        return "238";
    }
}
