/*
 * Records which card was picked, so that a later flip can find its view and its grid cell again;
 * only faceUp changes after construction.
 */
package app.model;

import android.widget.ImageView;

/**
 * A picked card: its cell on the board, its view and whether the next flip's midpoint shows its
 * face; a card is picked face down, so this starts true.
 */
public class CardSlot {
    private final int row;
    private final int col;
    private final ImageView view;
    /**
     * The only mutable field; setFaceUp overwrites it without checking what the view currently
     * shows.
     */
    private boolean faceUp = true;

    public CardSlot(int row, int col, ImageView view) {
        this.row = row;
        this.col = col;
        this.view = view;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }

    public ImageView getView() {
        return view;
    }

    public boolean isFaceUp() {
        return faceUp;
    }

    public void setFaceUp(boolean faceUp) {
        this.faceUp = faceUp;
    }
}
