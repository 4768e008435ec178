package com.torviza.bean;

/**
 * 科室
 */
public class Dept {
}
