/*
 * greenDAO data access object that saves AirimosMessage rows with twelve columns and rebuilds
 * messages from cursor rows. Column order is shared by Properties ordinals, CREATE TABLE,
 * bindValues and both readEntity methods. Statement parameters are the ordinal plus one because
 * SQLiteStatement counts from 1, while cursor offsets start at 0. Nullable fields pass through as
 * SQL NULL, and an insert writes the new row id back into the message. Adding a field means
 * changing all five places at the same position.
 */
package com.lanvitia.airimos.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table AIRIMOS_MESSAGE.
 */
public class AirimosMessageDao extends AbstractDao<AirimosMessage, Long> {

    public static final String TABLENAME = "AIRIMOS_MESSAGE";

    /**
     * Properties of entity AirimosMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 11 without gaps; each is the offset readEntity adds for that
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property AlarmEventCode = new Property(2, String.class, "alarmEventCode", false, "ALARM_EVENT_CODE");
        public final static Property AlarmSrcCode = new Property(3, String.class, "alarmSrcCode", false, "ALARM_SRC_CODE");
        public final static Property AlarmSrcName = new Property(4, String.class, "alarmSrcName", false, "ALARM_SRC_NAME");
        public final static Property ActiveName = new Property(5, String.class, "activeName", false, "ACTIVE_NAME");
        public final static Property AlarmType = new Property(6, Integer.class, "alarmType", false, "ALARM_TYPE");
        public final static Property AlarmLevel = new Property(7, Integer.class, "alarmLevel", false, "ALARM_LEVEL");
        /**
         * ALARM_TIME is a TEXT column, so queries that order by it compare strings character by
         * character, not as times.
         */
        public final static Property AlarmTime = new Property(8, String.class, "alarmTime", false, "ALARM_TIME");
        public final static Property AlarmDescription = new Property(9, String.class, "alarmDescription", false, "ALARM_DESCRIPTION");
        public final static Property PlayCameraCode = new Property(10, String.class, "playCameraCode", false, "PLAY_CAMERA_CODE");
        public final static Property DeviceUnique = new Property(11, String.class, "deviceUnique", false, "DEVICE_UNIQUE");
    }

    public AirimosMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Without AUTOINCREMENT on _id, deleting the highest-id message lets SQLite give that id
        // to the next insert. IF NOT EXISTS leaves an older table unchanged, so new columns here
        // do not reach existing databases.
        db.execSQL("CREATE TABLE " + constraint + "'AIRIMOS_MESSAGE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TYPE' INTEGER," + // 1: type
                "'ALARM_EVENT_CODE' TEXT," + // 2: alarmEventCode
                "'ALARM_SRC_CODE' TEXT," + // 3: alarmSrcCode
                "'ALARM_SRC_NAME' TEXT," + // 4: alarmSrcName
                "'ACTIVE_NAME' TEXT," + // 5: activeName
                "'ALARM_TYPE' INTEGER," + // 6: alarmType
                "'ALARM_LEVEL' INTEGER," + // 7: alarmLevel
                "'ALARM_TIME' TEXT," + // 8: alarmTime
                "'ALARM_DESCRIPTION' TEXT," + // 9: alarmDescription
                "'PLAY_CAMERA_CODE' TEXT," + // 10: playCameraCode
                "'DEVICE_UNIQUE' TEXT);"); // 11: deviceUnique
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AIRIMOS_MESSAGE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AirimosMessage entity) {
        // The statement is reused and null fields below are skipped rather than bound. Clearing
        // stops, for example, a message with a null alarmDescription from storing the previous
        // message's description.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // An unbound parameter 1 means NULL, so SQLite picks the next rowid for the INTEGER
            // PRIMARY KEY.
            stmt.bindLong(1, id);
        }

        Integer type = entity.getType();
        if (type != null) {
            // type, alarmType and alarmLevel are Integers widened to long for bindLong; a null
            // value leaves the column NULL, not 0.
            stmt.bindLong(2, type);
        }

        String alarmEventCode = entity.getAlarmEventCode();
        if (alarmEventCode != null) {
            stmt.bindString(3, alarmEventCode);
        }

        String alarmSrcCode = entity.getAlarmSrcCode();
        if (alarmSrcCode != null) {
            stmt.bindString(4, alarmSrcCode);
        }

        String alarmSrcName = entity.getAlarmSrcName();
        if (alarmSrcName != null) {
            stmt.bindString(5, alarmSrcName);
        }

        String activeName = entity.getActiveName();
        if (activeName != null) {
            stmt.bindString(6, activeName);
        }

        Integer alarmType = entity.getAlarmType();
        if (alarmType != null) {
            stmt.bindLong(7, alarmType);
        }

        Integer alarmLevel = entity.getAlarmLevel();
        if (alarmLevel != null) {
            stmt.bindLong(8, alarmLevel);
        }

        String alarmTime = entity.getAlarmTime();
        if (alarmTime != null) {
            // alarmTime is bound as the string the entity holds; nothing here parses it or checks
            // its format.
            stmt.bindString(9, alarmTime);
        }

        String alarmDescription = entity.getAlarmDescription();
        if (alarmDescription != null) {
            stmt.bindString(10, alarmDescription);
        }

        String playCameraCode = entity.getPlayCameraCode();
        if (playCameraCode != null) {
            stmt.bindString(11, playCameraCode);
        }

        String deviceUnique = entity.getDeviceUnique();
        if (deviceUnique != null) {
            // deviceUnique is the last column: parameter 12, ordinal 11.
            stmt.bindString(12, deviceUnique);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset, returning null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AirimosMessage readEntity(Cursor cursor, int offset) {
        // Calls the twelve-argument constructor with columns in ordinal order, starting at offset.
        // The isNull checks turn a NULL integer column into null rather than the 0 that getInt
        // would return.
        AirimosMessage entity = new AirimosMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // type
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // alarmEventCode
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // alarmSrcCode
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // alarmSrcName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // activeName
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // alarmType
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // alarmLevel
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // alarmTime
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // alarmDescription
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // playCameraCode
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // deviceUnique
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AirimosMessage entity, int offset) {
        // Refills an existing message field by field in the constructor's order. Every field is
        // overwritten, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setAlarmEventCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlarmSrcCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlarmSrcName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setActiveName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAlarmType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setAlarmLevel(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setAlarmTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAlarmDescription(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPlayCameraCode(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDeviceUnique(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected Long updateKeyAfterInsert(AirimosMessage entity, long rowId) {
        // Writes the rowid SQLite chose back into the message, so a later update or delete of that
        // object targets this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AirimosMessage entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true lets greenDAO refresh an already loaded message in place through the three-argument
        // readEntity.
        return true;
    }

}
