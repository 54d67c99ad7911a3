/*
 * Holds the SDK string that CampaignPagesResult's Campaign constructor fills with a fixed version.
 */
package ru.ixrenia.sdk.api.network.entities

data class CampaignResultInfo(
    val sdk: String
)
