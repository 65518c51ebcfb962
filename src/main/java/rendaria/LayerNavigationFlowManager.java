package rendaria;

/**
 * Follows the navigation flow of the page containers: a flow starts when a placement is shown,
 * moves from page container to page container, and ends when its activities are gone or a finish
 * is requested. Listeners are told each time the current flow changes.
 */
public interface LayerNavigationFlowManager {

    interface LayerNavigationFlowListener {
        void onFlowChanged(LayerNavigationFlow flow);
    }

    void start();

    void addListener(LayerNavigationFlowListener listener);

    void removeListener(LayerNavigationFlowListener listener);

    LayerNavigationFlow getCurrentFlow();

    void startNavigationFlow(PlacementRequest placementRequest, String navigationPackId, String navigationGraphId,
                             DynamicConfiguration.PageContainer startingPageContainer);

    void onNavigationAction(String fromPageContainerUuid, String toPageContainerUuid);

    boolean isFinishRequested();

    void requestFinish();
}
