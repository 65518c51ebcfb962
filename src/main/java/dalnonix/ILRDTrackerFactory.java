/*
 * Each create call returns a new IlrdManagerImpl cast to ILRDTracker.
 */
package dalnonix;

public final class ILRDTrackerFactory {
   public final ILRDTracker create() {
      return (ILRDTracker)(new IlrdManagerImpl());
   }
}
