// Stand-in for the Adjust SDK (own code, plain): an attribution, with the fields the SDK reads.
package com.adjust.sdk

class AdjustAttribution(var campaign: String? = null, var creative: String? = null) {
    override fun toString() = "AdjustAttribution(campaign=$campaign, creative=$creative)"
}
