/*
 * Declares the contact operations that ContactsUitl implements: friends, groups, friend and
 * guardian requests, a service-contact list and a patient–doctor link. No method returns a value.
 * Each takes an OnResultListener as its last argument, and results arrive only through that
 * listener as a success flag, a state and data.
 */
package com.torviza.contacts;

import com.torviza.web.util.OnResultListener;

/**
 * The data type depends on the method: some implementations deliver a List, others a String, and
 * failures deliver null or a message.
 */
public interface IContactsUitl {
	void getAllFriends(long userId,int userType,int groupId,OnResultListener listener);
	void getAllGroups(long userId,OnResultListener listener);
	void getNewGroups(long userId,int groupType,String groupName,OnResultListener listener);
	void getDelGroups(long userId,int groupId,OnResultListener listener);
	void getAddFriends(long userId,int userType,int objectiveId, int objectiveType,int groupId,String memo,OnResultListener listener);
	void getSeeFriendsApply(long userId,OnResultListener listener);
	void getHandleFriendsApply(long recordId,int userId,int groupId,int opreateStatus,String rej_memo,OnResultListener listener);
	void detHandleFriendsApply(long recordid, OnResultListener listener);
	void getGuardians(int userId,int type, OnResultListener listener);
	void setGuardians(int operateId,int objectiveId,String relation,String memo, OnResultListener listener);
	void getSeeGuardianApply(int userId,OnResultListener listener);
	void getHandleGuardianApply(long recorId,int userId,int opreateStatus, OnResultListener listener);
	void getDelGuardianApply(long recorId, OnResultListener listener);
	void getDelGuardians(long userId,int guardiaId,OnResultListener listener);
	void getCuservice(OnResultListener listener);
	void getAutomaticAddFriends(int userId,String objectCode,int objectType, OnResultListener listener);
	void getDelGroupsFriends(int userId,String groupId,int friendId, OnResultListener listener);
	void AddFriemdsOtherGroups(int userId,int fromGroupId,String groupId,int friendid, OnResultListener listener);
	void setSupervisor(int patientId,int doctorId, OnResultListener listener);
}
