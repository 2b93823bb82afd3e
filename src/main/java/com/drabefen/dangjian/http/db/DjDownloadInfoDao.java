/*
 * Maps download records to the DJ_DOWNLOAD_INFO table and back. Each Properties entry fixes a
 * column's ordinal, which is the zero-based cursor offset used when reading and one less than the
 * statement parameter index used when binding. Static helpers create or drop the table. Inserts
 * bind values, then updateKeyAfterInsert copies the new row id into the entity, and reads either
 * build a new entity or refill an existing one from a cursor row.
 */
package com.drabefen.dangjian.http.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DJ_DOWNLOAD_INFO".
*/
public class DjDownloadInfoDao extends AbstractDao<DjDownloadInfo, Long> {

    public static final String TABLENAME = "DJ_DOWNLOAD_INFO";

    /**
     * Properties of entity DjDownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id maps to the _id primary key as a boxed Long, so an unsaved entity can hold null and
         * SQLite's AUTOINCREMENT picks the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "url");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property DownLoadFilePath = new Property(3, String.class, "downLoadFilePath", false, "downLoadFilePath");
        /**
         * This column name is upper-cased, and its type is primitive long to match the NOT NULL
         * column, so it never reads as null.
         */
        public final static Property DownloadLength = new Property(4, long.class, "downloadLength", false, "DOWNLOAD_LENGTH");
    }


    public DjDownloadInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DjDownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DJ_DOWNLOAD_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"url\" TEXT," + // 1: url
                "\"name\" TEXT," + // 2: name
                "\"downLoadFilePath\" TEXT," + // 3: downLoadFilePath
                "\"DOWNLOAD_LENGTH\" INTEGER NOT NULL );"); // 4: downloadLength
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DJ_DOWNLOAD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DjDownloadInfo entity) {
        // Bindings are cleared first because the statement is reused. A null field is skipped and
        // stays SQL NULL rather than keeping a value from a previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String downLoadFilePath = entity.getDownLoadFilePath();
        if (downLoadFilePath != null) {
            stmt.bindString(4, downLoadFilePath);
        }
        // Always bound, since the length is primitive and its column is NOT NULL.
        stmt.bindLong(5, entity.getDownloadLength());
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DjDownloadInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String downLoadFilePath = entity.getDownLoadFilePath();
        if (downLoadFilePath != null) {
            stmt.bindString(4, downLoadFilePath);
        }
        stmt.bindLong(5, entity.getDownloadLength());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is where this entity's columns start in the row, for example 0 for a plain query,
        // and column 0 holds the key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DjDownloadInfo readEntity(Cursor cursor, int offset) {
        DjDownloadInfo entity = new DjDownloadInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // downLoadFilePath
            cursor.getLong(offset + 4) // downloadLength
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DjDownloadInfo entity, int offset) {
        // Refills an existing entity in place, with the same null handling as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDownLoadFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDownloadLength(cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DjDownloadInfo entity, long rowId) {
        // Writes the database-assigned row id back to the caller's object, so a row inserted as id
        // 7 makes getId() return 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DjDownloadInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DjDownloadInfo entity) {
        // Needs a non-null entity, unlike getKey, which returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
