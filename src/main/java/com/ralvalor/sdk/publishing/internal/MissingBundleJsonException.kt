package com.ralvalor.sdk.publishing.internal

/** Thrown when the mwm_bundle.json file isn't found in the assets folder. */
class MissingBundleJsonException :
    Exception(
        "\n" +
            "\n" +
            "**********************************************\n" +
            "* The mwm_bundle.json wasn't found in the    *\n" +
            "* assets folder. Please check it out for     *\n" +
            "* configure correctly MWM Publishing SDK     *\n" +
            "**********************************************\n" +
            "\n")
