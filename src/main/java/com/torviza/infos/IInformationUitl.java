/*
 * Declares the asynchronous operations for information items: listing, fetching details,
 * commenting, praising, collecting, and paging comments and collections. No method returns a
 * value; each reports its outcome through the OnResultListener it is given.
 */
package com.torviza.infos;

import com.torviza.web.util.OnResultListener;

/**
 * 资讯接口
 *  
 */
public interface IInformationUitl {

	void getInformation(int userId, int page, int pageSize, int publishId,
			int infoType, OnResultListener listener);
	
	void getInfoDetails(int userId, int infodId, OnResultListener listener);
	
	void getInfoComment(int userId, int userType, int infoId,
			int objectiveId, int objectiveType, 
			String commentContent,
			OnResultListener listener);
	
	void getInfoPraise(int userId, int userType, int infoId,
			OnResultListener listener);
	
	void getInfoCollection(int userId, int infoId,int type,
			OnResultListener listener);
	
	void getSeeInfoComment(int page, int pageSize, int infoId,
			OnResultListener listener);
	
	void getSeeInfoCollection(int userId, int page, int pageSize,
			OnResultListener listener);
}
