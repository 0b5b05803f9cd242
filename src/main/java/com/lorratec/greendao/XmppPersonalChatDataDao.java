/*
 * Maps private chat messages to one SQLite table of 22 columns for greenDAO. Properties fixes each
 * field's ordinal and column name, and every other method depends on that ordinal. createTable
 * writes the columns in ordinal order, bindValues binds value i to parameter i + 1, and readEntity
 * reads column offset + ordinal. The key is the autoincrement _id column: after an insert the row
 * id is written back into the entity, and hasKey and getKey read that id.
 */
package com.lorratec.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import greendao.XmppPersonalChatData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "XMPP_PERSONAL_CHAT_DATA": one row per private chat message, columns in the
 * order of XmppPersonalChatData's full constructor.
 */
public class XmppPersonalChatDataDao extends AbstractDao<XmppPersonalChatData, Long> {

    /**
     * Always used inside double quotes in the create and drop SQL.
     */
    public static final String TABLENAME = "XMPP_PERSONAL_CHAT_DATA";

    /**
     * Each Property gives the column position (ordinal), the Java type, the field name, whether it
     * is the primary key, and the SQL column name.
     */
    public static class Properties {
        /**
         * Boxed Long so a new entity can carry null and receive its id from SQLite on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChatType = new Property(1, int.class, "chatType", false, "CHAT_TYPE");
        public final static Property ChatContent = new Property(2, String.class, "chatContent", false, "CHAT_CONTENT");
        public final static Property Timestamp = new Property(3, long.class, "timestamp", false, "TIMESTAMP");
        /**
         * Stored as INTEGER 1 or 0, because SQLite has no boolean type.
         */
        public final static Property IsShowTime = new Property(4, boolean.class, "isShowTime", false, "IS_SHOW_TIME");
        public final static Property FromUid = new Property(5, String.class, "fromUid", false, "FROM_UID");
        public final static Property ToUid = new Property(6, String.class, "toUid", false, "TO_UID");
        /**
         * The only boxed numeric column other than the key, and so the only plain INTEGER column
         * that accepts null.
         */
        public final static Property Uid = new Property(7, Long.class, "uid", false, "UID");
        public final static Property FromUserUid = new Property(8, String.class, "fromUserUid", false, "FROM_USER_UID");
        public final static Property FromUserName = new Property(9, String.class, "fromUserName", false, "FROM_USER_NAME");
        public final static Property FromUserNick = new Property(10, String.class, "fromUserNick", false, "FROM_USER_NICK");
        public final static Property FromUserHeadimg = new Property(11, String.class, "fromUserHeadimg", false, "FROM_USER_HEADIMG");
        public final static Property FromUserLevel = new Property(12, String.class, "fromUserLevel", false, "FROM_USER_LEVEL");
        public final static Property FromUserAffiliation = new Property(13, String.class, "fromUserAffiliation", false, "FROM_USER_AFFILIATION");
        public final static Property FromUserSex = new Property(14, String.class, "fromUserSex", false, "FROM_USER_SEX");
        public final static Property ToUserUid = new Property(15, String.class, "toUserUid", false, "TO_USER_UID");
        public final static Property ToUserName = new Property(16, String.class, "toUserName", false, "TO_USER_NAME");
        public final static Property ToUserNick = new Property(17, String.class, "toUserNick", false, "TO_USER_NICK");
        public final static Property ToUserHeadimg = new Property(18, String.class, "toUserHeadimg", false, "TO_USER_HEADIMG");
        public final static Property ToUserLevel = new Property(19, String.class, "toUserLevel", false, "TO_USER_LEVEL");
        public final static Property ToUserAffiliation = new Property(20, String.class, "toUserAffiliation", false, "TO_USER_AFFILIATION");
        public final static Property ToUserSex = new Property(21, String.class, "toUserSex", false, "TO_USER_SEX");
    }

