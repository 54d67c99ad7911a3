/*
 * Runs one page of a campaign form. When the page is set up, it hides the fields and buttons that
 * SHOW transforms target. When a field changes, it checks those transforms again. When a button is
 * clicked, it picks a TRANSITION transform that opens a link, moves to another page or closes.
 * setFieldsAndButtons must be called before anything else, because field lookup, visibility checks
 * and validation all read the lists it fills. Results go out through the listener: onFieldUpdated
 * after each change, onNextPage with a PageResult built from fields that hold values, and onClose
 * on exit.
 */
package app.feedback

import android.content.Intent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import android.net.Uri
import android.util.Log
import java.util.concurrent.TimeUnit
import ru.ixrenia.sdk.api.network.entities.BaseResult
import ru.ixrenia.sdk.api.network.entities.Campaign
import ru.ixrenia.sdk.api.network.entities.PageResult
import ru.ixrenia.sdk.api.network.entities.PageType
import ru.ixrenia.sdk.api.network.entities.TransformAction
import ru.ixrenia.sdk.api.network.entities.TransformRule
import ru.ixrenia.sdk.api.network.entities.TransformType
import ru.ixrenia.sdk.api.network.entities.Transforms

/**
 * Serves as the change listener for the page's fields and buttons. Every event filters the
 * campaign transforms by the id of campaignPages.currentPage, so the cursor must point at the page
 * these fields belong to.
 */
