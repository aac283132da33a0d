/*
 * Static helpers over the app-wide greenDAO session App.getInstance().gdb that store and read chat
 * dialogs, their members, messages with text, image, voice or system parts, and follow relations.
 * addMessage writes a whole dialog and message bundle at once. getDialogs and getMessageLog read
 * that data back as lists, and the other dialog methods load one row by id, change one field and
 * update it. The follow methods call Util.Follow or Util.Follow2 first and change the local Follow
 * table only on certain results, reporting through Handler message codes where a Handler is
 * passed.
 */
package com.bit.quyue.db;

import android.content.ContentValues;
import android.os.Handler;

import com.bit.quyue.activity.App;
import com.bit.quyue.bean.Follow;
import com.bit.quyue.ct.model.CDialog;
import com.bit.quyue.ct.model.CDialogAndUser;
import com.bit.quyue.ct.model.CImage;
import com.bit.quyue.ct.model.CMessage;
import com.bit.quyue.ct.model.CSystem;
import com.bit.quyue.ct.model.CText;
import com.bit.quyue.ct.model.CUser;
import com.bit.quyue.ct.model.CVoice;
import com.bit.quyue.gdb.CDialogDao;
import com.bit.quyue.gdb.CMessageDao;
import com.bit.quyue.gdb.DaoSession;
import com.bit.quyue.gdb.FollowDao;
import com.bit.quyue.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DBService {

    //---------------------------------------DB------------------------------------
    public static void addUser(CUser user) {
        if (user == null) return;
        // insertOrReplace matches on the primary key, so adding the same user again overwrites the
        // stored row instead of failing.
        App.getInstance().gdb.getCUserDao().insertOrReplace(user);
    }
    public static void addDialogAndUser(String did, CUser user) {
        addUser(user);
        App.getInstance().gdb.getCDialogAndUserDao().insertOrReplace(new CDialogAndUser(did, user.getId()));
    }

    public static void addMessage(CDialog dialog, CMessage message, List<CUser> users, CText cText, CImage cImage, CVoice cVoice, CSystem cSystem) {
        if (dialog == null || message == null) return;
        DaoSession session = App.getInstance().gdb;
        if (users != null) session.getCUserDao().insertOrReplaceInTx(users);
        // The stored row is read before insertOrReplace below overwrites it, so its unread count
        // can be carried forward; the count held in the passed dialog is always replaced.
        CDialog stored = session.getCDialogDao().load(dialog.getId());
        int num;
        // With isAddNum true a stored count of 3 becomes 4, and false keeps 3; a dialog not yet
        // stored starts at 1 or 0.
        if (dialog.isAddNum()) {
            num = stored == null ? 0 : stored.getUnreadCount();
            dialog.setUnreadCount(num + 1);
        } else {
            num = stored == null ? 0 : stored.getUnreadCount();
            dialog.setUnreadCount(num);
        }
        // Stamping the dialog with the message time is what moves it to the top of getDialogs,
        // which sorts by Time descending.
        dialog.setTime(message.getCreatedAt());
        session.getCDialogDao().insertOrReplace(dialog);
        // Link rows use the dialog id and each user's id; with users null no links are written.
        if (users != null) {
            List<CDialogAndUser> cDialogAndUsers = new ArrayList<>();
            for (CUser cUser : users) {
                cDialogAndUsers.add(new CDialogAndUser(dialog.getId(), cUser.getId()));
            }
            session.getCDialogAndUserDao().insertOrReplaceInTx(cDialogAndUsers);
        }
        // Each part is inserted before the message because its _id is assigned on insert (as
        // CImageDao writes the new row id back into the entity), and the message must carry that
        // id when it is inserted last.
        if (cText != null) {
            session.getCTextDao().insert(cText);
            message.setTextId(cText.get_id());
        }
        if (cImage != null) {
            session.getCImageDao().insert(cImage);
            message.setImageId(cImage.get_id());
        }
        if (cVoice != null) {
            session.getCVoiceDao().insert(cVoice);
            message.setVoiceId(cVoice.get_id());
        }
        if (cSystem != null) {
            session.getCSystemDao().insert(cSystem);
            message.setSystemId(cSystem.get_id());
        }
        session.getCMessageDao().insert(message);
    }

    /**
     * 修改消息状态
     */
    public static void updateMessageLogState(long id, boolean sent) {
        CMessage cMessage = App.getInstance().gdb.getCMessageDao().load(id);
        if (cMessage == null) return;
        cMessage.setStatus(sent);
        cMessage.update();
    }

    public static List<CMessage> getMessageLog(String did) {
        // Only messages of dialog did are returned, oldest first by CreatedAt.
        return App.getInstance().gdb.getCMessageDao().queryBuilder().where(CMessageDao.Properties.Did.eq(did)).orderAsc(CMessageDao.Properties.CreatedAt).list();
    }

    public static void delMessageLog(long id) {
        App.getInstance().gdb.getCMessageDao().deleteByKey(id);
    }

    //按时间倒序获取所有对话，随机设置用户在线状态，并附上最后一条消息
    public static List<CDialog> getDialogs() {
        List<CDialog> list = App.getInstance().gdb.getCDialogDao().queryBuilder().orderDesc(CDialogDao.Properties.Time).list();
        Random random = new Random();
        if (list != null) {
            for (CDialog dialog : list) {
                // nextInt(3) yields 0, 1 or 2 and only 0 means offline, so each user shows online
                // about two times in three; the flag is set only on the loaded objects and this
                // method writes nothing back.
                for (CUser user : dialog.get_users()) {
                    user.setOnline(random.nextInt(3) != 0);
                }
                // One extra query per dialog fetches its newest message by CreatedAt; for a dialog
                // with no messages this method leaves lastMessage untouched.
                CMessage message = App.getInstance().gdb.getCMessageDao().queryBuilder().where(CMessageDao.Properties.Did.eq(dialog.getId())).orderDesc(CMessageDao.Properties.CreatedAt).limit(1).unique();
                if (message != null)
                    dialog.setLastMessage(message);
            }
        }
        return list;
    }

    public static CDialog getDialog(String did) {
        return App.getInstance().gdb.getCDialogDao().load(did);
    }

    public static void puUserAllow(String did) {
        CDialog dialog = App.getInstance().gdb.getCDialogDao().load(did);
        // Returns early when the dialog is missing or already unlocked, so repeated calls write at
        // most once.
        if (dialog == null || dialog.getUnlock()) return;
        dialog.setUnlock(true);
        dialog.update();
    }

    public static boolean getUserAllow(String did) {
        CDialog dialog = App.getInstance().gdb.getCDialogDao().load(did);
        // An unknown dialog id reads as not unlocked.
        return dialog != null && dialog.getUnlock();
    }

    public static void cancelUserNum(String did) {
        CDialog dialog = App.getInstance().gdb.getCDialogDao().load(did);
        if (dialog == null) return;
        // Resets the count that addMessage carries forward or increments.
        dialog.setUnreadCount(0);
        dialog.update();
    }

    //================================Follow=============================================
    public static boolean addFollow(String myid, Follow follow) {
        // Returns false at once if a local follow row exists; otherwise returns Util.Follow2's
        // result and stores the row only on true.
        if (!isFollow(myid, follow.getUid())) {  //不存在关注 才可以关注
            ContentValues contentValues = new ContentValues();
            contentValues.put("uid", myid);
            contentValues.put("cuid", follow.getUid());
            contentValues.put("status", "1");
            boolean followed = Util.Follow2(contentValues);
            if (followed) {
                addFollowToDB(myid, follow);
            }
            return followed;
        }
        return false;
    }

    public static void addFollowXA(String myid, Follow follow, Handler handler) {
        if (!isFollow(myid, follow.getUid())) {  //不存在关注 才可以关注
            ContentValues contentValues = new ContentValues();
            contentValues.put("uid", myid);
            contentValues.put("cuid", follow.getUid());
            contentValues.put("status", "1");
            // A result of 0 sends message 0 and leaves the table as is; any other value stores the
            // follow and sends 1. When the follow already exists no message is sent at all.
            int result = Util.Follow(contentValues);
            if (result == 0) {
                handler.sendEmptyMessage(0);
            } else {
                addFollowToDB(myid, follow);
                handler.sendEmptyMessage(1);
            }
        }
    }

    public static void addFollow(String myid, Follow follow, int type, Handler handler) {
        // Type 1 toggles: an absent follow is created as in addFollowXA, a present one is removed
        // through deloneFollow. Type 0 only writes the local row, and any other value does
        // nothing.
        if (type == 1) {
            if (!isFollow(myid, follow.getUid())) {  //不存在关注 才可以关注
                ContentValues contentValues = new ContentValues();
                contentValues.put("uid", myid);
                contentValues.put("cuid", follow.getUid());
                contentValues.put("status", "1");
                int result = Util.Follow(contentValues);
                if (result == 0) {
                    handler.sendEmptyMessage(0);
                } else {
                    addFollowToDB(myid, follow);
                    handler.sendEmptyMessage(1);
                }
            } else {  //取消关注
                deloneFollow(myid, follow.getUid(), handler);
            }
        } else if (type == 0) {   //仅更新本地数据库
            addFollowToDB(myid, follow);
        }
    }

    /**
     * Works on a clone so the caller's Follow keeps its fields; the clone's uid, the followed
     * user, moves to cuid and the local user id goes into uid, the two columns isFollow matches.
     * Any exception from clone or insert is dropped, so callers still send their success message.
     */
    private static void addFollowToDB(String uid, Follow follow) {
        try {
            Follow clone = follow.clone();
            clone.setCuid(clone.getUid());
            clone.setUid(uid);
            App.getInstance().gdb.getFollowDao().insert(clone);
        } catch (Exception e) {

        }
    }

    public static boolean isFollow(String uid, String cuserId) {
        // Any matching row, duplicates included, makes this true.
        return App.getInstance().gdb.getFollowDao().queryBuilder()
                .where(FollowDao.Properties.Uid.eq(uid), FollowDao.Properties.Cuid.eq(cuserId))
                .count() > 0;
    }

    public static void deloneFollow(String uid, String cuserId, Handler handler) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", uid);
        contentValues.put("cuid", cuserId);
        contentValues.put("status", -1);
        int result = Util.Follow(contentValues);  //取消
        // Only a result of exactly 1 touches the table; every matching row is deleted, so
        // duplicates go too, then message 4 is sent. Any other result sends 3 and keeps the rows.
        if (result == 1) {
            FollowDao followDao = App.getInstance().gdb.getFollowDao();
            List<Follow> follows = followDao.queryBuilder()
                    .where(FollowDao.Properties.Uid.eq(uid), FollowDao.Properties.Cuid.eq(cuserId))
                    .list();
            followDao.deleteInTx(follows);
            handler.sendEmptyMessage(4);
        } else {
            handler.sendEmptyMessage(3);
        }
    }
}
