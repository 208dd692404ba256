package models;

/**
 * An app offered on the "more apps" screen; link is its package name.
 */
public class AppItem {

    private final String title;
    private final String description;
    private final String link;
    /**
     * A drawable resource id, which AppListAdapter passes to setImageResource.
     */
    private final int icon;

    public AppItem(String title, String description, String link, int icon) {
        this.title = title;
        this.description = description;
        // Kept as given; nothing here checks that it is a package name.
        this.link = link;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public int getIcon() {
        return icon;
    }
}
