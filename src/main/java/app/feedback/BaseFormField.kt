/*
 * Forms the base of the form fields. Subclasses inflate the views and supply a result and their
 * selected options. The base class handles visibility, required-field validation, warning state,
 * and the list of transforms on the result. It also saves and restores a string in settings prefs,
 * keyed by field id. The injected sharedPrefApi and design are only usable after a subclass's
 * onInflate has injected them. The empty flag set by validate is what subclasses read when they
 * style showWarning.
 */
package app.feedback

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import javax.inject.Inject
import ru.ixrenia.sdk.api.network.entities.BaseResult
import ru.ixrenia.sdk.api.network.entities.CampaignType
import ru.ixrenia.sdk.api.network.entities.Design
import ru.ixrenia.sdk.api.network.entities.Field

abstract class BaseFormField(val field: Field) {

    /**
     * This stays null until a subclass assigns it, and while it is null isVisible returns false.
     */
    var baseFieldBinding: ViewBinding? = null

    @Inject
    lateinit var sharedPrefApi: SettingsPrefs

    @Inject
    lateinit var design: Design

    private var empty: Boolean = false
    lateinit var onFieldsButtonsChangeListener: FieldsButtonsChangeListener

    open fun onInflate(campaignType: CampaignType, layoutInflater: LayoutInflater): View {
        throw NotImplementedError("onInflate is temporary")
    }

    open fun showWarning(warning: String) {
    }

    open fun setVisible(visible: Boolean) {
        baseFieldBinding?.root?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    open fun restoreData(data: String) {
    }

    abstract fun getResult(): BaseResult

    open fun getSelectedIndices(): Array<Int> {
        return arrayOf()
    }

    open fun getSelectedOptions(): Array<String> {
        return arrayOf()
    }

    /**
     * Data is restored at most once, because the stored value is removed straight after
     * restoreData uses it.
     */
    fun loadSavedData() {
        val key = field.id
        if (sharedPrefApi.contains(key)) {
            restoreData(sharedPrefApi.getString(key))
            sharedPrefApi.remove(key)
        }
    }

    /**
     * Nothing is written for a hidden field or an empty string.
     */
    open fun saveData(data: String) {
        if (isVisible() && data.isNotEmpty())
            sharedPrefApi.putString(field.id, data)
    }

    /**
     * A field counts as required only when required is exactly true, so null is treated as
     * optional. A required field that is hidden always passes. Otherwise it is empty when
     * getSelectedOptions is empty, which is always the case unless a subclass overrides it.
     */
    fun validate() = if (field.required != true) {
        true
    } else if (!isVisible()) {
        true
    } else if (getSelectedOptions().isEmpty()) {
        empty = true
        field.warning?.let { showWarning(it) }
        false
    } else {
        empty = false
        showWarning("")
        true
    }

    fun isVisible(): Boolean {
        return baseFieldBinding?.root?.visibility == View.VISIBLE
    }

    fun isEmpty() = empty

    /**
     * This does something only if an earlier validate marked the field empty.
     */
    fun clearWarning() {
        if (empty) {
            empty = false
            showWarning("")
        }
    }

    /**
     * It reads, changes and writes back a new array, skipping duplicates. For example, adding "a"
     * to ["a"] leaves ["a"].
     */
    fun addTransform(transform: String) {
        val result = getResult()
        val transforms = result.transforms.toMutableList()
        if (!transforms.contains(transform)) {
            transforms.add(transform)
        }
        result.transforms = transforms.toTypedArray()
    }

    fun removeTransform(transform: String) {
        val result = getResult()
        val transforms = result.transforms.toMutableList()
        if (transforms.contains(transform)) {
            transforms.remove(transform)
        }
        result.transforms = transforms.toTypedArray()
    }

    companion object {
        @JvmStatic
        fun resetWarning(formField: BaseFormField) {
            formField.saveData("")
        }
    }

}
