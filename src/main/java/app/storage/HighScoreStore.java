/*
 * Reads and writes high_scores rows keyed by gameId and maps them to HighScore objects. The
 * database field stays null until open assigns it, so open must come before any query or write,
 * and close shuts the store's own helper. Each lookup walks the cursor from the first row to past
 * the end.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.HighScore;

import java.util.ArrayList;
import java.util.List;

public class HighScoreStore {

    private SQLiteDatabase database;
    private final GameDatabaseHelper helper;
    /**
     * This column order fixes cursor indexes 0, 1 and 2 as gameId, date and score.
     */
    private final String[] columns = { "gameId", "date", "value" };

    public HighScoreStore(Context context) {
        helper = new GameDatabaseHelper(context);
    }

    public void close() {
        helper.close();
    }

    public void deleteByGameId(String gameId) {
        database.delete("high_scores", "gameId = ?", new String[]{ gameId });
    }

    public HighScore findByGameId(String gameId) {
        HighScore highScore = null;
        Cursor cursor = database.query(
                "high_scores",
                columns,
                "gameId = ?",
                new String[]{ gameId },
                null,
                null,
                null);
        // With no matching row the loop never runs and null is returned. Since gameId is the
        // primary key, at most one row can match.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            highScore = new HighScore();
            highScore.setGameId(cursor.getString(0));
            highScore.setDate(cursor.getString(1));
            highScore.setScore(cursor.getInt(2));
            cursor.moveToNext();
        }
        cursor.close();
        return highScore;
    }

    public List<HighScore> getAll() {
        List<HighScore> highScores = new ArrayList<>();
        // Rows are sorted by value descending, so stored scores of 50, 300 and 120 come back as
        // 300, 120, 50.
        Cursor cursor = database.query(
                "high_scores",
                columns,
                null,
                null,
                null,
                null,
                "value DESC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HighScore highScore = new HighScore();
            highScore.setGameId(cursor.getString(0));
            highScore.setDate(cursor.getString(1));
            highScore.setScore(cursor.getInt(2));
            highScores.add(highScore);
            cursor.moveToNext();
        }
        cursor.close();
        return highScores;
    }

    public boolean insert(HighScore highScore) {
        ContentValues values = new ContentValues();
        values.put("gameId", highScore.getGameId());
        values.put("date", highScore.getDate());
        values.put("value", highScore.getScore());
        // SQLiteDatabase.insert returns -1 when it fails, for example on a second row with the
        // same gameId, so false means nothing was stored.
        long result = database.insert("high_scores", null, values);
        return result != -1L;
    }

    public void open() {
        database = helper.getWritableDatabase();
    }

    public void update(HighScore highScore) {
        ContentValues values = new ContentValues();
        // Only non-null fields are written, so a HighScore carrying just a gameId and a score
        // leaves the stored date untouched.
        if (highScore.getDate() != null) {
            values.put("date", highScore.getDate());
        }
        if (highScore.getScore() != null) {
            values.put("value", highScore.getScore());
        }
        database.update("high_scores", values, "gameId = ?", new String[]{ highScore.getGameId() });
    }

}
