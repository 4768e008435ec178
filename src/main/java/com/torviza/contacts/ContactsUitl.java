/*
 * Sends contact-related requests under the path set in the constructor and reports each outcome
 * through an OnResultListener. Every public method follows the same path. It fills a fresh
 * WebParam with its arguments under fixed key strings, then hands that map, one command code from
 * the constants below and an anonymous response callback to the inherited query method. The
 * callback turns the reply into a result: a nonzero state is a failure, while a zero state either
 * parses a named JSON field of the body into a list or string or yields a fixed confirmation text.
 * Calls share no state apart from the constants.
 */
package com.torviza.contacts;

import com.alibaba.fastjson.JSON;
import com.torviza.bean.Cuservice;
import com.torviza.bean.FriendsApply;
import com.torviza.bean.GuardianApply;
import com.torviza.entity.Friend;
import com.torviza.entity.Groups;
import com.torviza.entity.Guardias;
import com.torviza.web.util.CustomRequest;
import com.torviza.web.util.IWebKVParam;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.torviza.web.util.WebParam;

import java.util.List;

/**
 * Gets its request machinery by extending Web and fulfils IContactsUitl; it declares no instance
 * fields of its own, so one instance can serve every operation.
 */
public class ContactsUitl extends Web implements IContactsUitl {
	
	/**
	 * Path handed to the Web constructor; every command below is sent under it.
	 */
	private static final String url = "/contacts";
	/**
	 * Command codes passed as the first argument of query. Each of the nineteen codes is used by
	 * exactly one method, so changing a value affects only that one operation.
	 */
	private static final int friends_cmd = 50001;
	private static final int groups_cmd = 50002;
	private static final int new_groups_cmd = 50003;
	private static final int del_groups_cmd = 50004;
	private static final int add_friends_cmd = 50005;
	private static final int friends_apply_cmd = 50006;
	private static final int handle_friends_apply_cmd = 50007;
	private static final int del_friends_verify_cmd = 50008;
	private static final int guardian_cmd = 50009;
	private static final int set_guardian_cmd = 500010;
	private static final int guardian_apply_cmd = 500011;
	private static final int del_guardian_verify_cmd = 500013;
	private static final int handel_guardian_cmd = 500012;
	private static final int del_guardian_cmd = 500014;
	private static final int cuservice_cmd = 500015;
	private static final int automatic_add_friends_cmd = 500016;
	private static final int del_groups_friends_cmd = 500017;
	private static final int add_friends_other_groups_cmd = 500018;
	private static final int supervisor_cmd = 500019;
	public ContactsUitl() {
		// Fixes the path for every request this instance sends.
		super(url);
	}
	
