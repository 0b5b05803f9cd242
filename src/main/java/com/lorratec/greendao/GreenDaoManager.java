/*
 * Opens the chat database once per process and answers chat queries through one shared session.
 * getInstance builds the instance lazily, which opens a writable database and a first session.
 * Every query and delete method reads mDaoSession at call time, so getNewSession changes the
 * session they all use. The two-uid methods treat rows from A to B and from B to A as one chat.
 * Only the two single-row lookups sort their results, taking the highest _ID.
 */
package com.lorratec.greendao;

import android.util.Log;

import com.lorratec.DamiTVAPP;
import com.lorratec.tools.AndroidUtils;

import greendao.XmppPersonalChatData;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of the "lorratec.db" database and its current session; every chat method goes
 * through mDaoSession.
 */
public class GreenDaoManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile GreenDaoManager mInstance;
    private DaoSession mDaoSession;
    private DaoMaster mDaoMaster;

    /**
     * Runs only from getInstance, under the class lock. getWritableDatabase opens or creates the
     * database on the calling thread, so the first getInstance call does disk work.
     */
    private GreenDaoManager() {
        if (mInstance == null) {
            DaoMaster.DevOpenHelper chatOpenHelper = new DaoMaster.DevOpenHelper(DamiTVAPP.getContext(), "lorratec.db", null);
            Log.e("test", " AndroidUtils.isApkInDebug() = " + AndroidUtils.isApkInDebug());
            mDaoMaster = new DaoMaster(chatOpenHelper.getWritableDatabase());
            mDaoSession = mDaoMaster.newSession();
        }
    }

    public static GreenDaoManager getInstance() {
        if (mInstance == null) {
            synchronized (GreenDaoManager.class) {
                if (mInstance == null) {
                    mInstance = new GreenDaoManager();
                }
            }
        }
        return mInstance;
    }

    public DaoMaster getMaster() {
        return mDaoMaster;
    }

    public DaoSession getSession() {
        return mDaoSession;
    }

    /**
     * Replaces the shared session, so later chat calls use the new one. A caller still holding the
     * old session keeps using it.
     */
    public DaoSession getNewSession() {
        mDaoSession = mDaoMaster.newSession();
        return mDaoSession;
    }

    public void insertChatData(XmppPersonalChatData chatData) {
        XmppPersonalChatDataDao chatDataDao = mDaoSession.getXmppPersonalChatDataDao();
        chatDataDao.insert(chatData);
    }

    /**
     * Returns only rows sent by fromUid, whoever received them; replies to fromUid are left out.
     */
    public List<XmppPersonalChatData> getChatData(String fromUid) {
        XmppPersonalChatDataDao chatDataDao = mDaoSession.getXmppPersonalChatDataDao();
        List<XmppPersonalChatData> chatDatas = chatDataDao.queryBuilder()
                .where(XmppPersonalChatDataDao.Properties.FromUid.eq(fromUid))
                .list();
        return chatDatas;
    }
    /**
     * The four arguments fill the placeholders in order, so (A, B) matches rows A to B and B to A.
     * No order is requested.
     */
    public List<XmppPersonalChatData> getChatData(String fromUid, String toUid) {
        XmppPersonalChatDataDao chatDataDao = mDaoSession.getXmppPersonalChatDataDao();
        List<XmppPersonalChatData> chatDatas = chatDataDao.queryRaw("where (FROM_UID = ? and TO_UID = ?) or (FROM_UID = ? and TO_UID = ?)", fromUid, toUid, toUid, fromUid);

        return chatDatas;
    }

    /**
     * Takes the chat row with the highest _ID. For example, rows A to B with _ID 3 and B to A with
     * _ID 7 return the _ID 7 row. Returns null when no row matches.
     */
    public XmppPersonalChatData getSomeOneLastChatData(String fromUid, String toUid) {
        XmppPersonalChatDataDao chatDataDao = mDaoSession.getXmppPersonalChatDataDao();
        List<XmppPersonalChatData> chatDatas = chatDataDao.queryRaw("where (FROM_UID = ? and TO_UID = ?) or (FROM_UID = ? and TO_UID = ?) ORDER BY _ID DESC LIMIT 1", fromUid, toUid, toUid, fromUid);
        if (chatDatas == null || chatDatas.size() == 0) {
            return null;
        } else {
            return chatDatas.get(0);
        }
    }



    /**
     * Same lookup as getSomeOneLastChatData but over every row, so it returns null only when the
     * table is empty.
     */
    public XmppPersonalChatData getLastChatData() {
        XmppPersonalChatDataDao chatDataDao = mDaoSession.getXmppPersonalChatDataDao();
        List<XmppPersonalChatData> chatDatas = chatDataDao.queryRaw("ORDER BY _ID DESC LIMIT 1");
        if (chatDatas == null || chatDatas.size() == 0) {
            return null;
        } else {
            return chatDatas.get(0);
        }
    }

    /**
     * GROUP BY gives one row per ordered (from, to) pair, and this query does not fix which row of
     * a group comes back. Any row whose reverse pair appears later is then blanked, so only the
     * later of A to B and B to A stays. For example, [A to B, C to A, B to A] blanks index 0 and
     * returns [C to A, B to A].
     */
    public List<XmppPersonalChatData> getListChatData() {
        XmppPersonalChatDataDao chatDataDao = mDaoSession.getXmppPersonalChatDataDao();
        List<XmppPersonalChatData> chatDatas = chatDataDao.queryRaw("group by FROM_UID, TO_UID");
        Log.e("test","size = " + chatDatas.size());
        for (int i = 0; i < chatDatas.size(); i++) {
            XmppPersonalChatData chatData = chatDatas.get(i);
            if (i + 1 > chatDatas.size()) {
                break;
            }
            String fromUid = chatData.getFromUid();
            String toUid = chatData.getToUid();
            for (int x = i + 1; x < chatDatas.size(); x++) {
                XmppPersonalChatData data = chatDatas.get(x);
                String fUid = data.getFromUid();
                String tUid = data.getToUid();
                // keep only one entry per conversation, whichever side sent it
                if (fromUid.equals(tUid) && toUid.equals(fUid)) {
                    // Removing and then inserting null keeps the size and every later index
                    // unchanged, so both loops keep valid positions.
                    chatDatas.remove(i);
                    chatDatas.add(i,null);
                    break;
                }
            }
        }
        // Drops the null slots and any entry equal to one already kept, keeping first-seen order.
        List<XmppPersonalChatData> newal = new ArrayList<>();
        for (XmppPersonalChatData obj : chatDatas) {
            if (!newal.contains(obj) && obj != null) {
                newal.add(obj);
            }
        }

        return newal;
    }

    /**
     * Loads every row of the chat in both directions and deletes them one at a time. When nothing
     * matches, nothing is deleted.
     */
    public void deleteChatData(String fromUid, String toUid) {
        XmppPersonalChatDataDao chatDataDao = mDaoSession.getXmppPersonalChatDataDao();
        List<XmppPersonalChatData> chatDatas = chatDataDao.queryRaw("where (FROM_UID = ? and TO_UID = ?) or (FROM_UID = ? and TO_UID = ?)", fromUid, toUid, toUid, fromUid);
        for (int i = 0; i < chatDatas.size(); i++) {
            chatDataDao.delete(chatDatas.get(i));
        }
    }

    public void deleteAllChatData() {
        XmppPersonalChatDataDao chatDataDao = mDaoSession.getXmppPersonalChatDataDao();
        chatDataDao.deleteAll();
    }

}
