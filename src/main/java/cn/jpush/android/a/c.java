/*
 * A SQLite helper that stores rows holding an id, a tag and a title, reached through one lazily
 * created instance. The static block fills three string tables at class load: z supplies the
 * database name, table name, column names, a one-argument where clause and the create and upgrade
 * statements, and b is the query projection. The writer a(Context, String, String, String) updates
 * rows selected by the exact id or inserts a new row. The reader a(Context, String) takes the
 * first row whose stored id ends the given id, deletes rows selected by that stored id, and
 * returns its tag and title.
 */
package cn.jpush.android.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

public final class c extends SQLiteOpenHelper {

    /**
     * Shared helper, created on the first call to a(Context) and reused after that, so it keeps
     * the Context from that first call.
     */
    private static c c;

    /**
     * z ends up with ten entries, a with six and b with four; all three are assigned only at the
     * end of the static block.
     */
    private static final String[] z;
    /**
     * Entry 1 of this table is the same string as z[3].
     */
    public static final String[] a;
    /**
     * Projection for both queries; entries 1 to 3 are the same strings as z[3], z[2] and z[6],
     * which lets the reader's getColumnIndex calls find those columns.
     */
    public static final String[] b;

    static {
        // Decodes the XOR-obfuscated string tables
        String[] names = null;
        String[] columns = null;
        String[] projection = null;
        // The step counter decides where each decoded string goes: starting from -1, the default
        // branch fills slot 0, and steps 0 to 8 fill slots 1 to 9 of this ten-slot array.
        String strs[] = new String[10];
        int curString = 0;
        String curStr = "";
        int step = -1;
        decode: while (true) {
            char[] chars = curStr.toCharArray();
            int length = chars.length;
            int pos = 0;
            int checkDone;
            // Strings longer than one character start at the length check below, which hands them
            // to the XOR branch one character at a time.
            if (length <= 1) {
                checkDone = 0;
            } else {
                checkDone = 1;
            }
            while (true) {
                if (checkDone == 0) {
                    int keyPos = pos;
                    char[] buffer = chars;
                    while (true) {
                        char original = buffer[pos];
                        int key;
                        // Each character is XORed with one of five key values picked by its index
                        // mod 5, so the key pattern repeats every five characters.
                        switch (keyPos % 5) {
                            case 0:
                                key = 45;
                                break;
                            case 1:
                                key = 66;
                                break;
                            case 2:
                                key = 66;
                                break;
                            case 3:
                                key = 50;
                                break;
                            default:
                                key = 12;
                                break;
                        }
                        buffer[pos] = (char) (key ^ original);
                        pos = keyPos + 1;
                        // After each character this breaks back to the length check, so the outer
                        // loop advances pos one step per pass.
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyPos = pos;
                        pos = length;
                    }
                    checkDone = 1;
                    continue;
                }
                // When pos reaches the length, all characters have been XORed; the interned result
                // is stored at curString and step picks the next slot.
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (step) {
                        case 0:
                            strs[curString] = value;
                            curString = 2;
                            curStr = "";
                            step = 1;
                            continue decode;
                        case 1:
                            strs[curString] = value;
                            curString = 3;
                            curStr = "";
                            step = 2;
                            continue decode;
                        case 2:
                            strs[curString] = value;
                            curString = 4;
                            curStr = "";
                            step = 3;
                            continue decode;
                        case 3:
                            strs[curString] = value;
                            curString = 5;
                            curStr = "";
                            step = 4;
                            continue decode;
                        case 4:
                            strs[curString] = value;
                            curString = 6;
                            curStr = "";
                            step = 5;
                            continue decode;
                        case 5:
                            strs[curString] = value;
                            curString = 7;
                            curStr = "";
                            step = 6;
                            continue decode;
                        case 6:
                            strs[curString] = value;
                            curString = 8;
                            curStr = "";
                            step = 7;
                            continue decode;
                        case 7:
                            strs[curString] = value;
                            curString = 9;
                            curStr = "";
                            step = 8;
                            continue decode;
                        case 8:
                            strs[curString] = value;
                            // Step 8 completes the ten-slot table, which becomes z, and starts the
                            // six-slot table.
                            names = strs;
                            strs = new String[6];
                            curString = 0;
                            curStr = "";
                            step = 9;
                            continue decode;
                        case 9:
                            strs[curString] = value;
                            // Slot 1 of the six-slot table is copied from names[3] rather than
                            // decoded; decoding then resumes at slot 2 through steps 10 to 13.
                            strs[1] = names[3];
                            curString = 2;
                            curStr = "";
                            step = 10;
                            continue decode;
                        case 10:
                            strs[curString] = value;
                            curString = 3;
                            curStr = "";
                            step = 11;
                            continue decode;
                        case 11:
                            strs[curString] = value;
                            curString = 4;
                            curStr = "";
                            step = 12;
                            continue decode;
                        case 12:
                            strs[curString] = value;
                            curString = 5;
                            curStr = "";
                            step = 13;
                            continue decode;
                        case 13:
                            strs[curString] = value;
                            // Step 13 completes the six-slot table as a and starts the four-slot
                            // table.
                            columns = strs;
                            strs = new String[4];
                            curString = 0;
                            curStr = "";
                            step = 14;
                            continue decode;
                        case 14:
                            strs[curString] = value;
                            // Only slot 0 of the last table is decoded; slots 1 to 3 reuse
                            // names[3], names[2] and names[6], and then the loop ends.
                            strs[1] = names[3];
                            strs[2] = names[2];
                            strs[3] = names[6];
                            projection = strs;
                            break decode;
                        default:
                            strs[curString] = value;
                            curString = 1;
                            curStr = "";
                            step = 0;
                            continue decode;
                    }
                }
                checkDone = 0;
            }
        }

