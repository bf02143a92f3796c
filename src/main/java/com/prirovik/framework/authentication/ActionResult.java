package com.prirovik.framework.authentication;

/**
 * 类说明: Action操作返回结果
 */
public class ActionResult extends BaseActionResult {

}
