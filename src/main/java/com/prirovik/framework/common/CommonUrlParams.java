package com.prirovik.framework.common;

public class CommonUrlParams {

}
