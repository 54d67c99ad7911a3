/*
 * Dagger factory that builds a new EditTextStyler on every get(), taking the input view, field,
 * design and text callback from their providers at that moment. Nothing is cached here, so
 * repeated calls give separate stylers unless the providers return shared objects.
 */
package app.feedback;

import androidx.appcompat.widget.AppCompatEditText;

import javax.inject.Provider;

import ru.ixrenia.sdk.api.network.entities.Design;
import ru.ixrenia.sdk.api.network.entities.Field;
import dagger.internal.Factory;

public final class EditTextStylerFactory implements Factory {
    public final Provider<AppCompatEditText> inputProvider;

    public final Provider<Field> fieldProvider;

    public final Provider<Design> designProvider;

    public final Provider<TextListener> callbackProvider;

    public EditTextStylerFactory(Provider<AppCompatEditText> inputProvider, Provider<Field> fieldProvider, Provider<Design> designProvider, Provider<TextListener> callbackProvider) {
        this.inputProvider = inputProvider;
        this.fieldProvider = fieldProvider;
        this.designProvider = designProvider;
        this.callbackProvider = callbackProvider;
    }

    public static EditTextStylerFactory create(Provider<AppCompatEditText> inputProvider, Provider<Field> fieldProvider, Provider<Design> designProvider, Provider<TextListener> callbackProvider) {
        return new EditTextStylerFactory(inputProvider, fieldProvider, designProvider, callbackProvider);
    }

    @Override
    public Object get() {
        // Arguments follow the EditTextStyler constructor order of input, field, design, then
        // callback. Java evaluates them left to right, so the providers are queried in that order.
        return new EditTextStyler(this.inputProvider.get(), this.fieldProvider.get(), this.designProvider.get(), this.callbackProvider.get());
    }
}