	/**
	 * 显示好友列表
	 */
	@Override 
	public void getAllFriends(long userId,int userType, int groupId,
			final OnResultListener listener) {
		// Built fresh on each call, so no key or value carries over from an earlier request.
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("userType", userType);
		param.put("groupId", groupId);

		// The callback receives the command code, a numeric state, a message and the raw body
		// text; only state and body decide what the listener gets.
		query(friends_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
			      // Any nonzero state is a failure: the listener gets false, the state and null
			      // data, and the message is not passed on.
			      if(state != 0) {
				        System.out.println("获取所有好友失败");
				        if(listener != null)
				           listener.onResult(false, state, null);
			      } else {
			    	  
				        // The body is parsed as a JSON object, and its FRIENDLIST field is read
				        // back as JSON text. parseArray then maps each element to a Friend; for
				        // example, {"FRIENDLIST":[{..},{..}]} yields a two-element list.
				        String s=JSON.parseObject(body).getString("FRIENDLIST");
				        List<Friend> list=JSON.parseArray(s,Friend.class);
				        // The listener may be null; every branch in this class checks it, and a
				        // null listener simply drops the result.
				        if(listener != null)
				           listener.onResult(true, state, list);

			      }
			}
		});
	}
	
	/**
	 * 显示分组
	 */
	@Override 
	public void getAllGroups(long userId, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);

		query(groups_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
			      if(state != 0) {
				        System.out.println("获取分组列表失败");
				        if(listener != null)
				           listener.onResult(false, state, null);
			      } else {
				        // Same two-step parse as getAllFriends, reading the GROUPLIST field into
				        // Groups objects.
				        String s=JSON.parseObject(body).getString("GROUPLIST");
				        List<Groups> list=JSON.parseArray(s,Groups.class);
				        if(listener != null)
				           listener.onResult(true, state, list);
			      }
			}
		});
	}
	
	/**
	 * 新建分组
	 */
	@Override 
	public void getNewGroups(long userId,int groupType,String groupName, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("groupType", groupType);
		param.put("groupName", groupName);

		query(new_groups_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
			      if(state != 0) {
				        System.out.println("新建分组失败");
				        if(listener != null)
				           listener.onResult(false, state, null);
			      } else {
				        // The success data is the GROUPID field read with getString, so callers
				        // receive a String even when the JSON holds a number.
				        String groupId=JSON.parseObject(body).getString("GROUPID");
				        if(listener != null)
				           listener.onResult(true, state, groupId);  

			      }
			}
		});
	}
	
	/**
	 *删除分组
	 */
	@Override 
	public void getDelGroups(long userId,int groupId, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("groupId", groupId);

		query(del_groups_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
			      if(state != 0) {
				        System.out.println("删除分组失败");
				        if(listener != null)
				           listener.onResult(false, state, null);
			      } else {
				        // No body is read on success; the listener gets a fixed confirmation text,
				        // so its data is a String rather than a list.
				        String str="删除分组成功";
				        if(listener != null)
				           listener.onResult(true, state, str);

			      }
			}
		});
	}
	/**
	 * 添加好友
	 */
	@Override 
	public void getAddFriends(long userId,int userType,int objectiveId, int objectiveType,int groupId,String memo, final OnResultListener listener) {
		// All six arguments are sent under keys spelled like their parameter names; memo is passed
		// as given.
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("userType", userType);
		param.put("objectiveId", objectiveId);
		param.put("objectiveType", objectiveType);
		param.put("groupId", groupId);
		param.put("memo", memo);

		query(add_friends_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
			      if(state != 0) {
				        System.out.println("添加好友失败");
				        if(listener != null)
				           listener.onResult(false, state, null);
			      } else {
				        // As with the other command-only methods, nothing from the body reaches
				        // the caller on success.
				        String str="添加好友成功";

				        if(listener != null)
				           listener.onResult(true, state, str);

			      }
			}
		});
	}

	/**
	 * 查看好友验证申请列表
	 */
	@Override 
	public void getSeeFriendsApply(long userId, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);

		query(friends_apply_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
			      if(state != 0) {
				        System.out.println("查看好友验证申请列表失败");
				        if(listener != null)
				           listener.onResult(false, state, null);
			      } else {
				        // The ADDFRIENDLIST field is parsed into FriendsApply items.
				        String s=JSON.parseObject(body).getString("ADDFRIENDLIST");
				        List<FriendsApply> list=JSON.parseArray(s,FriendsApply.class);
				        if(listener != null)
				           listener.onResult(true, state, list);

			      }
			}
		});
	}
	
	/**
	 * 	处理好友验证申请
	 */
	@Override 
	public void getHandleFriendsApply(long recordId,int userId,int groupId,int opreateStatus,String rej_memo, final OnResultListener listener) {
		// The keys keep the exact spellings opreateStatus and rej_memo, because these strings are
		// what the request carries.
		IWebKVParam param = new WebParam();
		param.put("recordId", recordId);
		param.put("userId", userId);
		param.put("groupId", groupId);
		param.put("opreateStatus", opreateStatus);
		param.put("rej_memo", rej_memo);

		query(handle_friends_apply_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
			      if(state != 0) {
				        System.out.println("处理好友验证申请失败");
				        if(listener != null)
				           listener.onResult(false, state, null);
			      } else {
				        String str="处理好友验证申请成功";

				        if(listener != null)
				           listener.onResult(true, state, str);

			      }
			}
		});
	}
	
	/**
	 * 删除好友验证申请
	 */
	@Override 
	public void detHandleFriendsApply(long recordid, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		// The single key is the upper-case RECORDID, unlike the camel-case keys of most other
		// methods; the string is sent exactly as written.
		param.put("RECORDID", recordid);

		query(del_friends_verify_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
			      if(state != 0) {
				        System.out.println("删除好友验证申请失败");
				        if(listener != null)
				           listener.onResult(false, state, null);
			      } else {
				        String str="删除好友验证申请成功";
				        if(listener != null)
				           listener.onResult(true, state, str);

			      }
			}
		});
	}
	
	/**
	 * 	查看监护人/被监护人
	 */
	@Override 
	public void getGuardians(int userId,int type, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("type", type);

		query(guardian_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
			      // Unlike the earlier list readers, a null body is also a failure here. Because
			      // the state is passed through, a listener can see false together with state 0.
			      if(state != 0 || body == null) {
				        System.out.println("获取监护人或被监护人失败");
				        if(listener != null)
				           listener.onResult(false, state, null);
			      } else {
				        // The GUARDIANLIST field is parsed into Guardias items.
				        String s=JSON.parseObject(body).getString("GUARDIANLIST");
				        List<Guardias> list=JSON.parseArray(s,Guardias.class);
				        if(listener != null)
				           listener.onResult(true, state, list);
			      }
			}
		});
	}
	
	/**
	 * 	发起监护人设置
	 */
	@Override 
	public void setGuardians(int operateId,int objectiveId,String relation,String memo, final OnResultListener listener) {
		// operateId, objectiveId, relation and memo are sent unchanged; success carries only a
		// confirmation string.
		IWebKVParam param = new WebParam();
		param.put("operateId", operateId);
		param.put("objectiveId", objectiveId);
		param.put("relation", relation);
		param.put("memo", memo);

		query(set_guardian_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
			      if(state != 0) {
				        System.out.println("设置监护人失败");
				        if(listener != null)
				           listener.onResult(false, state, null);
			      } else {
				        String str="设置监护人成功";
				        if(listener != null)
				           listener.onResult(true, state, str);

			      }
			}
		});
	}
	
	/**
	 * 	查看监护人申请列表
	 */
	@Override 
	public void getSeeGuardianApply(int userId, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);

		query(guardian_apply_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
			      // A null body counts as failure here too, before any parsing is attempted.
			      if(state != 0 || body == null) {
				        System.out.println("查看监护申请列表失败");
				        if(listener != null)
				           listener.onResult(false, state, null);
			      } else {
				        // The list field is read under the key ADDGUARDIALIST, spelled exactly as
				        // the code has it.
				        String s=JSON.parseObject(body).getString("ADDGUARDIALIST");
				        List<GuardianApply> list=JSON.parseArray(s,GuardianApply.class);
				        if(listener != null)
				           listener.onResult(true, state, list);

			      }
			}
		});
	}
	/**
	 * 	处理监护人申请
	 */
	@Override 
	public void getHandleGuardianApply(long recorId,int userId,int opreateStatus, final OnResultListener listener) {
		// The keys are recorId and the lower-case userid, while other methods use userId; changing
		// either spelling changes what the request sends.
		IWebKVParam param = new WebParam();
		param.put("recorId", recorId);
		param.put("userid", userId);
		param.put("opreateStatus", opreateStatus);

		query(handel_guardian_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
			      if(state != 0) {
				        System.out.println("处理监护人申请失败");
				        if(listener != null)
				           listener.onResult(false, state, null);
			      } else {
				        String str="处理监护人申请成功";
				        if(listener != null)
				           listener.onResult(true, state, str);
			      }
			}
		});
	}
	
	/**
	 * 	删除监护人申请
	 */
	@Override 
	public void getDelGuardianApply(long recorId, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		// Only the recorId key is sent, spelled the same as in getHandleGuardianApply.
		param.put("recorId", recorId);

		query(del_guardian_verify_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
			      if(state != 0) {
				        System.out.println("删除监护人申请失败");
				        if(listener != null)
				           listener.onResult(false, state, null);
			      } else {
				        String str="删除监护人申请成功";
				        if(listener != null)
				           listener.onResult(true, state, str);
			      }
			}
		});
	}
	
	/**
	 * 	删除监护人
	 */
	@Override 
	public void getDelGuardians(long userId,int guardiaId, final OnResultListener listener) {
		// guardiaId goes under that exact key, alongside userId.
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("guardiaId", guardiaId);

		query(del_guardian_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
			      if(state != 0) {
				        System.out.println("删除监护人失败");
				        if(listener != null)
				           listener.onResult(false, state, null);
			      } else {
				        String str="删除监护人成功";
				        if(listener != null)
				           listener.onResult(true, state, str);
			      }
			}
		});
	}
	
	/**
	 * 获取客服
	 */
	@Override 
	public void getCuservice(final OnResultListener listener) {
		// No parameters are added, so the request carries only the command code and an empty map.
		IWebKVParam param = new WebParam();
		
		query(cuservice_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
			      // A null body is a failure; on success the MANAGELIST field is parsed into
			      // Cuservice items.
			      if(state != 0 || body == null) {
				        System.out.println("获取客户失败");
				        if(listener != null)
				           listener.onResult(false, state, null);
			      } else {
				        String s=JSON.parseObject(body).getString("MANAGELIST");
				        List<Cuservice> list=JSON.parseArray(s,Cuservice.class);
				        if(listener != null)
				           listener.onResult(true, state, list);
			      }
			}
		});
	}
	
	/**
	 * 自动添加好友
	 */
	@Override 
	public void getAutomaticAddFriends(int userId,String objectCode,int objectType, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);  
		// srcType is the constant 2 whatever the arguments are, so callers cannot choose it.
		param.put("srcType", 2);
		param.put("objectType", objectType);
		param.put("objectCode", objectCode);

		query(automatic_add_friends_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
			      // Unlike every other method, a failure prints nothing and passes the message as
			      // data, so the listener receives a String in both branches.
			      if(state != 0 ) {
				        if(listener != null)
				           listener.onResult(false, state, msg);
			      } else {
				        String str="自动添加好友成功";
				        if(listener != null)
				           listener.onResult(true, state, str);
			      }
			}
		});
	}
	
	/**
	 * 从分组中移出好友
	 */
	@Override 
	public void getDelGroupsFriends(int userId,String groupId,int friendId, final OnResultListener listener) {
		// groupId is a String here, while getDelGroups takes an int; the value is put into the map
		// as a string.
		IWebKVParam param = new WebParam();
		param.put("userId", userId);  
		param.put("groupId", groupId);
		param.put("friendId", friendId);

		query(del_groups_friends_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
			      if(state != 0 ) {
				        System.out.println("从分组中移除好友失败");
				        if(listener != null)
				           listener.onResult(false, state, null);
			      } else {
				        String str="从分组中移除好友成功";
				        if(listener != null)
				           listener.onResult(true, state, str);
			      }
			}
		});
	}
	
	/**
	 * 	添加好友到其他分组
	 */
	@Override 
	public void AddFriemdsOtherGroups(int userId,int fromGroupId,String groupId,int friendid, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		// All keys are upper-case. The groupId argument goes under TOGROUPID, next to fromGroupId
		// under FROMGROUPID.
		param.put("USERID", userId); 
		param.put("FROMGROUPID", fromGroupId); 
		param.put("TOGROUPID", groupId); 
		param.put("FRIENDID", friendid);

		query(add_friends_other_groups_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
			      if(state != 0 ) {
				        System.out.println("添加好友到其他分组失败");
				        if(listener != null)
				           listener.onResult(false, state, null);
			      } else {
				        String str="添加好友到其他分组成功";
				        if(listener != null)
				           listener.onResult(true, state, str);
			      }
			}
		});
	}
	
	/**
	 * 设置主管医生
	 */
	@Override 
	public void setSupervisor(int patientId,int doctorId, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		// The upper-case keys PATIENTID and DOCTORID are the only two parameters.
		param.put("PATIENTID", patientId); 
		param.put("DOCTORID", doctorId); 

		query(supervisor_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
			      // Failure prints a line and reports null; success reports a fixed confirmation
			      // string.
			      if(state != 0 ) {
				        System.out.println("设置主管医生失败");
				        if(listener != null)
				           listener.onResult(false, state, null);
			      } else {
				        String str="设置主管医生成功";
				        if(listener != null)
				           listener.onResult(true, state, str);
			      }
			}
		});
	}
}
