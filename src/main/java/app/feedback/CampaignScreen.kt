/*
 * Drives a campaign form page by page. A subcomponent built from the campaign component injects
 * the lateinit properties, then the dialog wrapper is initialized. Each render rebuilds the
 * current page's fields and buttons inside that wrapper. PageCursor tracks which page is current,
 * BaseDialogController hosts the views, and PageNavigator receives the rendered fields and
 * buttons. The subcomponent is built with two listeners that hold this screen.
 */
package app.feedback

import ru.ixrenia.sdk.api.network.entities.Button
import ru.ixrenia.sdk.api.network.entities.ButtonType
import ru.ixrenia.sdk.api.network.entities.Campaign
import ru.ixrenia.sdk.api.network.entities.CampaignPagesResult
import ru.ixrenia.sdk.api.network.entities.FieldType

class CampaignScreen(
    campaignComponent: DaggerSdkComponent.CampaignComponent
) {
    /**
     * All lateinit properties are set by injectIntoScreen below; reading any of them before that
     * throws.
     */
    lateinit var currentCampaign: Campaign
    lateinit var campaignPages: PageCursor
    lateinit var campaignDialogWrapper: BaseDialogController
    lateinit var transformManager: PageNavigator
    lateinit var campaignPagesResult: CampaignPagesResult
    lateinit var campaignResultListener: CampaignResultListener

    /**
     * Declared before init, so the subcomponent is built and injection has filled the lateinit
     * properties by the time the init block runs; putting init above this would fail on
     * campaignDialogWrapper.
     */
    private val campaignSubcomponent = campaignComponent
        .screenBuilder()
        .build(
            FieldAnswerListener(this),
            PageTransitionListener(this)
        )
        .apply {
            injectIntoScreen(this@CampaignScreen)
        }

    init {
        campaignDialogWrapper.initialize() // initialize view
    }

    /**
     * Moves the cursor to the page with this id and redraws it; every render rebuilds the page
     * from scratch.
     */
    fun handlePageAnswer(pageId: String) {
        campaignPages.moveToPage(pageId)
        renderCampaignPage()
    }

    fun renderCampaignPage() {
        val fields = arrayListOf<BaseFormField>()
        val buttons = arrayListOf<FormButtonField>()

        // clear rendered fields & buttons
        campaignDialogWrapper.clearFields()
        // Clearing first keeps views from the previous page from stacking on top of the new one.
        campaignDialogWrapper.clearButtons()

        // pre-render configure
        campaignDialogWrapper.showPageProgress(
            currentPage = campaignPages.currentIndex + 1,
            totalPages = campaignPages.pageCount
        )

        // render page fields
        campaignPages.currentPage.fields
            .forEach {
                fields.add(
                    campaignDialogWrapper.addField(
                        when (it.type) {
                            FieldType.HEADER, FieldType.TEXT -> TextFormField(
                                it,
                                campaignSubcomponent
                            )

                            FieldType.RADIO_BUTTONS -> RadioFormField(
                                it,
                                campaignSubcomponent
                            )

                            FieldType.CHECK_BOXES -> CheckBoxField(it, campaignSubcomponent)
                            FieldType.NPS -> NpsFormField(it, campaignSubcomponent)
                            FieldType.EMAIL -> EmailFieldView(it, campaignSubcomponent)
                            FieldType.COMMENT -> CommentFormField(
                                it,
                                campaignSubcomponent
                            )

                            FieldType.SCREENSHOT -> ScreenshotField(
                                it,
                                campaignSubcomponent
                            )

                            FieldType.SMILES -> SmilesField(
                                it,
                                campaignSubcomponent
                            )

                            FieldType.RATING -> RatingField(
                                it,
                                campaignSubcomponent
                            )

                            FieldType.IMAGE -> ImageField(it, campaignSubcomponent)
                        }
                    )
                )
            }

        // render page buttons
        campaignPages.currentPage.buttons
            .forEach {
                buttons.add(
                    when (it.type) {
                        ButtonType.BUTTON -> campaignDialogWrapper.addButton(
                            ButtonClick(it, campaignSubcomponent)
                        )
                    }
                )
            }

        // The navigator gets both lists in page order, only after every field and button has been
        // added.
        transformManager.setFieldsAndButtons(fields, buttons)

        // post-rendering configure
        campaignDialogWrapper.finishRendering()
    }

    /** Shows the current page. */
    fun start() {
        renderCampaignPage()
    }

    fun dismissDialog() {
        campaignDialogWrapper.dismiss()
    }
}
