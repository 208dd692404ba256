package model;

/**
 * One recording file as listed: its name, its formatted date and its formatted size.
 */
public class RecordItem {

    private final String fileName;
    private final String date;
    private final String size;

    public RecordItem(String fileName, String date, String size) {
        this.fileName = fileName;
        // Date and size arrive as formatted text and are shown as they are.
        this.date = date;
        this.size = size;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDate() {
        return date;
    }

    public String getSize() {
        return size;
    }
}
