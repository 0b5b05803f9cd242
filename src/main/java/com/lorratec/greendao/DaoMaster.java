/*
 * Ties the schema to greenDAO. The static helpers create or drop the single chat-message table.
 * The constructors register its DAO under version SCHEMA_VERSION, and newSession builds
 * DaoSessions that share the master's database and DAO configs. OpenHelper creates the tables when
 * the database file is new. DevOpenHelper instead rebuilds them whenever the version changes,
 * which loses every stored message.
 */
package com.lorratec.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of schema version SCHEMA_VERSION: creates the tables and hands out DaoSessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the master and to OpenHelper, so raising it is what makes an existing
     * database go through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        XmppPersonalChatDataDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        XmppPersonalChatDataDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Without this registration daoConfigMap would hold no config for the chat table, and
        // sessions could not build its DAO.
        registerDaoClass(XmppPersonalChatDataDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope makes one session hand back the same entity instance for the same key
        // while the session lives.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables in a new database.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false is passed because a newly created database cannot already hold the table.
            createAllTables(db, false);
        }
    }

    /**
     * On a schema upgrade drops all tables, and so all data, and creates them anew.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // The drop must come before onCreate, which creates without IF NOT EXISTS and would
            // fail on a leftover table.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
