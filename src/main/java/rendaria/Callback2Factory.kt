package rendaria

/**
 * Builds the start-up step of the SDK that creates the configuration synchronization at once:
 * its deferral of synchronizations then tracks every page container activity from the start.
 */
internal class Callback2Factory {

    fun create(): Callback2 = Callback2 { DynamicScreen2.pageFactory }
}
