package com.torviza.bean;

/**
 * 职称
 */
public class JobTitle {
}
