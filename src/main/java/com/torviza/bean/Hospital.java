package com.torviza.bean;

/**
 * 医院
 */
public class Hospital {
}
