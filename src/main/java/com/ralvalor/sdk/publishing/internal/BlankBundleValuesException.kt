package com.ralvalor.sdk.publishing.internal

/**
 * Thrown when the configuration_gcp_id, configuration_app_id or configuration_app_token
 * values of the bundle are blank.
 */
class BlankBundleValuesException :
    Exception(
        "\n" +
            "\n" +
            "**********************************************\n" +
            "* The mwm_bundle.json have either            *\n" +
            "* configuration_gcp_id, configuration_app_id *\n" +
            "* configuration_app_token blanks.            *\n" +
            "**********************************************\n" +
            "\n")
