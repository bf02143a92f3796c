package com.prirovik.framework.bean;

/**
 * 推送信息实体类
 */
public class PushBut {
}
