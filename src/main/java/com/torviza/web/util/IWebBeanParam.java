package com.torviza.web.util;

/** 可作为请求参数的实体类标记 */
public interface IWebBeanParam {
}
