package app.feedback;

import javax.inject.Provider;

import ru.ixrenia.sdk.api.network.entities.Campaign;

public final class PagesResultFactory implements ue.b_2 {

    public final PagesModule module;

    public final Provider<Campaign> campaignProvider;

    public PagesResultFactory(PagesModule module, Provider<Campaign> campaignProvider) {
        this.module = module;
        this.campaignProvider = campaignProvider;
    }

    public static PagesResultFactory create(PagesModule module, Provider<Campaign> campaignProvider) {
        return new PagesResultFactory(module, campaignProvider);
    }

    /**
     * Resolves the campaign first and passes it to the module; nothing is cached, so each call
     * repeats both steps.
     */
    @Override
    public final Object get() {
        return ue.d_2.c(module.providePagesResult(campaignProvider.get()));
    }
}
