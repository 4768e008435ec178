package com.torviza.bean;

/**
 * 职称 (代码里没有读它的字段)
 */
public class JobTitle {
}
