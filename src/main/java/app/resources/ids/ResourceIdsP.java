/*
 * Defines three fixed int ID constants that other code can refer to by name.
 */
package app.resources.ids;

public abstract class ResourceIdsP {
    public static final int firstId = 2131296523;
    public static final int secondId = 2131296815;
    public static final int thirdId = 2131296923;
}
