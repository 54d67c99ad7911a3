package ru.ixrenia.sdk.api.network.entities

import app.time.TimerValue
import app.feedback.randomToken
import kotlin.random.Random

data class CampaignPagesResult(
    var campaignId: Int,
    val projectId: Int,
    val info: CampaignResultInfo,
    var createdAtClient: TimerValue = TimerValue.now(),
    var pages: Array<PageResult> = emptyArray(),
    var properties: Any? = null,
){
    constructor(campaign: Campaign) : this(
        campaignId = campaign.campaignId,
        projectId = campaign.projectId,
        info = CampaignResultInfo("1.4.9")
    )

    fun append(pageResult: PageResult){
        // Arrays are fixed-size, so each append copies into a new array; arrays read from pages
        // earlier stay unchanged.
        pages = pages.toMutableList().apply { add(pageResult) }.toTypedArray()
    }

    // The first read's results: the fields then hold their tokens, not the images
    @Transient private var taken: Array<ScreenshotResult>? = null

    // Collects screenshot images and replaces each screenshot field's value with the generated tokens,
    // once; later reads return the same results
    val screenshots: Array<ScreenshotResult> get() {
        taken?.let { return it }
        val screenshots = mutableListOf<ScreenshotResult>()
        pages.forEach {
            it.fields.forEach { f->
                if (f.type == FieldType.SCREENSHOT) {
                    val tokens = mutableListOf<String>()
                    ((f as FieldResult).value as Array<String>?)?.let {img->
                        img.forEach {
                            val token = Random.randomToken()
                            screenshots.add(ScreenshotResult(token, value = it))
                            tokens.add(token)
                        }
                    }
                    // A null value becomes an empty array here.
                    f.setFieldValue(tokens.toTypedArray())
                }
            }
        }
        return screenshots.toTypedArray().also { taken = it }
    }
}
