/*
 * Lets the user choose which contact groups of one type a friend belongs to, then saves the
 * changes to the server and to the local database. onCreate reads the group type and the friend
 * from the intent, and initDate marks each group the friend is already in. List taps update the
 * selection flags on those same Groups objects. Confirm compares the flags with the original
 * membership and sends at most one delete request and one add request. The activity closes after
 * set_count reaches set_all. The dialog opened by the add row creates a new group and puts the
 * friend in it.
 */
package com.torviza.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelix.member.R;
import com.torviza.adapter.SettingGroupAdapter;
import com.torviza.contacts.ContactsUitl;
import com.torviza.db.DatabaseManager;
import com.torviza.db.IDatabaseManager;
import com.torviza.entity.Friend;
import com.torviza.entity.Groups;
import com.torviza.uitl.ShowDialog;
import com.torviza.view.TaostShow;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友设置分组
 */
public class SettingGroupActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView mListView;
    private LayoutInflater mInflater;
    /**
     * Groups of the current groupType, each with two flags: isIn is its membership when loaded and
     * isSelect is the current checkbox state; initDate replaces this list with the database
     * result.
     */
    private List<Groups> list = new ArrayList<Groups>();
    /**
     * Local friend rows for this friend's user id, one row per group membership, matched against
     * groups by groupId.
     */
    private List<Friend> friends = new ArrayList<Friend>();
    private RelativeLayout addGroups;
    private SettingGroupAdapter mAdapder;
    private Dialog myDialog;
    private EditText groupsName;
    private IDatabaseManager.IDBMGroupManager groupDBM;
    private IDatabaseManager.IDBMFriends friedsDBM;
    private int groupType;
    /**
     * Friend being assigned; its groupId field is overwritten before each local insert, so it ends
     * up holding the last group written.
     */
    private Friend friend;

    /**
     * Counts finished halves of a confirm, namely the delete half and the add half, whether each
     * made a request or had nothing to send.
     */
    private int set_count = 0;
    /**
     * Two halves per confirm; setSuccess closes the screen only when set_count equals this.
     */
    private int set_all = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_group);
        // Missing GROUPTYPE falls back to 0; a missing USERINFO friend finishes at once, and the
        // return keeps initDate from reading a null friend.
        groupType = getIntent().getIntExtra("GROUPTYPE", 0);
        friend = (Friend) getIntent().getSerializableExtra("USERINFO");
        if (friend == null) {
            finish();
            return;
        }
        // Must run before the adapter is built, because initDate assigns new list objects to list
        // and friends, and the adapter has to receive those instances.
        initDate();
        mListView = (ListView) findViewById(R.id.listview);
        addGroups = (RelativeLayout) findViewById(R.id.addGroups);
        addGroups.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        mAdapder = new SettingGroupAdapter(SettingGroupActivity.this, list,
                friends);
        mListView.setAdapter(mAdapder);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Rebuilds both lists from the local database and sets each group's flags; the two clear calls
     * act on the old list objects, since both fields are then reassigned.
     */
    private void initDate() {
        list.clear();
        friends.clear();
        groupDBM = DatabaseManager.queryInterface(IDatabaseManager.IDBMGroupManager.class,
                IDatabaseManager.IDBMGroupManager.ID);
        list = groupDBM.queryGroupTypeAll(groupType);
        friedsDBM = DatabaseManager.queryInterface(IDatabaseManager.IDBMFriends.class,
                IDatabaseManager.IDBMFriends.ID);
        friends = friedsDBM.queryFriendIdAll(friend.getUserId());

        // A group counts as joined when any friend row has the same groupId. Both flags start
        // false and become true on a match, so joined groups start checked.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setIsIn(false);
            list.get(i).setIsSelect(false);
            for (int j = 0; j < friends.size(); j++) {
                if (list.get(i).getGroupId() == friends.get(j).getGroupId()) {
                    list.get(i).setIsIn(true);
                    list.get(i).setIsSelect(true);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // The row view is used as the CheckBox, and its checked state is copied to the Groups
        // object at that position; Confirm reads this value.
        CheckBox checkBox = (CheckBox) view;
        /* 记录CheckBox的选中状态 */
        list.get(position).setIsSelect(checkBox.isChecked());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addGroups:
                showMyDialog();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.confirm:
                // Reset so a new confirm starts counting from zero.
                set_count = 0;
                ShowDialog.showWaitting();
                StringBuffer delGroups = new StringBuffer();
                StringBuffer addGroups = new StringBuffer();
                final List<Integer> deList = new ArrayList<Integer>();
                final List<Integer> addList = new ArrayList<Integer>();

                // Groups whose flags agree are left alone. Unchecked joined groups go to the
                // delete set and checked new ones to the add set; e.g. group 3 unchecked while in
                // and groups 5 and 7 newly checked give "3," and "5,7,".
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getIsIn() && list.get(i).getIsSelect()) {
                        continue;
                    }
                    if (list.get(i).getIsIn() && !list.get(i).getIsSelect()) {
                        delGroups.append(list.get(i).getGroupId() + ",");
                        deList.add(list.get(i).getGroupId());
                    } else if (!list.get(i).getIsIn()
                            && list.get(i).getIsSelect()) {
                        addGroups.append(list.get(i).getGroupId() + ",");
                        addList.add(list.get(i).getGroupId());
                    }
                }
                // The trailing comma is cut before sending, so "5,7," goes out as "5,7".
                if (delGroups.length() > 0) {
                    new ContactsUitl().getDelGroupsFriends(Web.getgUserID(),
                            delGroups.substring(0, delGroups.length() - 1)
                                    .toString(), friend.getUserId(),
                            new OnResultListener() {

                                @Override
                                public void onResult(boolean isSuccess,
                                        int errorCode, Object obj) {
                                    // The local friend rows for the removed groups are deleted
                                    // only after the server reports success.
                                    if (isSuccess) {
                                        set_count++;
                                        friedsDBM.delete(friend.getUserId(),
                                                deList);
                                        setSuccess();
                                        System.out.println("---设置分组 成功");
                                    } else {
                                        // On failure the wait dialog is hidden and this half does
                                        // not increment set_count, so setSuccess will not close
                                        // the screen.
                                        ShowDialog.hideWaitting();
                                        Toast.makeText(SettingGroupActivity.this, "设置分组失败",
                                                Toast.LENGTH_LONG).show();
                                        System.out.println("---设置分组失败");

                                    }

                                }
                            });
                } else {
                    // With nothing to delete, this half counts as done right away.
                    set_count++;
                    setSuccess();
                }
                if (addGroups.length() > 0) {
                    new ContactsUitl().AddFriemdsOtherGroups(
                            Web.getgUserID(),
                            0,
                            addGroups.substring(0, addGroups.length() - 1)
                                    .toString(), friend.getUserId(),
                            new OnResultListener() {

                                @Override
                                public void onResult(boolean isSuccess,
                                        int errorCode, Object obj) {

                                    if (isSuccess) {
                                        set_count++;
                                        // One local row is inserted per added group by reusing the
                                        // same friend object with a new groupId each time.
                                        for (int j = 0; j < addList.size(); j++) {
                                            friend.setGroupId(addList.get(j));
                                            friedsDBM.insert(friend);
                                        }
                                        setSuccess();

                                        System.out.println("---设置分组 成功");
                                    } else {
                                        ShowDialog.hideWaitting();
                                        Toast.makeText(SettingGroupActivity.this, "设置分组失败",
                                                Toast.LENGTH_LONG).show();
                                        System.out.println("---设置分组失败");
                                    }
                                }
                            });
                } else {
                    // With nothing to add, this half counts as done; if both halves are empty,
                    // count reaches 2 and the screen closes immediately.
                    set_count++;
                    setSuccess();
                }

                break;
            // cancel and queren are buttons in the new-group dialog, which also route their clicks
            // here.
            case R.id.cancel:
                myDialog.dismiss();
                break;
            case R.id.queren:
                // Only empty input is rejected here; the length watchers in showMyDialog warn but
                // do not block a save.
                if (TextUtils.isEmpty(groupsName.getText().toString())) {
                    TaostShow.showCustomToast("分组名称不能为空");
                } else {

                    final String groupName = groupsName.getText().toString();
                    myDialog.dismiss();
                    ContactsUitl contactsUitl = new ContactsUitl();
                    contactsUitl.getNewGroups(Web.getgUserID(), groupType,
                            groupName, new OnResultListener() {

                                @Override
                                public void onResult(boolean isSuccess,
                                        int errorCode, Object obj) {
                                    if (isSuccess) {
                                        // The server result is parsed as the new group's id; the
                                        // steps below depend on it.
                                        final int groupId = Integer
                                                .parseInt(obj.toString());
                                        // The group is recorded locally first, and only then is
                                        // the friend added to it on the server.
                                        groupDBM.insertGroup(groupId,
                                                groupType, groupName);
                                        new ContactsUitl()
                                                .AddFriemdsOtherGroups(
                                                        Web.getgUserID(),
                                                        0,
                                                        groupId + "",
                                                        friend.getUserId(),
                                                        new OnResultListener() {

                                                            @Override
                                                            public void onResult(
                                                                    boolean isSuccess,
                                                                    int errorCode,
                                                                    Object obj) {
                                                                // The friend row is stored and the screen closes
                                                                // only when the second call succeeds; on failure
                                                                // nothing is shown and the activity stays open.
                                                                if (isSuccess) {
                                                                    friend.setGroupId(groupId);
                                                                    friedsDBM
                                                                            .insert(friend);
                                                                    TaostShow
                                                                            .showCustomToast(obj
                                                                                    .toString());
                                                                    finish();
                                                                }
                                                            }
                                                        });
                                    }
                                }
                            });
                }
                break;
        }

    }

    /**
     * Called once by each finished half; the screen shows the success toast and closes only on the
     * call that brings set_count to set_all.
     */
    private void setSuccess() {
        if (set_count == set_all) {
            ShowDialog.hideWaitting();
            Toast.makeText(SettingGroupActivity.this, "保存成功", Toast.LENGTH_LONG)
                    .show();
            finish();
        }

    }

    /**
     * The dialog view and EditText are built again on every open, so groupsName always refers to
     * the latest dialog.
     */
    private void showMyDialog() {
        mInflater = LayoutInflater.from(this);
        View view = mInflater.inflate(R.layout.dialog_view, null);
        groupsName = (EditText) view.findViewById(R.id.groupsName);

        // Shows a warning once the text is longer than 8 characters, i.e. from the 9th on.
        groupsName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 8) {
                    Toast.makeText(SettingGroupActivity.this, "组名不能超过8个字符",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        TextView queren = (TextView) view.findViewById(R.id.queren);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        queren.setOnClickListener(this);
        cancel.setOnClickListener(this);

        myDialog = new Dialog(this, R.style.myDialogTheme);
        myDialog.setContentView(view);
        Window dialogWindow = myDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // The dialog is 100 pixels narrower than the display; on a 1080-pixel-wide screen lp.width
        // is 980.
        int w = getWindowManager().getDefaultDisplay().getWidth();
        lp.width = w - 100;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.alpha = 0.7f;
        dialogWindow.setAttributes(lp);

        // A second watcher that warns from 8 characters on, so at 9 or more both warnings fire.
        groupsName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (groupsName.getText().toString().length() >= 8) {
                    Toast.makeText(SettingGroupActivity.this, "字数超出限制",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        myDialog.show();
    }
}
