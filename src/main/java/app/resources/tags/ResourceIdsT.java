/*
 * Defines one fixed int ID constant, itemId, that other code can refer to by name.
 */
package app.resources.tags;

public abstract class ResourceIdsT {
    public static final int itemId = 2131296918;
}