class PageNavigator(
        private val currentCampaign: Campaign,
        private val campaignPages: PageCursor,
        private val pageResultListener: PageResultListener,
        private val compositeDisposable: CompositeDisposable,
        private val currentActivityHelper: CurrentActivityHolder
) : FieldsButtonsChangeListener {

    /**
     * Holds the current page's fields in the order given to setFieldsAndButtons. The fields getter
     * exposes this same list, typed as read-only.
     */
    private val fieldList = arrayListOf<BaseFormField>()
    val fields: List<BaseFormField> get() = fieldList
    private val buttonList = arrayListOf<FormButtonField>()
    /**
     * Stays 0 until a URL or DEEPLINK transition sets it to 1. Only finishWithResult reports it.
     */
    private var exitCode: Int = 0

    /**
     * Returns the first field with this id, or null. Callers then skip the transform without any
     * error.
     */
    fun findField(fieldId: String): BaseFormField? {
        return fieldList.firstOrNull {
            it.field.id == fieldId
        }
    }

    /**
     * Sends mode 1 with the stored exitCode and an empty next page id. Button navigation sends
     * mode 0 with code 0.
     */
    fun finishWithResult() {
        pageResultListener.onNextPage(
                "",
                buildPageResult(1, exitCode)
        )
    }

    /**
     * Handles only SHOW transforms on the current page whose source is the changed field. A
     * target's visibility is this field's own condition OR'd with any other source found by
     * shouldShowField or shouldShowButton. So when one source stops matching, a target that
     * another source still shows stays visible.
     */
    override fun onFieldChanged(baseField: BaseFormField) {
        Log.d(PageNavigator::class.simpleName, baseField.toString())
        currentCampaign.transforms?.filter {
            it.from.page == campaignPages.currentPage.id
        }?.filter {
            it.from.field == baseField.field.id
        }?.filter {
            it.to.action == TransformAction.SHOW
        }?.forEach {
            when (it.condition?.rule) {

                TransformRule.EQUAL -> {
                    when (it.to.type) {
                        TransformType.FIELD -> {
                            findField(it.to.value)?.apply {
                                // EQUAL needs every condition value to be selected and the two
                                // counts to be equal. For example, condition [a,b] matches a
                                // selection of [b,a], but not [a,b,c], because 3 ≠ 2.
                                val showFlag = it.condition.value.all { value -> baseField.getSelectedOptions().contains(value) } &&
                                        it.condition.value.size == baseField.getSelectedOptions().size
                                val showPath = shouldShowField(this, baseField)

                                // The transform id stays recorded on the source field for as long
                                // as any source keeps the target shown.
                                if (!showFlag && !showPath) {
                                    baseField.removeTransform(it.id)
                                } else {
                                    baseField.addTransform(it.id)
                                }
                                // The target is re-notified only when its visibility flips or
                                // another source shows it. The recursive onFieldChanged then runs
                                // the target's own SHOW transforms, so hiding a field also
                                // cascades to the fields that depended on it.
                                if (isVisible() != showFlag || showPath) {
                                    setVisible(showFlag || showPath)
                                    //Let field update itself
                                    onFieldChanged(this)
                                }

                            }
                        }

                        TransformType.BUTTON -> {
                            buttonList.firstOrNull {
                                btn ->
                                btn.button.id == it.to.value
                            }?.apply {
                                val showFlag = it.condition.value.all { value -> baseField.getSelectedOptions().contains(value) } &&
                                        it.condition.value.size == baseField.getSelectedOptions().size
                                val showPath = shouldShowButton(this, baseField)

                                if (!showFlag && !showPath) {
                                    baseField.removeTransform(it.id)
                                } else {
                                    baseField.addTransform(it.id)
                                }

                                // Buttons are set on every pass, with no change check and no
                                // recursion, because no transform here uses a button as its
                                // source.
                                setVisible(showFlag || showPath)
                            }

                        }
                        else -> {
                            //Parse others
                        }
                    }
                }

                TransformRule.CONTAIN -> {
                    when (it.to.type) {
                        TransformType.FIELD -> {
                            findField(it.to.value)?.apply {
                                // CONTAIN matches when at least one condition value is selected.
                                // An empty condition list never matches.
                                val showFlag = it.condition.value.any { value -> baseField.getSelectedOptions().contains(value) }
                                val showPath = shouldShowField(this, baseField)

                                if (!showFlag && !showPath) {
                                    baseField.removeTransform(it.id)
                                } else {
                                    baseField.addTransform(it.id)
                                }

                                if (isVisible() != showFlag || showPath) {
                                    setVisible(showFlag || showPath)
                                    //Let field update itself
                                    onFieldChanged(this)
                                }

                            }
                        }

                        TransformType.BUTTON -> {
                            buttonList.firstOrNull {
                                btn ->
                                btn.button.id == it.to.value
                            }?.apply {
                                val showFlag = it.condition.value.any { value -> baseField.getSelectedOptions().contains(value) }
                                val showPath = shouldShowButton(this, baseField)

                                if (!showFlag && !showPath) {
                                    baseField.removeTransform(it.id)
                                } else {
                                    baseField.addTransform(it.id)
                                }

                                setVisible(showFlag || showPath)
                            }
                        }
                        else -> {
                            //Parse others
                        }
                    }
                }

                // FILLED shows the target whenever the source has any selection, and otherwise
                // falls back to the other sources. Unlike EQUAL and CONTAIN, it neither records
                // transform ids nor re-notifies the target.
                TransformRule.FILLED -> {
                    when (it.to.type) {
                        TransformType.FIELD -> {
                            findField(it.to.value)?.apply {
                                if (baseField.getSelectedIndices().isNotEmpty()) {
                                    setVisible(true)
                                } else {
                                    setVisible(shouldShowField(this, baseField))
                                }
                            }
                        }
                        TransformType.BUTTON -> {
                            buttonList.firstOrNull {
                                btn ->
                                btn.button.id == it.to.value
                            }?.apply {
                                if (baseField.getSelectedIndices().isNotEmpty()) {
                                    setVisible(true)
                                } else {
                                    setVisible(shouldShowButton(this, baseField))

                                }
                            }

                        }
                        else -> {
                            //Parse other fields
                        }
                    }
                }
                else -> {}
            }
        }
        //Update result after transitions processed
        pageResultListener.onFieldUpdated(baseField)
        // Runs after the listener has heard about the update. Every button gets false here, while
        // the click path passes true when the page is blocked.
        buttonList.forEach { it.onVisibilityChanged(false) }
    }

    /**
     * The clicked button is only logged. The transition is chosen from all TRANSITION transforms
     * of the current page. An EQUAL or CONTAIN match always overwrites the choice, so the last
     * such match wins. FILLED, UNFILLED and unconditional transforms apply only if nothing has
     * been chosen yet. For example, [unconditional→B, matching CONTAIN→C] picks C, and [matching
     * FILLED→B, unconditional→D] picks B.
     */
    override fun onButtonClicked(baseButton: ButtonClick) {
        Log.d(PageNavigator::class.simpleName, baseButton.toString())
        var transition: Transforms? = null
        currentCampaign.transforms?.filter {
            it.from.page == campaignPages.currentPage.id
        }?.filter {
            it.to.action == TransformAction.TRANSITION
        }?.forEach { transform ->
            //EQUAL and CONTAIN matches win over FILLED, UNFILLED and unconditional transitions
            when (transform.condition?.rule) {
                TransformRule.EQUAL -> {
                    // A missing source field makes the transform count as unmatched instead of
                    // failing.
                    val sourceField = findField(transform.from.field)
                    if (sourceField != null &&
                            transform.condition.value.all {
                                sourceField.getSelectedOptions().contains(it)
                            } &&
                            transform.condition.value.size == sourceField.getSelectedOptions().size) {
                        transition = transform
                    }
                }
                TransformRule.CONTAIN -> {
                    val sourceField = findField(transform.from.field)
                    if (sourceField != null && transform.condition.value.any { sourceField.getSelectedOptions().contains(it) }) {
                        transition = transform
                    }
                }
                TransformRule.FILLED -> {
                    val sourceField = findField(transform.from.field)
                    // A FILLED choice made here can still be replaced by a later EQUAL or CONTAIN
                    // match in the same loop.
                    if (sourceField != null && sourceField.getSelectedIndices().isNotEmpty() && transition == null) {
                        transition = transform
                    }
                }
                TransformRule.UNFILLED -> {
                    val sourceField = findField(transform.from.field)
                    if (sourceField != null && sourceField.getSelectedIndices().isEmpty() && transition == null) {
                        transition = transform
                    }
                }
                else -> {
                    // A transform with no condition or an unknown rule acts as a fallback, and the
                    // first one in list order is kept.
                    if (transition == null) {
                        transition = transform
                    }
                }
            }
        }
        // Validation runs after the choice is made, so a page with an invalid field discards the
        // chosen transition and stays open.
        if (isPageBlocked()) {
            //Page has invalid fields, stay on it
            buttonList.forEach { it.onVisibilityChanged(true) }
        } else {
            transition?.apply {
                to.let {
                    when (it.type) {
                        // The link opens with ACTION_VIEW through the current activity. If there
                        // is no activity, nothing opens, and a failed start is only printed. In
                        // both cases exitCode becomes 1 and the page closes.
                        TransformType.URL, TransformType.DEEPLINK -> {
                            try {
                                currentActivityHelper.getActivity()?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(to.value)))
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                            exitCode = 1
                            //Deeplinks can close page immediately
                            pageResultListener.onClose()
                        }
                        TransformType.PAGE -> {
                            // On the LAST page, a PAGE transition closes the form instead of
                            // moving to to.value.
                            if (campaignPages.currentPage.type == PageType.LAST) {
                                pageResultListener.onClose()
                            } else {
                                pageResultListener.onNextPage(
                                        to.value,
                                        buildPageResult(0)
                                )
                            }
                        }
                        else -> {
                            //Parse other types
                        }
                    }
                }
            } ?: run {
                // When no transition matched, the last page closes. Any other page reports an
                // empty next page id with mode 0.
                if (campaignPages.currentPage.type == PageType.LAST) {
                    pageResultListener.onClose()
                } else {
                    pageResultListener.onNextPage(
                            "",
                            buildPageResult(0)
                    )
                }
            }
        }
    }

    /**
     * Replaces both lists and must run before any event is handled. A field or button is hidden if
     * any SHOW transform in the whole campaign targets its id, whatever the page. Items that no
     * transform targets keep whatever visibility they already had.
     */
    fun setFieldsAndButtons(fields: ArrayList<BaseFormField>, buttons: ArrayList<FormButtonField>) {
        fieldList.clear()
        fieldList.addAll(fields)
        //Setup visibility
        fields.forEach nextField@{ field ->
            currentCampaign.transforms?.forEach {
                if (
                        it.to.action == TransformAction.SHOW &&
                        it.to.type == TransformType.FIELD &&
                        it.to.value == field.field.id) {
                    field.setVisible(false)
                    // Leaves the inner loop after the first matching transform, because hiding
                    // again would change nothing.
                    return@nextField
                }
            }

        }
        buttonList.clear()
        buttonList.addAll(buttons)
        //Setup visibility
        buttons.forEach nextButton@{ button ->
            currentCampaign.transforms?.forEach {
                if (
                        it.to.action == TransformAction.SHOW &&
                        it.to.type == TransformType.BUTTON &&
                        it.to.value == button.button.id) {
                    button.setVisible(false)
                    return@nextButton
                }
            }

        }
        // Comes last because the autoclose check validates fieldList, which must already hold this
        // page's fields.
        scheduleAutoclose()
    }

    /**
     * Reports whether a SHOW transform from some other field on this page currently shows the
     * target. The referer is excluded because the caller has already evaluated it. Any transform
     * whose source field shows the target gives true, and none gives false.
     */
    private fun shouldShowField(field: BaseFormField, referer: BaseFormField): Boolean {
        // The return true inside apply leaves shouldShowField itself, because forEach and apply
        // are inline. The search therefore stops at the first source that matches.
        currentCampaign.transforms?.filter { it.from.page == campaignPages.currentPage.id }
                ?.filter { it.to.value == field.field.id }
                ?.filter { it.from.field != referer.field.id }
                ?.filter { it.to.action == TransformAction.SHOW }
                ?.forEach {
                    when (it.condition?.rule) {
                        TransformRule.EQUAL -> {
                            findField(it.from.field)?.apply {
                                if (it.condition.value.all { value -> getSelectedOptions().contains(value) } &&
                                        it.condition.value.size == getSelectedOptions().size) return true
                            }
                        }
                        TransformRule.CONTAIN -> {
                            findField(it.from.field)?.apply {
                                if (it.condition.value.any { value -> getSelectedOptions().contains(value) }) return true
                            }
                        }
                        TransformRule.FILLED -> {
                            findField(it.from.field)?.apply {
                                if (getSelectedIndices().isNotEmpty()) return true
                            }
                        }
                        else -> {
                            //Parse other types
                        }
                    }
                }

        return false
    }

    /**
     * Works the same way as shouldShowField, but matches on the button id and excludes the
     * referring field from the sources.
     */
    private fun shouldShowButton(btn: FormButtonField, referer: BaseFormField): Boolean {
        currentCampaign.transforms?.filter { it.from.page == campaignPages.currentPage.id }
                ?.filter { it.to.value == btn.button.id }
                ?.filter { it.from.field != referer.field.id }
                ?.filter { it.to.action == TransformAction.SHOW }
                ?.forEach {
                    when (it.condition?.rule) {
                        TransformRule.EQUAL -> {
                            findField(it.from.field)?.apply {
                                if (it.condition.value.all { value -> getSelectedOptions().contains(value) } &&
                                        it.condition.value.size == getSelectedOptions().size) return true
                            }
                        }
                        TransformRule.CONTAIN -> {
                            findField(it.from.field)?.apply {
                                if (it.condition.value.any { value -> getSelectedOptions().contains(value) }) return true
                            }
                        }
                        TransformRule.FILLED -> {
                            findField(it.from.field)?.apply {
                                if (getSelectedIndices().isNotEmpty()) return true
                            }
                        }
                        else -> {
                            //Parse other types
                        }
                    }
                }

        return false
    }

    /**
     * Starts a timer only on a valid LAST page with a non-zero autoclose, measured in seconds. For
     * example, autoclose 5 calls onClose on the main thread after 5 seconds. The subscription sits
     * in compositeDisposable, so disposing that container cancels the pending close.
     */
    private fun scheduleAutoclose() {
        if ((campaignPages.currentPage.type == PageType.LAST) && !isPageBlocked() && currentCampaign.autoclose != 0) {
            compositeDisposable.add(
                    Completable.timer(currentCampaign.autoclose.toLong(), TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                pageResultListener.onClose()
                            }
            )
        }
    }

    /**
     * validate() is called before acc, so every field is validated even after one has failed. An
     * empty field list counts as not blocked.
     */
    private fun isPageBlocked(): Boolean {
        return !fieldList.fold(true) { acc, baseField ->
            baseField.validate() && acc
        }
    }

    /**
     * Collects, in field order, the result of each field whose value is present. mode is 0 from
     * button navigation and 1 from finishWithResult.
     */
    private fun buildPageResult(mode: Int, code: Int = 0): PageResult {
        return PageResult(
                campaignPages.currentPage.id,
                mode,
                fieldList.fold(arrayListOf()) { acc: ArrayList<BaseResult>, baseField: BaseFormField ->
                    if (baseField.getResult().isValuePresent()) {
                        // getResult() is called a second time here, after the presence check.
                        acc.add(baseField.getResult())
                    }
                    return@fold acc
                }.toTypedArray(),
                code
        )
    }
}
