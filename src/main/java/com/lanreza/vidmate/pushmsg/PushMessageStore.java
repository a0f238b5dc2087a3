/*
 * Keeps push messages in one SQLite table keyed by message id, with item id, float flag, expiry
 * and status as columns beside the full JSON. Writes fill those columns through values. Every read
 * goes through query, which rebuilds each message from its JSON, restores status from its column,
 * and returns the messages keyed by id. One lazily made instance, built on the application
 * context, is shared.
 */
package com.lanreza.vidmate.pushmsg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The push messages that came in, with whether each was shown, in an SQLite table.
 */
public class PushMessageStore extends SQLiteOpenHelper {

    private static PushMessageStore instance;

    public static synchronized PushMessageStore getInstance(Context context) {
        if (instance == null) {
            instance = new PushMessageStore(context.getApplicationContext());
        }
        return instance;
    }

    private PushMessageStore(Context context) {
        super(context, "push_message.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // status defaults to 0, the new state; with id as the primary key, a second insert with
        // the same id fails.
        db.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY, item_id TEXT, is_float INTEGER, "
                + "expire_time INTEGER, status INTEGER DEFAULT 0, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SparseArray<PushMessage> queryAll() {
        return query(null);
    }

    /** Messages not shown yet and not expired. */
    public SparseArray<PushMessage> queryValid() {
        // This and queryFloat compare with the time at the call, so a row whose expire_time equals
        // now already counts as expired, in line with deleteInvalid's <=.
        return query("status = 0 AND expire_time > ?", String.valueOf(System.currentTimeMillis()));
    }

    /** Float messages posted while the screen was off, not expired. */
    public SparseArray<PushMessage> queryFloat() {
        return query("is_float = 1 AND status = 2 AND expire_time > ?", String.valueOf(System.currentTimeMillis()));
    }

    public List<PushMessage> queryByItemId(String itemId) {
        SparseArray<PushMessage> found = query("item_id = ?", itemId);
        List<PushMessage> messages = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) {
            messages.add(found.valueAt(i));
        }
        return messages;
    }

    /**
     * Returns how many rows went in. SQLiteDatabase.insert returns -1 instead of throwing when a
     * row fails, for example on a duplicate id, so that message is skipped and the rest still go
     * in.
     */
    public synchronized int insert(List<PushMessage> messages) {
        int count = 0;
        for (PushMessage message : messages) {
            ContentValues values = values(message);
            // Written here because values carries no status column.
            values.put("status", 0);
            if (getWritableDatabase().insert("message", null, values) != -1) {
                count++;
            }
        }
        return count;
    }

    /** Replaces the stored message with the same item id by this one; its status stays. */
    public synchronized void update(PushMessage message) {
        // Matches rows by item_id, not by id; a message whose item id was null matches rows stored
        // with an empty one.
        getWritableDatabase().update("message", values(message), "item_id = ?", new String[]{message.getItemId()});
    }

    public synchronized void updateStatus(int id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        getWritableDatabase().update("message", values, "id = ?", new String[]{String.valueOf(id)});
    }

    public synchronized void deleteInvalid() {
        getWritableDatabase().delete("message", "expire_time <= ?", new String[]{String.valueOf(System.currentTimeMillis())});
    }

    private static ContentValues values(PushMessage message) {
        ContentValues values = new ContentValues();
        values.put("id", message.getId());
        values.put("item_id", message.getItemId());
        values.put("is_float", message.isFloat() ? 1 : 0);
        values.put("expire_time", message.getExpireTime());
        values.put("json", message.toJson());
        return values;
    }

    private synchronized SparseArray<PushMessage> query(String where, String... args) {
        SparseArray<PushMessage> messages = new SparseArray<>();
        try (Cursor cursor = getReadableDatabase().query("message", new String[]{"json", "status"}, where,
                where == null ? null : args, null, null, "id")) {
            while (cursor.moveToNext()) {
                PushMessage message = PushMessage.fromJson(cursor.getString(0));
                // Status is read from its column because the transient field never reaches the
                // stored JSON.
                message.setStatus(cursor.getInt(1));
                messages.put(message.getId(), message);
            }
        }
        return messages;
    }
}
