/*
 * Request parameters by key; Web.query sends them as the params field.
 */
package com.torviza.web.util;

/** 请求参数(键值对) */
public interface IWebKVParam {
	Object put(String key, Object value);
}
