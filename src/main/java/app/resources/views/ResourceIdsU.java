/*
 * Defines one fixed int ID constant, containerId, that other code can refer to by name.
 */
package app.resources.views;

public abstract class ResourceIdsU {
    public static final int containerId = 2131296921;
}
