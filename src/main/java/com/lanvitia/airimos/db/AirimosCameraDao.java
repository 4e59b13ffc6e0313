/*
 * greenDAO data access object that stores cameras in SQLite and turns cursor rows back into
 * AirimosCamera objects. Column order is fixed in the Properties ordinals, the CREATE TABLE
 * statement and bindValues, and these must agree. Bind indexes are one higher than ordinals
 * because SQLiteStatement counts parameters from 1 while cursor offsets start at 0. Nullable
 * fields become SQL NULL in both directions, and an insert writes the new row id back into the
 * entity.
 */
package com.lanvitia.airimos.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table AIRIMOS_CAMERA.
 */
public class AirimosCameraDao extends AbstractDao<AirimosCamera, Long> {

    public static final String TABLENAME = "AIRIMOS_CAMERA";

    /**
     * Properties of entity AirimosCamera.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal 0 and the true flag mark the primary key. Each ordinal is the position
         * readEntity adds to its offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
        public final static Property Parent = new Property(4, String.class, "parent", false, "PARENT");
        public final static Property Online = new Property(5, Boolean.class, "online", false, "ONLINE");
    }

    public AirimosCameraDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table, so a schema
        // change here never reaches databases that already have the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ids are never reused: a favourite (AIRIMOS_FAVORITE_CAMERA.DETAIL_ID) left by a deleted camera must
        // not point at a camera added later
        db.execSQL("CREATE TABLE " + constraint + "'AIRIMOS_CAMERA' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'CODE' TEXT," + // 1: code
                "'NAME' TEXT," + // 2: name
                "'TYPE' INTEGER," + // 3: type
                "'PARENT' TEXT," + // 4: parent
                "'ONLINE' INTEGER);"); // 5: online
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AIRIMOS_CAMERA'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AirimosCamera entity) {
        // The statement is reused and null fields are skipped rather than bound. Without clearing,
        // a field that is null now would keep the value bound for the previous camera.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which means NULL, so SQLite assigns a fresh id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, type);
        }

        String parent = entity.getParent();
        if (parent != null) {
            stmt.bindString(5, parent);
        }

        Boolean online = entity.getOnline();
        if (online != null) {
            // Stored as 1 or 0; readEntity turns any non-zero value back into true.
            stmt.bindLong(6, online ? 1L : 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AirimosCamera readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, so this also works when the camera's
        // columns start later in a joined cursor.
        AirimosCamera entity = new AirimosCamera( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // code
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // type
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // parent
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // online
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AirimosCamera entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setParent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOnline(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(AirimosCamera entity, long rowId) {
        // rowId is the new _id. For example, if the highest id ever used is 7, inserting a camera
        // with a null id yields 8, and the entity keeps it for later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AirimosCamera entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO refill an existing camera object through the three-argument
        // readEntity.
        return true;
    }

}
