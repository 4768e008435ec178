package com.torviza.search;

import com.torviza.web.util.OnResultListener;

/**
 * Searches users; matches come back through the listener as a list of User.
 */
public interface ISearchUitl {
	
	/**
	 * 搜索用户
	 * @param userId　用户ID
	 * @param userType　用户类型
	 * @param searchType　０按手机模糊查询；１按手机精确查询；２按用户名查询
	 * @param contion 相应的查询条件
	 * @param listener　返回查询结果监听器
	 */
	public void searchUser(int userId,int userType,int searchType,String contion,final OnResultListener listener);
	
}
