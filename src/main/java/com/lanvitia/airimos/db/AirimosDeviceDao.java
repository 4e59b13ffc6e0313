/*
 * greenDAO data access object that writes AirimosDevice rows into SQLite and reads them back. The
 * ten columns keep one fixed order, shared by Properties, CREATE TABLE, bindValues and both
 * readEntity methods. Statement parameters are the ordinal plus one because SQLiteStatement counts
 * from 1. Nullable fields map to SQL NULL both ways, the ddns flag is stored as an integer, and an
 * insert writes the chosen row id back into the entity. Any added column must sit at the same
 * position in all five places.
 */
package com.lanvitia.airimos.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table AIRIMOS_DEVICE. Only the fields of the full constructor are stored; the ports,
 * upgrade flag, net mode and debug log of AirimosDevice are not.
 */
public class AirimosDeviceDao extends AbstractDao<AirimosDevice, Long> {

    public static final String TABLENAME = "AIRIMOS_DEVICE";

    /**
     * Properties of entity AirimosDevice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal equals the offset readEntity adds and is one less than its bind
         * index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property Server = new Property(3, String.class, "server", false, "SERVER");
        public final static Property Port = new Property(4, Integer.class, "port", false, "PORT");
        public final static Property User = new Property(5, String.class, "user", false, "USER");
        public final static Property Password = new Property(6, String.class, "password", false, "PASSWORD");
        public final static Property Ddns = new Property(7, Boolean.class, "ddns", false, "DDNS");
        public final static Property Sn = new Property(8, String.class, "sn", false, "SN");
        public final static Property Belong = new Property(9, String.class, "belong", false, "BELONG");
    }

    public AirimosDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Without AUTOINCREMENT, SQLite may give the next insert the id of a deleted row that held
        // the highest id. The IF NOT EXISTS form leaves an existing table untouched, so a column
        // added here is not added to existing databases.
        db.execSQL("CREATE TABLE " + constraint + "'AIRIMOS_DEVICE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'TYPE' INTEGER," + // 2: type
                "'SERVER' TEXT," + // 3: server
                "'PORT' INTEGER," + // 4: port
                "'USER' TEXT," + // 5: user
                "'PASSWORD' TEXT," + // 6: password
                "'DDNS' INTEGER," + // 7: ddns
                "'SN' TEXT," + // 8: sn
                "'BELONG' TEXT);"); // 9: belong
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AIRIMOS_DEVICE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AirimosDevice entity) {
        // Needed because the compiled statement is reused and null fields below are not bound.
        // Without it, a device with a null sn inserted after one with an sn would store the
        // earlier sn.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving parameter 1 unbound binds NULL, which SQLite replaces with a new rowid for the
        // INTEGER PRIMARY KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }

        String server = entity.getServer();
        if (server != null) {
            stmt.bindString(4, server);
        }

        Integer port = entity.getPort();
        if (port != null) {
            // The Integer is widened to long for bindLong; a null port stays SQL NULL, not 0.
            stmt.bindLong(5, port);
        }

        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(6, user);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(7, password);
        }

        Boolean ddns = entity.getDdns();
        if (ddns != null) {
            // true is stored as 1 and false as 0. Null is left unbound and stays NULL, a third
            // state that readEntity keeps as a null Boolean.
            stmt.bindLong(8, ddns ? 1L : 0L);
        }

        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(9, sn);
        }

        String belong = entity.getBelong();
        if (belong != null) {
            stmt.bindString(10, belong);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AirimosDevice readEntity(Cursor cursor, int offset) {
        // Builds the device through the ten-argument constructor in column order, with offset
        // pointing at this entity's first column. Any NULL column becomes null.
        AirimosDevice entity = new AirimosDevice( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // type
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // server
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // port
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // user
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // password
                cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // ddns
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sn
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // belong
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AirimosDevice entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setServer(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPort(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setUser(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPassword(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // getShort(...) != 0 turns any stored non-zero value into true: 1 gives true and 0 gives
        // false.
        entity.setDdns(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setSn(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBelong(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected Long updateKeyAfterInsert(AirimosDevice entity, long rowId) {
        // rowId is the rowid SQLite returned for the insert. Storing it in the entity makes a
        // later update or delete on the same object hit this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AirimosDevice entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true lets greenDAO reload an existing AirimosDevice object in place through the
        // three-argument readEntity.
        return true;
    }

}
