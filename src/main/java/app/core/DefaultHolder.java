/*
 * Holds one shared ComponentRegistry, built from its default config when the class loads.
 */
package app.core;

public class DefaultHolder {
   public static ComponentRegistry getInstance() { return instance; }
    public static final ComponentRegistry instance = new ComponentRegistry(ComponentRegistry.defaultConfig());

}
