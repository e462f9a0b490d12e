/*
 * Checks that GymManager re-reading its gyms from the chain database keeps the selected gym tied
 * to the current object. setUp builds a fresh SQLite file from the schema script, adds two gyms,
 * and loads them once through the GymManager singleton before each test.
 */
package com.syterel.com.android.migym.Business;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syterel.com.android.migym.Config.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * GymManager's re-reading of the gyms on a small chain database built from stubs/data/schema.sql.
 */
@RunWith(RobolectricTestRunner.class)
public class GymManagerTest {

    private Context context;
    private GymManager gymManager;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The database name is a static field, so GymManager opens this test file rather than the
        // app's own.
        Utilities.DATABASE_NAME = "test_chain.sqlite";
        File file = context.getDatabasePath(Utilities.DATABASE_NAME);
        file.getParentFile().mkdirs();
        // The old file is deleted so each run starts from an empty database; mkdirs makes sure the
        // databases folder exists first.
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        String schema = new String(Files.readAllBytes(Paths.get("stubs/data/schema.sql")), StandardCharsets.UTF_8);
        // Comments are stripped before splitting on semicolons, so the schema script must not use
        // a semicolon inside a statement.
        for (String statement : schema.replaceAll("--[^\n]*", "").split(";")) {
            // This skips the empty piece after the last semicolon and any pieces that held only
            // comments.
            if (statement.trim().length() > 0) {
                db.execSQL(statement);
            }
        }
        db.execSQL("INSERT INTO gyms (id, gym_result_id, name) VALUES (?, ?, ?)", new Object[]{1, "G-1", "Uptown"});
        db.execSQL("INSERT INTO gyms (id, gym_result_id, name) VALUES (?, ?, ?)", new Object[]{2, "G-2", "Empty"});
        db.close();
        // The connection is closed first so GymManager reads the rows just written.
        gymManager = GymManager.getInstance(context);
        gymManager.updateAllGyms();
    }

    @Test
    public void rereadingTheGymsKeepsTheSelectedOne() {
        gymManager.setSelectedGym(gymManager.getGymFromGymId("2"));
        gymManager.updateAllGyms();
        assertSame(gymManager.getGymFromGymId("2"), gymManager.getSelectedGym());
        // Gym 2 has no events, so its event list stays null after the re-read rather than being
        // filled.
        assertNull(gymManager.getSelectedGym().getAllEvents());
    }
}
