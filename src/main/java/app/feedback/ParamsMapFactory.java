/*
 * Dagger factory with no inputs that returns a new ParamsMap on every call; SingletonHolder shares
 * one factory instance.
 */
package app.feedback;
import dagger.internal.Factory;

public final class ParamsMapFactory implements Factory {

    @Override
    public final Object get() {
        return new ParamsMap();
    }

    public static final class SingletonHolder {
        public static final ParamsMapFactory INSTANCE = new ParamsMapFactory();
    }
}
