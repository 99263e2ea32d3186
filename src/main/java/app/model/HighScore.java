/*
 * Mutable holder for one high-score row, with every field null until set; the tests key rows by
 * game id, so all levels of one game share one row.
 */
package app.model;

public class HighScore {
    private String gameId;
    private String date;
    private Integer score;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }
}
