package com.sy.gsx.bean;

/**
 * Reply object of the bank-card binding request (msgid "binding").
 */
public class BindingBean {
}