        z = names;
        a = columns;
        b = projection;
    }

    private c(Context context) {
        // z[7] is the database name passed to SQLiteOpenHelper and 2 the schema version; a stored
        // database at an older version triggers onUpgrade.
        super(context, z[7], null, 2);
    }

    private static c a(Context context) {
        if (c == null) {
            c = new c(context);
        }
        return c;
    }

    /**
     * Scans every row instead of filtering in SQL because the match is a suffix test: a stored id
     * "42" matches a lookup of "9942". Only the first matching row is used.
     */
    public static String a(Context context, String jpush_id) {
        SQLiteDatabase db = a(context).getWritableDatabase();
        String tag = "";
        String title = "";
        String key = "";
        Cursor cursor = db.query(z[4], b, null, null, null, null, null);
        if (cursor != null && cursor.getCount() >= 0) {
            while (cursor.moveToNext()) {
                String rowKey = cursor.getString(cursor.getColumnIndex(z[2]));
                String rowTag = cursor.getString(cursor.getColumnIndex(z[3]));
                String rowTitle = cursor.getString(cursor.getColumnIndex(z[6]));
                if (jpush_id.endsWith(rowKey)) {
                    key = rowKey;
                    tag = rowTag;
                    title = rowTitle;
                    break;
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // Runs even when no row matched, with key still at its initial value; the matched row is
        // removed, so each stored entry can be read only once.
        db.delete(z[4], z[5], new String[] { key });
        // TextUtils.isEmpty treats null and zero length alike, so then only the tag is returned;
        // otherwise the title is appended directly after the tag.
        return TextUtils.isEmpty(title) ? tag : tag + "" + title;
    }

    /**
     * Unlike the reader, this matches the id exactly through z[5]; matching rows get the new tag
     * and title with their id left as is, and otherwise one row with all three values is inserted.
     */
    public static void a(Context context, String tag, String jpush_id, String title) {
        SQLiteDatabase db = a(context).getWritableDatabase();
        Cursor cursor = db.query(z[4], b, z[5], new String[] { jpush_id },
            null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            ContentValues values = new ContentValues();
            values.put(z[3], tag);
            values.put(z[6], title);
            db.update(z[4], values, z[5], new String[] { jpush_id });
        } else {
            ContentValues values = new ContentValues();
            values.put(z[3], tag);
            values.put(z[2], jpush_id);
            values.put(z[6], title);
            db.insert(z[4], null, values);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(z[0]);
        db.execSQL(z[1]);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(z[8]);
        db.execSQL(z[9]);
        onCreate(db);
    }

}
