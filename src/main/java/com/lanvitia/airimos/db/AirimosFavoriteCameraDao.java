/*
 * greenDAO data access object for favourite-camera rows, each holding only a key and a camera id.
 * It keeps the DaoSession and hands it to each entity it attaches. That is what lets
 * AirimosFavoriteCamera load its camera through the camera DAO on demand.
 */
package com.lanvitia.airimos.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table AIRIMOS_FAVORITE_CAMERA.
 */
public class AirimosFavoriteCameraDao extends AbstractDao<AirimosFavoriteCamera, Long> {

    public static final String TABLENAME = "AIRIMOS_FAVORITE_CAMERA";

    /**
     * Properties of entity AirimosFavoriteCamera.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DetailId = new Property(1, Long.class, "detailId", false, "DETAIL_ID");
    }

    /**
     * Kept so that attachEntity can give it to every entity; getAirimosCamera throws DaoException
     * for an entity without one.
     */
    private DaoSession daoSession;

    public AirimosFavoriteCameraDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Without AUTOINCREMENT, SQLite may reuse a deleted favourite's _id. DETAIL_ID UNIQUE
        // makes a plain insert of an already-favoured camera fail with a constraint error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // one row per camera: insertOrReplace of the same camera replaces its row
        db.execSQL("CREATE TABLE " + constraint + "'AIRIMOS_FAVORITE_CAMERA' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DETAIL_ID' INTEGER UNIQUE);"); // 1: detailId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AIRIMOS_FAVORITE_CAMERA'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AirimosFavoriteCamera entity) {
        // The statement is reused and null fields are skipped, so clearing stops a null detailId
        // from inheriting the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long detailId = entity.getDetailId();
        if (detailId != null) {
            stmt.bindLong(2, detailId);
        }
    }

    @Override
    protected void attachEntity(AirimosFavoriteCamera entity) {
        // After the base class has attached the entity, the session is set so the camera relation
        // can be loaded on the first getAirimosCamera call.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AirimosFavoriteCamera readEntity(Cursor cursor, int offset) {
        // Only id and detailId are read. The related camera is not loaded here but on demand
        // through the session set in attachEntity.
        AirimosFavoriteCamera entity = new AirimosFavoriteCamera( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // detailId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AirimosFavoriteCamera entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDetailId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(AirimosFavoriteCamera entity, long rowId) {
        // The rowid SQLite chose is stored back in the entity, so later updates and deletes find
        // this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AirimosFavoriteCamera entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
