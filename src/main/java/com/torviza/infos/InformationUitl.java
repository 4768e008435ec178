/*
 * Builds information requests and calls the inherited query method, each under its own command
 * code, with the path given once to the Web superclass constructor. Each method fills a WebParam
 * with its arguments and handles the reply in an anonymous OnRespListener. The read methods count
 * state 0 with a non-null body as success, read one named field of the body with fastjson, and
 * pass the parsed object or list to the listener. The comment, praise and collection methods check
 * only the state and pass the msg text. On failure the listener gets false, the state and null,
 * and every callback is skipped when the listener is null.
 */
package com.torviza.infos;

import com.alibaba.fastjson.JSON;
import com.torviza.bean.Comment;
import com.torviza.bean.Informations;
import com.torviza.web.util.CustomRequest;
import com.torviza.web.util.IWebKVParam;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.torviza.web.util.WebParam;

import java.util.List;

/**
 * 资讯相关请求
 * 
 */
public class InformationUitl extends Web implements IInformationUitl {
	/**
	 * Passed to the Web superclass constructor once and shared by every request this class makes.
	 */
	private static final String url = "/information";

	/**
	 * One command code per public method; the reply handlers receive cmd but none of them checks
	 * it.
	 */
	private static final int information_cmd = 20001;
	private static final int infoDetails_cmd = 20002;
	private static final int infocomment_cmd = 20003;
	private static final int infopraise_cmd = 20004;
	private static final int infocollection_cmd = 20005;
	private static final int seecomment_cmd = 20006;
	private static final int seecollection_cmd = 20007;

	public InformationUitl() {
		super(url);
	}

	/**
	 * Asks for one page of items filtered by publishId and infoType; the reply's INFORMATIONLIST
	 * field is parsed as a list of Informations.
	 */
	public void getInformation(int userId, int page, int pageSize,
			int publishId, int infoType, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("page", page);
		param.put("pageSize", pageSize);
		param.put("publishId", publishId);
		param.put("infoType", infoType);
		query(information_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// The success branch does not check that INFORMATIONLIST is present, so the
				// listener is called with true even when that field is absent from the body.
				if (state == 0 && body != null) {
					String s = JSON.parseObject(body).getString(
							"INFORMATIONLIST");
					List<Informations> list = JSON.parseArray(s,
							Informations.class);
					if (listener != null) {
						listener.onResult(true, state, list);
					}

				} else {
					// A nonzero state and a state of 0 with a null body both land here, so the
					// listener can tell them apart only by the state it receives.
					System.out.println("获取资讯列表失败");
					if (listener != null) {
						listener.onResult(false, state, null);
					}
				}
			}
		});

	}

	@Override
	public void getInfoDetails(int userId, int infodId,
			final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		// The argument infodId is sent under the key infoId.
		param.put("infoId", infodId);
		query(infoDetails_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state == 0 && body != null) {
					// The single item comes from the INFORMATION field and is parsed as one
					// Informations, not a list.
					String s = JSON.parseObject(body).getString(
							"INFORMATION");
					System.out.println(s);
					Informations info = JSON.parseObject(s,
							Informations.class);
					System.out.println(info.getInfoTitle());
					if (listener != null) {
						listener.onResult(true, state, info);
					}

				} else {
					System.out.println("获取资讯列表失败");
					if (listener != null) {
						listener.onResult(false, state, null);
					}
				}
			}
		});
	}

	@Override
	public void getInfoComment(int userId, int userType, int infoId,
			int objectiveId, int objectiveType, String commentContent,
			final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("userType", userType);
		param.put("infoId", infoId);
		param.put("objectiveId", objectiveId);
		param.put("objectiveType", objectiveType);
		param.put("commentContent", commentContent);
		query(infocomment_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// Unlike the read methods, a null body is not treated as failure; on state 0 the
				// server's msg text is the result and body is ignored.
				if (state != 0) {
					System.out.println("评论资讯失败");
					if (listener != null) {
						listener.onResult(false, state, null);
					}
				} else {
					if (listener != null) {
						listener.onResult(true, state, msg);
					}
				}
			}
		});

	}

	/**
	 * Same handling as getInfoComment: only the state decides success, and msg is passed on.
	 */
	@Override
	public void getInfoPraise(int userId, int userType, int infoId,
			final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("userType", userType);
		param.put("infoId", infoId);
		query(infopraise_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state != 0) {
					System.out.println("资讯点赞失败");
					if (listener != null) {
						listener.onResult(false, state, null);
					}
				} else {
					if (listener != null) {
						listener.onResult(true, state, msg);
					}
				}
			}
		});
	}

	@Override
	public void getInfoCollection(int userId, int infoId, int type,
			final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);

		param.put("infoId", infoId);
		// type is sent as given, and the reply is handled exactly like comment and praise.
		param.put("type", type);
		query(infocollection_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state != 0) {
					System.out.println("操作失败");
					if (listener != null) {
						listener.onResult(false, state, null);
					}
				} else {
					if (listener != null) {
						listener.onResult(true, state, msg);
					}
				}
			}
		});
	}

	/**
	 * The only request sent without a userId; one page of comments is read from COMMENTLIST and
	 * parsed into Comment objects.
	 */
	@Override
	public void getSeeInfoComment(int page, int pageSize, int infoId,
			final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("page", page);
		param.put("pageSize", pageSize);
		param.put("infoId", infoId);
		query(seecomment_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state == 0 && body != null) {
					String s = JSON.parseObject(body).getString("COMMENTLIST");
					List<Comment> list = JSON
							.parseArray(s, Comment.class);
					if (listener != null) {
						listener.onResult(true, state, list);
					}
				} else {
					System.out.println("获取评论失败");
					if (listener != null) {
						listener.onResult(false, state, null);
					}
				}
			}
		});
	}

	@Override
	public void getSeeInfoCollection(int userId, int page, int pageSize,
			final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("page", page);
		param.put("pageSize", pageSize);
		query(seecollection_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state == 0 && body != null) {

					// Collected entries are parsed with the same Informations type that
					// getInformation uses for its list.
					String s = JSON.parseObject(body).getString(
							"INFOCOLLECTIONLIST");
					List<Informations> list1 = JSON.parseArray(s,
							Informations.class);
					if (listener != null) {
						listener.onResult(true, state, list1);
					}
				} else {
					System.out.println("获取资讯收藏列表失败");
					if (listener != null) {
						listener.onResult(false, state, null);
					}
				}
			}
		});

	}

}
