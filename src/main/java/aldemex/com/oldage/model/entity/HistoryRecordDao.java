/*
 * Maps HistoryRecord objects to HISTORY_RECORD rows for greenDAO. Properties fixes each field's
 * column index and name. bindValues fills statement slots 1 to 4 in that order, and the readers
 * read cursor columns from offset in the same order. When the id is null, the id slot is left
 * unbound so SQLite assigns one, and updateKeyAfterInsert copies it back. The CREATE statement,
 * Properties, the binders and the readers must keep the same column order.
 */
package aldemex.com.oldage.model.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HISTORY_RECORD".
 */
public class HistoryRecordDao extends AbstractDao<HistoryRecord, Long> {

    public static final String TABLENAME = "HISTORY_RECORD";

    /**
     * Properties of entity HistoryRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the pk flag mark id as the primary key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property OrgId = new Property(2, String.class, "orgId", false, "ORG_ID");
        public final static Property HistoryText = new Property(3, String.class, "historyText", false, "HISTORY_TEXT");
    }


    public HistoryRecordDao(DaoConfig config) {
        super(config);
    }

    public HistoryRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, creating a table that already exists is a no-op instead of an
        // SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"ORG_ID\" TEXT," + // 2: orgId
                "\"HISTORY_TEXT\" TEXT);"); // 3: historyText
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryRecord entity) {
        // Clearing comes first because statements are reused. A null field skips its bind, and
        // only a cleared slot then goes in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 as NULL. For an INTEGER PRIMARY KEY AUTOINCREMENT column, that
        // makes SQLite pick a new key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }

        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(3, orgId);
        }

        String historyText = entity.getHistoryText();
        if (historyText != null) {
            stmt.bindString(4, historyText);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryRecord entity) {
        // Does the same binding as the DatabaseStatement overload, for the raw Android statement
        // type; the two overloads must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }

        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(3, orgId);
        }

        String historyText = entity.getHistoryText();
        if (historyText != null) {
            stmt.bindString(4, historyText);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first so that a NULL _id becomes null rather than whatever getLong
        // returns for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HistoryRecord readEntity(Cursor cursor, int offset) {
        // offset lets this reader work when the four columns do not start at column 0; column
        // offset+3 is historyText.
        HistoryRecord entity = new HistoryRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // orgId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // historyText
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HistoryRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrgId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHistoryText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(HistoryRecord entity, long rowId) {
        // Copies the SQLite row id into the entity so that later update or delete calls can find
        // the row by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HistoryRecord entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HistoryRecord entity) {
        // Dereferences entity directly, so callers must pass a non-null object. The result is true
        // once the entity has an id, whether from an insert or set by hand.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
