/*
 * Tests the app's local persistence under Robolectric in three ways. Ring and message entities go
 * through DAOs taken from DBManager sessions. Ring and part entities make a Parcelable round trip
 * inside an Intent. The RingHistoryDao table is read back with raw SQLite. The ring and message
 * tests first clear their table with deleteAll, write through a session obtained with false, and
 * read back through a session obtained with true or false. Gson JSON is the equality check for
 * entities: two entities give the same JSON only when every serialised field matches, including
 * nulls that Gson leaves out.
 */
package com.prinedor.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.prinedor.data.cache.FileManager;
import com.prinedor.data.db.dao.MsgEntityDao;
import com.prinedor.data.db.dao.RingEntityDao;
import com.prinedor.data.entity.MsgEntity;
import com.prinedor.data.entity.PartEntity;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.manager.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {
    /**
     * Compares entities by their JSON form and builds entities from JSON that carries fields the
     * constructor does not take.
     */
    private final Gson gson = new Gson();

    /** Every column distinct, caller (a string column) null, rtime beyond the int range. */
    private static RingEntity ring(String ringid, String name, int iswallpaper, int isvideoring) {
        // rtime 4102444800123 is above Integer.MAX_VALUE (2147483647), so a column narrowed to int
        // would change it and the getRtime assertion would fail.
        return new RingEntity(name, 1, "pic", ringid, "sp" + ringid, 2, 3, "songer", 4, 5,
                4102444800123L, 6, 7, 8, 9, 10, 11, 12, 13, 14, "playurl", "rering", "repic", "ringer",
                "ringpic", "videoer", "videoerpic", "zorder", 15, "wp", "playUrl", "source", "intro", null,
                16, 17, 18, 19, iswallpaper, isvideoring, "/native.mp4", "share");
    }

    /**
     * Returns a new object rebuilt only through the entity's writeToParcel and CREATOR. The whole
     * Intent, extras included, is marshalled into a Parcel and a fresh Intent is read back from
     * it.
     */
    private static <T extends Parcelable> T throughIntent(T data, Class<T> type) {
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("data", data).writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads what was just written instead of starting
        // at the end of the data.
        parcel.setDataPosition(0);
        Intent back = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The extras must unparcel with the entity class's loader, so it is set before
        // getParcelableExtra reads the value.
        back.setExtrasClassLoader(type.getClassLoader());
        return type.cast(back.getParcelableExtra("data"));
    }

    @Test
    public void savedRingIsFoundByTheAppsQueriesAndReplacedBySameRingid() {
        RingEntity wallpaper = ring("r1", "first", 1, 0);
        RingEntityDao writer = DBManager.getInstance().getDaoSession(false).getRingEntityDao();
        // Clears rows that earlier tests may have left, so the size and count checks below start
        // from an empty table.
        writer.deleteAll();
        writer.insertOrReplace(wallpaper);
        writer.insertOrReplace(ring("r2", "video", 0, 1));

        RingEntityDao dao = DBManager.getInstance().getDaoSession(true).getRingEntityDao();
        List<RingEntity> byId = dao.queryBuilder().where(RingEntityDao.Properties.Ringid.eq("r1")).list();
        assertEquals(1, byId.size());
        // Matching JSON means every serialised field came back unchanged, not only the ringid.
        assertEquals(gson.toJson(wallpaper), gson.toJson(byId.get(0)));
        assertNull(byId.get(0).getCaller());
        assertEquals(4102444800123L, byId.get(0).getRtime());
        List<RingEntity> wallpapers = dao.queryBuilder()
                .where(RingEntityDao.Properties.Iswallpaper.eq(1)).orderAsc().list();
        assertEquals(1, wallpapers.size());
        assertEquals("r1", wallpapers.get(0).getRingid());
        List<RingEntity> videoRings = dao.queryBuilder()
                .where(RingEntityDao.Properties.Isvideoring.eq(1)).orderAsc().list();
        assertEquals(1, videoRings.size());
        assertEquals("r2", videoRings.get(0).getRingid());

        // Setting the same ring as video ring later stores it again under its ringid.
        RingEntity again = ring("r1", "second", 1, 1);
        DBManager.getInstance().getDaoSession(false).getRingEntityDao().insertOrReplace(again);
        dao = DBManager.getInstance().getDaoSession(true).getRingEntityDao();
        byId = dao.queryBuilder().where(RingEntityDao.Properties.Ringid.eq("r1")).list();
        assertEquals(1, byId.size());
        assertEquals("second", byId.get(0).getName());
        // r1 now has isvideoring 1, so both r1 and r2 match. A total count of 2 shows the insert
        // replaced the row with the same ringid instead of adding a third.
        assertEquals(2, dao.queryBuilder()
                .where(RingEntityDao.Properties.Isvideoring.eq(1)).orderAsc().list().size());
        assertEquals(2, dao.count());
    }

    @Test
    public void ringAndPartSurviveAnIntent() {
        // The constructor has no coprinfo, so one is spliced into the JSON by swapping the final
        // closing brace. For example, a string ending in `"share"}` comes to end in
        // `"share","coprinfo":{"zordertype":"1"}}`.
        String json = gson.toJson(ring("r3", "name", 1, 0))
                .replaceFirst("\\}$", ",\"coprinfo\":{\"zordertype\":\"1\"}}");
        RingEntity ring = gson.fromJson(json, RingEntity.class);
        RingEntity ringBack = throughIntent(ring, RingEntity.class);
        // Comparing against the spliced string checks that the nested coprinfo object also
        // survives parcelling.
        assertEquals(json, gson.toJson(ringBack));
        assertEquals("1", ringBack.getCoprinfo().getZordertype());

        // A part whose ringEntities list holds that ring, to check that a list of nested
        // parcelables also survives.
        PartEntity part = gson.fromJson("{\"pid\":\"1132\",\"title\":\"新歌榜\",\"ringEntities\":["
                + json + "]}", PartEntity.class);
        PartEntity partBack = throughIntent(part, PartEntity.class);
        assertEquals(gson.toJson(part), gson.toJson(partBack));
        assertEquals("1132", partBack.getPid());
        assertEquals("r3", partBack.getRingEntities().get(0).getRingid());
    }

    @Test
    public void unreadMessagesAreFoundByIsReadAndKnownOnesByObjid() {
        MsgEntityDao dao = DBManager.getInstance().getDaoSession(false).getMsgEntityDao();
        dao.deleteAll();
        for (String objid : new String[]{"m1", "m2"}) {
            MsgEntity msg = new MsgEntity();
            msg.setObjid(objid);
            // Only m2 is marked read, so m1 is the single unread message.
            msg.setIsRead("m2".equals(objid));
            dao.insertOrReplace(msg);
        }

        List<MsgEntity> unread = DBManager.getInstance().getDaoSession(false).getMsgEntityDao().queryBuilder()
                .where(MsgEntityDao.Properties.IsRead.eq(false)).build().list();
        assertEquals(1, unread.size());
        assertEquals("m1", unread.get(0).getObjid());
        List<MsgEntity> known = dao.queryBuilder().where(MsgEntityDao.Properties.Objid.eq("m2")).list();
        assertEquals(1, known.size());
        assertTrue(known.get(0).getIsRead());
        // An objid with no row gives an empty list, not null.
        assertTrue(dao.queryBuilder().where(MsgEntityDao.Properties.Objid.eq("m3")).list().isEmpty());
    }

    @Test
    public void pathGivenToRingHistoryIsStored() {
        Context context = RuntimeEnvironment.getApplication();
        // The file name is appended to getMusicPath with no separator added, so this relies on
        // that path ending in one. The parent-directory checks below confirm it.
        File file = new File(FileManager.getInstance().getMusicPath() + "song.mp3");
        assertTrue(file.getParentFile().isDirectory());
        assertEquals("music", file.getParentFile().getName());

        // Two separate RingHistoryDao instances write to the same table.
        new RingHistoryDao(context).insert(file.toString());
        new RingHistoryDao(context).insert("/b.wav");

        String dbPath = context.getDatabasePath(RingHistoryDao.DB_NAME).getPath();
        // Opens the database file read-only by its path, bypassing the DAO, to see exactly what
        // was stored.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
        // Ordering by _id checks that rows come back in insertion order.
        Cursor cursor = db.rawQuery("SELECT PATH FROM " + RingHistoryDao.TABLE + " ORDER BY _id", null);
        assertTrue(cursor.moveToNext());
        assertEquals(file.toString(), cursor.getString(0));
        assertTrue(cursor.moveToNext());
        assertEquals("/b.wav", cursor.getString(0));
        // No third row exists, so each insert added exactly one row.
        assertFalse(cursor.moveToNext());
        cursor.close();
        db.close();
    }
}