    public XmppPersonalChatDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" (");
        // Must list every property in ordinal order. The comma logic below relies on Id coming
        // first with ordinal 0.
        Property[] properties = {Properties.Id, Properties.ChatType, Properties.ChatContent, Properties.Timestamp,
                Properties.IsShowTime, Properties.FromUid, Properties.ToUid, Properties.Uid, Properties.FromUserUid,
                Properties.FromUserName, Properties.FromUserNick, Properties.FromUserHeadimg, Properties.FromUserLevel,
                Properties.FromUserAffiliation, Properties.FromUserSex, Properties.ToUserUid, Properties.ToUserName,
                Properties.ToUserNick, Properties.ToUserHeadimg, Properties.ToUserLevel, Properties.ToUserAffiliation,
                Properties.ToUserSex};
        for (Property p : properties) {
            // Type mapping, traced: Id gives "_id" INTEGER PRIMARY KEY AUTOINCREMENT, ChatType
            // (int) gives ,"CHAT_TYPE" INTEGER NOT NULL, ChatContent gives ,"CHAT_CONTENT" TEXT,
            // and Uid (Long) gives ,"UID" INTEGER, which stays nullable.
            sql.append(p.ordinal == 0 ? "" : ",").append('"').append(p.columnName).append("\" ")
                    .append(p.primaryKey ? "INTEGER PRIMARY KEY AUTOINCREMENT" : p.type == String.class ? "TEXT"
                            : p.type.isPrimitive() ? "INTEGER NOT NULL" : "INTEGER");
        }
        // With ifNotExists false, this statement fails if the table already exists.
        db.execSQL(sql.append(");").toString());
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the drop fails on a missing table; DaoMaster's upgrade path passes
        // true.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, XmppPersonalChatData entity) {
        // Null values below are skipped rather than bound, so clearing first is what turns them
        // into NULL. On a reused statement, a skipped slot would otherwise keep the previous
        // entity's value.
        stmt.clearBindings();
        // The array order must match the Properties ordinals. chatType is widened to long and
        // isShowTime is turned into 1 or 0, so every numeric value is a Long and takes the
        // bindLong branch; timestamp autoboxes to Long.
        Object[] values = {entity.getId(), (long) entity.getChatType(), entity.getChatContent(), entity.getTimestamp(),
                entity.getIsShowTime() ? 1L : 0L, entity.getFromUid(), entity.getToUid(), entity.getUid(),
                entity.getFromUserUid(), entity.getFromUserName(), entity.getFromUserNick(), entity.getFromUserHeadimg(),
                entity.getFromUserLevel(), entity.getFromUserAffiliation(), entity.getFromUserSex(),
                entity.getToUserUid(), entity.getToUserName(), entity.getToUserNick(), entity.getToUserHeadimg(),
                entity.getToUserLevel(), entity.getToUserAffiliation(), entity.getToUserSex()};
        // SQLite parameters are 1-based, so value 0 (the id) goes to parameter 1. A null id leaves
        // _id NULL, and SQLite then assigns a new row id.
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof Long) {
                stmt.bindLong(i + 1, (Long) values[i]);
            } else if (values[i] != null) {
                // Every non-Long entry in the array comes from a String getter, so the cast holds.
                // Adding a field of another type would need its own branch here.
                stmt.bindString(i + 1, (String) values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, XmppPersonalChatData entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so it is read at offset itself.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public XmppPersonalChatData readEntity(Cursor cursor, int offset) {
        XmppPersonalChatData entity = new XmppPersonalChatData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, XmppPersonalChatData entity, int offset) {
        // Each column sits at offset plus its ordinal. The offset lets greenDAO read an entity
        // whose columns do not start at index 0 of the row.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        // Primitive columns are NOT NULL, so they are read without a null check.
        entity.setChatType(cursor.getInt(offset + 1));
        entity.setChatContent(text(cursor, offset + 2));
        entity.setTimestamp(cursor.getLong(offset + 3));
        // Reverses the 1/0 binding: any non-zero stored value reads as true.
        entity.setIsShowTime(cursor.getShort(offset + 4) != 0);
        entity.setFromUid(text(cursor, offset + 5));
        entity.setToUid(text(cursor, offset + 6));
        // Checked for null because UID is the nullable INTEGER column, and getLong would turn NULL
        // into 0.
        entity.setUid(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setFromUserUid(text(cursor, offset + 8));
        entity.setFromUserName(text(cursor, offset + 9));
        entity.setFromUserNick(text(cursor, offset + 10));
        entity.setFromUserHeadimg(text(cursor, offset + 11));
        entity.setFromUserLevel(text(cursor, offset + 12));
        entity.setFromUserAffiliation(text(cursor, offset + 13));
        entity.setFromUserSex(text(cursor, offset + 14));
        entity.setToUserUid(text(cursor, offset + 15));
        entity.setToUserName(text(cursor, offset + 16));
        entity.setToUserNick(text(cursor, offset + 17));
        entity.setToUserHeadimg(text(cursor, offset + 18));
        entity.setToUserLevel(text(cursor, offset + 19));
        entity.setToUserAffiliation(text(cursor, offset + 20));
        entity.setToUserSex(text(cursor, offset + 21));
    }

    /**
     * Keeps SQL NULL as Java null for every TEXT column.
     */
    private static String text(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final Long updateKeyAfterInsert(XmppPersonalChatData entity, long rowId) {
        // Writes the SQLite row id back into the entity, so a later update or delete of the same
        // object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(XmppPersonalChatData entity) {
        // Handles a null entity, unlike hasKey, which dereferences it.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(XmppPersonalChatData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO run UPDATE statements for these entities.
        return true;
    }
}
