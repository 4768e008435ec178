package com.torviza.bean;

/**
 * 医院 (代码里没有读它的字段)
 */
public class Hospital {
}
