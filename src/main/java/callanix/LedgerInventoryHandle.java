/*
 * Empty interface that types the value returned by getWrappedInventory.
 */
package callanix;

public interface LedgerInventoryHandle {}
