package com.torviza.web.util;

import com.alibaba.fastjson.JSONObject;

/** 请求参数，作为请求的 "params" 发送 */
public class WebParam extends JSONObject implements IWebKVParam {
}
