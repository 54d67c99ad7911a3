package app.feedback;

import androidx.appcompat.widget.AppCompatEditText;

import javax.inject.Provider;

import ru.ixrenia.sdk.api.network.entities.Design;
import ru.ixrenia.sdk.api.network.entities.Field;
import dagger.internal.Factory;

/**
 * Builds a new EditTextStyler on each get(), drawing all four dependencies afresh from their
 * providers.
 */
public final class FieldPresenterFactory implements Factory {
    public final Provider<AppCompatEditText> inputProvider;

    public final Provider<Field> fieldProvider;

    public final Provider<Design> designProvider;

    public final Provider<TextListener> callbackProvider;

    public FieldPresenterFactory(Provider<AppCompatEditText> provider, Provider<Field> provider2, Provider<Design> provider3, Provider<TextListener> provider4) {
        this.inputProvider = provider;
        this.fieldProvider = provider2;
        this.designProvider = provider3;
        this.callbackProvider = provider4;
    }

    public static FieldPresenterFactory create(Provider<AppCompatEditText> provider, Provider<Field> provider2, Provider<Design> provider3, Provider<TextListener> provider4) {
        return new FieldPresenterFactory(provider, provider2, provider3, provider4);
    }

    @Override
    public Object get() {
        // Arguments go in the order input, field, design, callback; the providers are asked left
        // to right.
        return new EditTextStyler(this.inputProvider.get(), this.fieldProvider.get(), this.designProvider.get(), this.callbackProvider.get());
    }
}
