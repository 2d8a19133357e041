/*
 * Drives DbClient and FrequencyProvider directly in one Robolectric test. It creates a table,
 * inserts two rows under distinct unique ids and reads one back by its id. It then checks the
 * frequency answers before and after SessionConfig.remoteEnabled is turned off.
 */
package com.ap.x.t.openadsdk.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ap.x.t.d.ads.SessionConfig;
import com.ap.x.t.openadsdk.provider.db.DbClient;
import com.ap.x.t.openadsdk.provider.frequent.FrequencyProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's content provider URIs reach their parts: the databases of DbClient, with each row kept
 * to its unique id, and the frequency checks, which the remote switch silences.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiProviderTest {

    @Test
    public void urisReachTheirParts() {
        Context context = RuntimeEnvironment.getApplication();
        // The test supplies its own schema, and the table must exist before the inserts below.
        DbClient.execSql(context, "CREATE TABLE events (name TEXT, uniqueID TEXT)");
        ContentValues values = new ContentValues();
        values.put("name", "show");
        DbClient.insert(context, "events", values, "u1");
        // The same ContentValues is reused, so put replaces "show" and the second row is "click"
        // under u2.
        values.put("name", "click");
        DbClient.insert(context, "events", values, "u2");
        // Querying with "u2" must yield only the second row, so a count of 2 would mean the id is
        // not narrowing the rows; try-with-resources closes the cursor.
        try (Cursor cursor = DbClient.query(context, "events", new String[]{"name"}, null, null, "u2")) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("click", cursor.getString(0));
        }

        assertTrue(FrequencyProvider.checkFrequency("9001", "default"));
        assertFalse(FrequencyProvider.isSilent("default"));
        // A static switch that nothing in this test resets, so the two assertions above must run
        // before it is flipped.
        SessionConfig.remoteEnabled = false;
        assertFalse(FrequencyProvider.checkFrequency("9001", "default"));
        assertTrue(FrequencyProvider.isSilent("default"));
        assertEquals("9001", FrequencyProvider.getMaxRit("default"));
    }
}
