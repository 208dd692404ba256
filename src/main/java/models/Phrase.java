/*
 * Holds one phrase row. All six values are set once in the constructor and never change, though
 * the id and both marks have no getter here.
 */
package models;

/**
 * One row of Spainphrases: id, Spanish text, translation, audio and the flag and remembered marks.
 */
public class Phrase {

    private final int id;
    private final String spanish;
    private final String translation;
    /**
     * getData hands out this same array, so a caller that writes into it changes the bytes this
     * phrase holds.
     */
    private final byte[] data;
    private final boolean flagged;
    private final boolean remembered;

    /**
     * Stores the values as given, without null checks or copies.
     */
    public Phrase(int id, String spanish, String translation, byte[] data, boolean flagged, boolean remembered) {
        this.id = id;
        this.spanish = spanish;
        this.translation = translation;
        this.data = data;
        this.flagged = flagged;
        this.remembered = remembered;
    }

    public String getSpanish() {
        return spanish;
    }

    public String getTranslation() {
        return translation;
    }

    public byte[] getData() {
        return data;
    }

    public boolean isRemembered() {
        return remembered;
    }
}
