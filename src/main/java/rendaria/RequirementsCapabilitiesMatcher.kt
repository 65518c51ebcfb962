package rendaria

/**
 * An object to handle the requirements/capabilities intersection.
 */
object RequirementsCapabilitiesMatcher {

    /**
     * The check is symmetric: each side must offer everything the other requires. For example,
     * {a}/{} against {}/{a} matches.
     */
    fun matches(operand1: RequirementsCapabilities, operand2: RequirementsCapabilities): Boolean {
        return operand2.capabilities.containsAll(operand1.requirements) &&
                operand1.capabilities.containsAll(operand2.requirements)
    }

    /**
     * Class to store requirements/capabilities for proceed to intersection check.
     *
     * @param requirements Set that contains requirements as strings.
     * @param capabilities Set that contains capabilities as strings.
     */
    data class RequirementsCapabilities(
        val requirements: Set<String>,
        val capabilities: Set<String>
    )

}
