package com.torviza.bean;

/**
 * 科室 (代码里没有读它的字段)
 */
public class Dept {
}
