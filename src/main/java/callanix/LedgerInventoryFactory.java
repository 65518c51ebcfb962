/*
 * Turns a list of purchases into a LedgerInventory through a single factory method.
 */
package callanix;

import com.ralvalor.sdk.ledger.LedgerInventory;
import com.ralvalor.sdk.ledger.LedgerManager;

import java.util.List;

public interface LedgerInventoryFactory {

  LedgerInventory createInventory(List<LedgerManager.Purchase> productSkuIds);
}
