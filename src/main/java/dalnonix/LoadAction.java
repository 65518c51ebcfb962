/*
 * A single ad load step that callers can hand over and run later.
 */
package dalnonix;

public interface LoadAction {
   void load();
}
