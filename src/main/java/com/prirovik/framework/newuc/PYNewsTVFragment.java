package com.prirovik.framework.newuc;

/**
 * 仲恺电视
 */
public class PYNewsTVFragment extends CommonTabPageFragment {

    @Override
    public String getMenuId() {
        return "204";
    }

}
