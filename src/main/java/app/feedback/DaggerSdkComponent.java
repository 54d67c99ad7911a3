/*
 * Wires the feedback SDK's objects in nested scopes. An SDK-wide SdkComponentImpl is built from
 * the Application, app id, finish listener and settings. A CampaignComponent is built per
 * Campaign, a ScreenComponent per screen with its close and transition listeners, and one small
 * component per form widget type. Each scope's constructor calls initialize, which wraps plain
 * inputs with InstanceFactory and factories with DoubleCheck, so every provided value is created
 * once per component instance, on its first get(). Child builders carry the parent component
 * objects down, so a widget component reads the Design from its campaign, the PageNavigator from
 * its screen and SettingsPrefs from the SDK. The injectInto methods then push resolved values into
 * views, screens, controllers and the SDK object through static injector setters, so the scopes
 * must be built top-down: SdkComponentBuilder.build, then campaignBuilder().build, then
 * screenBuilder().build, then a widget builder.
 */
package app.feedback;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Factory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import androidx.viewbinding.ViewBinding;
import component.FeedbackComponent;
import com.google.gson.Gson;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

import ru.ixrenia.sdk.api.network.entities.Button;
import ru.ixrenia.sdk.api.network.entities.Campaign;
import ru.ixrenia.sdk.api.network.entities.CampaignPagesResult;
import ru.ixrenia.sdk.api.network.entities.Design;
import ru.ixrenia.sdk.api.network.entities.Field;
import xyz.zenvenix.feedback.FeedbackSdk;

public final class DaggerSdkComponent
{
	/**
	 * Each call returns a fresh builder, and each build from it creates an independent graph whose
	 * DoubleCheck caches share nothing with another graph.
	 */
	public static SdkComponentBuilder builder()
	{
		return new SdkComponentBuilder();
	}

	/**
	 * Per-view injector that pairs one View with the campaign and screen scopes. injectIntoButton
	 * hands the button the screen's navigator as its listener, the campaign Design and this view.
	 */
	public static final class ButtonViewInjector
	{
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public final View view;
		public ButtonViewInjector(CampaignComponent campaignComponent, ScreenComponent screenComponent, View view)
		{
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
			this.view = view;
		}
		public final void injectIntoButton(FormButtonField button)
		{
			// pageNavigatorProvider is a DoubleCheck on the screen, so every button and every
			// widget on the same screen receives the same PageNavigator instance.
			ButtonInjector.setListener(button, screenComponent.pageNavigatorProvider.get());
			ButtonInjector.setDesign(button, campaignComponent.designProvider.get());
			ButtonInjector.setView(button, this.view);
		}
	}

	/**
	 * Button scope for one screen, created by ScreenComponent.buttonBuilder. It keeps the campaign
	 * and screen components so that each buildInjector call can share them with the new injector.
	 */
	public static final class ButtonComponent
	{
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public ButtonComponent(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent)
		{
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
		}
		/**
		 * Preconditions.checkNotNull throws NullPointerException for a null button or view. Each
		 * call returns a new ButtonViewInjector, so two views never share an injector, though they
		 * do share the screen's navigator and the campaign's Design.
		 */
		public final DaggerSdkComponent.ButtonViewInjector buildInjector(Button button, View view)
		{
			Preconditions.checkNotNull(button);
			Preconditions.checkNotNull(view);
			return new DaggerSdkComponent.ButtonViewInjector(this.campaignComponent, this.screenComponent, view);
		}
	}

	/**
	 * Graph for the screenshot field. Unlike the other field components, it also implements
	 * ScreenshotButtonComponent. It passes itself, through screenshotComponentProvider, to the attach and
	 * take button factories.
	 */
	public static final class ScreenshotComponent implements ScreenshotButtonComponent
	{
		/**
		 * InstanceFactory holding the ScreenshotButtonBinding given to the builder. Both
		 * viewBindingProvider and screenshotListAdapterProvider read from it.
		 */
		public Factory buttonBindingProvider;
		public Provider<ViewBinding> viewBindingProvider;
		public Provider<Activity> activityProvider;
		public Provider<TakeScreenshotDialog> takeScreenshotDialogProvider;
		public Provider<CampaignDialogController> dialogControllerProvider;
		public Factory screenshotComponentProvider;
		public Provider<ScreenshotButton> attachButtonProvider;
		public Provider<ScreenshotButton> takeButtonProvider;
		/**
		 * A single List<ImageData> per ScreenshotComponent, because listProvider is a DoubleCheck.
		 * The list adapter, preview adapter, preview dialog, attach adapter and attach dialog all
		 * receive this same provider and so work on the same list.
		 */
		public Provider<List<ImageData>> listProvider;
		public Factory actionHandlerProvider;
		public Provider<ScreenshotListAdapter> screenshotListAdapterProvider;
		public Provider<PreviewScreenshotDialog> previewDialogProvider;
		public Provider<ActivityEvents> eventsProvider;
		public Provider<ScreenshotAttachAdapter> attachAdapterProvider;
		public Provider<AttachScreenshotDialog> attachDialogProvider;
		public MessageScreenshotDialog messageDialog;
		/**
		 * Field initializers run before the constructor body, so component already refers to this
		 * object when initialize wraps it in screenshotComponentProvider.
		 */
		public final ScreenshotComponent component = this;
		/**
		 * Kept so that initialize can reach contextProvider, and so that injectIntoScreenshot can
		 * reach settingsPrefsProvider.
		 */
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		/**
		 * field, buttonBinding and chooser are read by inject on every call, so they must stay the
		 * objects the builder checked for null.
		 */
		public final Field field;
		public final ScreenshotButtonBinding buttonBinding;
		public final ChooserCallback chooser;
		/**
		 * activityHelper and handler are used only by initialize and are not stored. field,
		 * buttonBinding and chooser are stored for inject.
		 */
		public ScreenshotComponent(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent, ActivityHelper activityHelper, Field field, ScreenshotButtonBinding buttonBinding, ScreenshotActionHandler handler, ChooserCallback chooser)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
			this.field = field;
			this.buttonBinding = buttonBinding;
			this.chooser = chooser;
			// initialize runs last because it dereferences this.campaignComponent,
			// this.screenComponent and this.sdkComponentImpl. If it were called before those
			// assignments, it would throw NullPointerException.
			initialize(activityHelper, buttonBinding, handler);
		}

		/**
		 * Sets the same Field, Design, binding and ChooserCallback on any ScreenshotButton passed
		 * in. Both the attach and the take button end up configured alike, and they differ only in
		 * the factory that created them.
		 */
		@Override
		public final void inject(ScreenshotButton button)
		{
			ScreenshotButtonInjector.setField(button, this.field);
			ScreenshotButtonInjector.setDesign(button, campaignComponent.designProvider.get());
			ScreenshotButtonInjector.setBinding(button, this.buttonBinding);
			ScreenshotButtonInjector.setChooser(button, this.chooser);
		}

		/**
		 * The first four steps are the same DialogInjector calls that every widget component
		 * makes. The rest are screenshot-specific. Because each provider here is a DoubleCheck,
		 * calling this twice on different ScreenshotFields would give both of them the same
		 * buttons, adapters and dialogs.
		 */
		public final void injectIntoScreenshot(ScreenshotField screenshotField)
		{
			DialogInjector.setFieldsButtonsChangeListener(screenshotField, screenComponent.pageNavigatorProvider.get());
			DialogInjector.setBaseFieldBinding(screenshotField, viewBindingProvider.get());
			DialogInjector.setSharedPrefApi(screenshotField, sdkComponentImpl.settingsPrefsProvider.get());
			DialogInjector.setDesign(screenshotField, campaignComponent.designProvider.get());
			// The value set is the CampaignDialogController from dialogControllerProvider. It
			// combines the screen's BaseDialogController with this component's
			// TakeScreenshotDialog.
			ScreenshotFieldInjector.setTakeScreenshotDialog(screenshotField, dialogControllerProvider.get());
			ScreenshotFieldInjector.setAttachButton(screenshotField, attachButtonProvider.get());
			ScreenshotFieldInjector.setTakeButton(screenshotField, takeButtonProvider.get());
			ScreenshotFieldInjector.setScreenshotListAdapter(screenshotField, screenshotListAdapterProvider.get());
			ScreenshotFieldInjector.setPreviewScreenshotDialog(screenshotField, previewDialogProvider.get());
			ScreenshotFieldInjector.setAttachScreenshotDialog(screenshotField, attachDialogProvider.get());
			// messageDialog is a plain field created once in initialize, so every call hands over the
			// same MessageScreenshotDialog.
			ScreenshotFieldInjector.setMessageScreenshotDialog(screenshotField, this.messageDialog);
			// The Activity comes from the cached activityProvider, so it is whatever the first
			// get() resolved for this component, not necessarily the activity that is current at
			// the time of this call.
			ScreenshotFieldInjector.setActivity(screenshotField, activityProvider.get());
		}

		/**
		 * Assignment order follows dependencies. Each factory receives provider fields by value,
		 * so a field read before it is assigned would be passed as null. For example,
		 * activityProvider must precede takeScreenshotDialogProvider, which must precede
		 * dialogControllerProvider.
		 */
		public final void initialize(ActivityHelper activityHelper, ScreenshotButtonBinding buttonBinding, ScreenshotActionHandler handler)
		{
			// InstanceFactory.create rejects null with NullPointerException. The builder has
			// already checked buttonBinding, so that cannot happen on the normal path.
			buttonBindingProvider = InstanceFactory.create(buttonBinding);
			viewBindingProvider = DoubleCheck.provider(buttonBindingProvider);
			// The result depends on campaignComponent.currentActivityHolderProvider at the time of
			// the first get(). DoubleCheck then keeps that Activity for as long as this component
			// lives.
			activityProvider = DoubleCheck.provider(ActivityFactory.create(activityHelper, campaignComponent.currentActivityHolderProvider));
			takeScreenshotDialogProvider = DoubleCheck.provider(TakeScreenshotDialogFactory.create(activityProvider, campaignComponent.designProvider));
			// Reads the screen's dialogWrapperProvider. ScreenComponent.initialize has already set it,
			// because this component is only built from a constructed screen.
			dialogControllerProvider = DoubleCheck.provider(ScreenshotDialogControllerFactory.create(screenComponent.dialogWrapperProvider, takeScreenshotDialogProvider));
			// component is the field initialised to this. It is wrapped here so the button
			// factories receive this object as a ScreenshotButtonComponent and can call inject on
			// what they build.
			screenshotComponentProvider = InstanceFactory.create(component);
			// Attach and take buttons come from different factories but take the same two inputs,
			// activityHelper and the self-provider, so each of them is configured through inject.
			attachButtonProvider = DoubleCheck.provider(AttachButtonFactory.create(activityHelper, screenshotComponentProvider));
			takeButtonProvider = DoubleCheck.provider(OutputFactory.create(activityHelper, screenshotComponentProvider));
			// The image list depends only on activityHelper, which the builder creates fresh per
			// component, so separate screenshot fields never share a list.
			listProvider = DoubleCheck.provider(ProvidedListFactory.create(activityHelper));
			// The handler is wrapped only so it can be passed as a provider into
			// ScreenshotListAdapterFactory. Nothing else here reads actionHandlerProvider.
			actionHandlerProvider = InstanceFactory.create(handler);
			screenshotListAdapterProvider = DoubleCheck.provider(ScreenshotListAdapterFactory.create(listProvider, campaignComponent.designProvider, buttonBindingProvider, actionHandlerProvider));
			// Local rather than a field, because only PreviewDialogFactory consumes it. It is
			// still a DoubleCheck, so the preview dialog always sees one adapter over the shared
			// list.
			Provider previewAdapterProvider = DoubleCheck.provider(ScreenshotPreviewAdapterFactory.create(listProvider));
			previewDialogProvider = DoubleCheck.provider(PreviewDialogFactory.create(activityProvider, previewAdapterProvider, listProvider));
			eventsProvider = DoubleCheck.provider(EventsFactory.create(activityProvider));
			// The attach adapter is the only member in this graph that takes the SDK-level
			// context. The other screenshot members take the Activity resolved from
			// activityProvider.
			attachAdapterProvider = DoubleCheck.provider(AttachAdapterFactory.create(listProvider, sdkComponentImpl.contextProvider, eventsProvider, campaignComponent.designProvider));
			attachDialogProvider = DoubleCheck.provider(AttachDialogFactory.create(activityProvider, listProvider, campaignComponent.designProvider, attachAdapterProvider));
			// Created from activityProvider and designProvider directly, without going through
			// DoubleCheck.provider like the other members.
			this.messageDialog = MessageScreenshotDialog.create(activityProvider, campaignComponent.designProvider);
		}

	}

	/**
	 * Graph for a CommentFormField. The binding is both the base view and the input to
	 * InputEditTextFactory. EditTextStyler joins the edit text, field, design and value listener.
	 */
	public static final class CommentComponent
	{
		public Factory bindingProvider;
		public Provider<ViewBinding> viewBindingProvider;
		public Provider<AppCompatEditText> editTextProvider;
		public Factory fieldProvider;
		public Factory listenerProvider;
		public Provider<EditTextStyler> editTextStylerProvider;
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		/**
		 * Stored directly so injectIntoComment can hand over the exact InputRowBinding.
		 * viewBindingProvider yields the same object through the provider chain.
		 */
		public final InputRowBinding binding;
		public CommentComponent(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent, TextInputModule module, Field field, InputRowBinding binding, FieldValueListener listener)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
			this.binding = binding;
			// initialize is last because its EditTextStylerFactory call reads
			// this.campaignComponent, which must already be assigned.
			initialize(module, field, binding, listener);
		}
		/**
		 * Besides the four common steps, the comment widget gets its EditTextStyler and its row
		 * binding. The styler is cached, so repeated calls return the same wrapper around the same
		 * AppCompatEditText.
		 */
		public final void injectIntoComment(CommentFormField commentField)
		{
			DialogInjector.setFieldsButtonsChangeListener(commentField, screenComponent.pageNavigatorProvider.get());
			DialogInjector.setBaseFieldBinding(commentField, viewBindingProvider.get());
			DialogInjector.setSharedPrefApi(commentField, sdkComponentImpl.settingsPrefsProvider.get());
			DialogInjector.setDesign(commentField, campaignComponent.designProvider.get());
			// The styler from editTextStylerProvider already joins the edit text with the field,
			// the Design and the value listener, so the widget needs no separate listener
			// injection.
			PageFieldInjector.setEditTextWrapper(commentField, editTextStylerProvider.get());
			PageFieldInjector.setLayoutBinding(commentField, this.binding);
		}
		/**
		 * editTextProvider needs bindingProvider, and editTextStylerProvider needs editTextProvider,
		 * fieldProvider and listenerProvider, so these assignments cannot be reordered.
		 */
		public final void initialize(TextInputModule module, Field field, final InputRowBinding binding, final FieldValueListener listener)
		{
			bindingProvider = InstanceFactory.create(binding);
			viewBindingProvider = DoubleCheck.provider(bindingProvider);
			// The edit text is derived from the binding through the TextInputModule. DoubleCheck
			// makes the first result the only one, so the styler and any later get() see the same
			// view.
			editTextProvider = DoubleCheck.provider(InputEditTextFactory.create(module, bindingProvider));
			fieldProvider = InstanceFactory.create(field);
			listenerProvider = InstanceFactory.create(listener);
			editTextStylerProvider = DoubleCheck.provider(EditTextStylerFactory.create(editTextProvider, fieldProvider, campaignComponent.designProvider, listenerProvider));
		}

	}

	/**
	 * Same shape as CommentComponent, but the edit text comes from EditTextFactory with an
	 * EmailFieldUtils instead of InputEditTextFactory with a TextInputModule.
	 * EditTextStylerFactory is shared by both.
	 */
	public static final class EmailComponent
	{
		public Factory bindingProvider;
		public Provider<ViewBinding> viewBindingProvider;
		public Provider<AppCompatEditText> editTextProvider;
		public Factory fieldProvider;
		public Factory listenerProvider;
		public Provider<EditTextStyler> editTextStylerProvider;
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		/**
		 * The email binding is kept for QuestionInjector.setLayoutBinding. Its field, listener and
		 * edit text live only in the providers.
		 */
		public final FormEmailBinding emailBinding;
		public EmailComponent(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent, EmailFieldUtils emailFieldUtils, Field field, FormEmailBinding emailBinding, EmailTextListener listener)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
			this.emailBinding = emailBinding;
			initialize(emailFieldUtils, field, emailBinding, listener);
		}
		/**
		 * Makes the same four common DialogInjector calls as the comment widget. It then uses
		 * QuestionInjector rather than PageFieldInjector, and sets the binding before the
		 * edit-text wrapper.
		 */
		public final void injectIntoEmail(EmailFieldView emailField)
		{
			DialogInjector.setFieldsButtonsChangeListener(emailField, screenComponent.pageNavigatorProvider.get());
			DialogInjector.setBaseFieldBinding(emailField, viewBindingProvider.get());
			DialogInjector.setSharedPrefApi(emailField, sdkComponentImpl.settingsPrefsProvider.get());
			DialogInjector.setDesign(emailField, campaignComponent.designProvider.get());
			QuestionInjector.setLayoutBinding(emailField, this.emailBinding);
			QuestionInjector.setEditTextWrapper(emailField, editTextStylerProvider.get());
		}
		/**
		 * editTextStylerProvider is last because it reads editTextProvider, fieldProvider and
		 * listenerProvider.
		 */
		public final void initialize(EmailFieldUtils emailFieldUtils, Field field, final FormEmailBinding binding, final EmailTextListener listener)
		{
			bindingProvider = InstanceFactory.create(binding);
			viewBindingProvider = DoubleCheck.provider(bindingProvider);
			// EditTextFactory takes the EmailFieldUtils created by the builder and the binding. It
			// yields one AppCompatEditText for this component.
			editTextProvider = DoubleCheck.provider(EditTextFactory.create(emailFieldUtils, bindingProvider));
			fieldProvider = InstanceFactory.create(field);
			listenerProvider = InstanceFactory.create(listener);
			// Uses the same factory and the same four inputs as CommentComponent. Only the edit
			// text and listener types differ, so the styling path is shared between the two
			// widgets.
			editTextStylerProvider = DoubleCheck.provider(EditTextStylerFactory.create(editTextProvider, fieldProvider, campaignComponent.designProvider, listenerProvider));
		}

	}

	/**
	 * Graph for a SmilesField. The binding, the submit action and the field feed SmilesGroupWrapperFactory
	 * together with the campaign Design.
	 */
	public static final class SmilesComponent
	{
		public Factory bindingProvider;
		public Provider<ViewBinding> viewBindingProvider;
		public Factory actionProvider;
		public Factory fieldProvider;
		public Provider<SmilesGroupWrapper> smilesGroupProvider;
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		/**
		 * Stored for PresenterInjector.setLayoutBinding. The same binding also reaches the group
		 * wrapper through bindingProvider.
		 */
		public final UxFormSmilesLayoutBinding smilesBinding;
		public SmilesComponent(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent, Field field, UxFormSmilesLayoutBinding smilesBinding, SubmitAnswerAction action)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
			this.smilesBinding = smilesBinding;
			initialize(field, smilesBinding, action);
		}
		/**
		 * Injects the cached SmilesGroupWrapper. Each SmilesComponent owns one wrapper, so a
		 * component should serve a single SmilesField.
		 */
		public final void injectIntoSmiles(SmilesField smilesField)
		{
			DialogInjector.setFieldsButtonsChangeListener(smilesField, screenComponent.pageNavigatorProvider.get());
			DialogInjector.setBaseFieldBinding(smilesField, viewBindingProvider.get());
			DialogInjector.setSharedPrefApi(smilesField, sdkComponentImpl.settingsPrefsProvider.get());
			DialogInjector.setDesign(smilesField, campaignComponent.designProvider.get());
			PresenterInjector.setLayoutBinding(smilesField, this.smilesBinding);
			PresenterInjector.setGroupWrapper(smilesField, smilesGroupProvider.get());
		}
		/**
		 * smilesGroupProvider is last because it reads the three providers above it.
		 */
		public final void initialize(Field field, final UxFormSmilesLayoutBinding binding, SubmitAnswerAction action)
		{
			bindingProvider = InstanceFactory.create(binding);
			viewBindingProvider = DoubleCheck.provider(bindingProvider);
			// The SubmitAnswerAction is wrapped only as an input to SmilesGroupWrapperFactory. No
			// injector reads actionProvider directly.
			actionProvider = InstanceFactory.create(action);
			fieldProvider = InstanceFactory.create(field);
			smilesGroupProvider = DoubleCheck.provider(SmilesGroupWrapperFactory.create(bindingProvider, campaignComponent.designProvider, actionProvider, fieldProvider));
		}

	}

	/**
	 * Graph for a RatingField. The RatingListener is held in rowsProvider and passed to
	 * RatingWidgetFactory.
	 */
	public static final class RatingComponent
	{
		public Factory bindingProvider;
		public Provider<ViewBinding> viewBindingProvider;
		public Factory listenerProvider;
		public Factory fieldProvider;
		public Provider<RatingWidget> ratingWidgetProvider;
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		/**
		 * The HeaderBinding is stored for FragmentInjector.setLayoutBinding. It is the same object
		 * that bindingProvider gives to the RatingWidget.
		 */
		public final HeaderBinding ratingBinding;
		public RatingComponent(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent, Field field, HeaderBinding ratingBinding, RatingListener listener)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
			this.ratingBinding = ratingBinding;
			initialize(field, ratingBinding, listener);
		}
		/**
		 * The RatingWidget is resolved here on first use, which builds it from the binding, the
		 * Design, the listener and the field. Later calls reuse that widget.
		 */
		public final void injectIntoRating(RatingField ratingField)
		{
			DialogInjector.setFieldsButtonsChangeListener(ratingField, screenComponent.pageNavigatorProvider.get());
			DialogInjector.setBaseFieldBinding(ratingField, viewBindingProvider.get());
			DialogInjector.setSharedPrefApi(ratingField, sdkComponentImpl.settingsPrefsProvider.get());
			DialogInjector.setDesign(ratingField, campaignComponent.designProvider.get());
			FragmentInjector.setRatingWrapper(ratingField, ratingWidgetProvider.get());
			FragmentInjector.setLayoutBinding(ratingField, this.ratingBinding);
		}
		/**
		 * ratingWidgetProvider is last because it reads bindingProvider, listenerProvider and fieldProvider.
		 */
		public final void initialize(Field field, final HeaderBinding binding, final RatingListener listener)
		{
			bindingProvider = InstanceFactory.create(binding);
			viewBindingProvider = DoubleCheck.provider(bindingProvider);
			// listenerProvider must exist before ratingWidgetProvider is created, because the
			// factory receives the provider object itself and a null would be captured.
			listenerProvider = InstanceFactory.create(listener);
			fieldProvider = InstanceFactory.create(field);
			ratingWidgetProvider = DoubleCheck.provider(RatingWidgetFactory.create(bindingProvider, campaignComponent.designProvider, listenerProvider, fieldProvider));
		}

	}

	/**
	 * Graph for an NpsFormField. The presenter is built from the binding, the campaign Design and
	 * the listener held in listenerProvider.
	 */
	public static final class NpsComponent
	{
		public Factory bindingProvider;
		public Provider<ViewBinding> viewBindingProvider;
		public Factory listenerProvider;
		public Provider<NpsWidget> npsWidgetProvider;
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		/**
		 * Stored for NpsFieldInjector.setLayoutBinding. It is the same binding that
		 * PresenterFactory receives through bindingProvider.
		 */
		public final NpsLayoutBinding npsBinding;
		public NpsComponent(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent, NpsLayoutBinding npsBinding, PresenterValueListener listener)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
			this.npsBinding = npsBinding;
			initialize(npsBinding, listener);
		}
		/**
		 * After the common four steps, the NPS widget receives its NpsWidget, then its layout
		 * binding. The widget comes from a DoubleCheck, so it is created on the first call.
		 */
		public final void injectIntoNps(NpsFormField npsField)
		{
			DialogInjector.setFieldsButtonsChangeListener(npsField, screenComponent.pageNavigatorProvider.get());
			DialogInjector.setBaseFieldBinding(npsField, viewBindingProvider.get());
			DialogInjector.setSharedPrefApi(npsField, sdkComponentImpl.settingsPrefsProvider.get());
			DialogInjector.setDesign(npsField, campaignComponent.designProvider.get());
			NpsFieldInjector.setWidget(npsField, npsWidgetProvider.get());
			NpsFieldInjector.setLayoutBinding(npsField, this.npsBinding);
		}
		/**
		 * The only widget graph here without a fieldProvider. The constructor passes just the
		 * binding and listener, so nothing field-specific reaches PresenterFactory.
		 */
		public final void initialize(NpsLayoutBinding binding, PresenterValueListener listener)
		{
			bindingProvider = InstanceFactory.create(binding);
			viewBindingProvider = DoubleCheck.provider(bindingProvider);
			listenerProvider = InstanceFactory.create(listener);
			npsWidgetProvider = DoubleCheck.provider(PresenterFactory.create(bindingProvider, campaignComponent.designProvider, listenerProvider));
		}

	}

	/**
	 * Graph for a RadioFormField. The presenter from RadioGroupControllerFactory takes the binding, the design,
	 * the field and the RadioListener.
	 */
	public static final class RadioComponent
	{
		public Factory bindingProvider;
		public Provider<ViewBinding> viewBindingProvider;
		public Factory fieldProvider;
		public Factory listenerProvider;
		public Provider<RadioGroupController> radioGroupProvider;
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		/**
		 * Stored for ScreenInjector.setLayoutBinding. The RadioGroupController receives the same
		 * binding through bindingProvider.
		 */
		public final RadioLayoutBinding radioBinding;
		public RadioComponent(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent, Field field, RadioLayoutBinding radioBinding, RadioListener listener)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
			this.radioBinding = radioBinding;
			initialize(field, radioBinding, listener);
		}
		/**
		 * The RadioGroupController is cached per component. Its design comes from the campaign and
		 * its listener from the builder.
		 */
		public final void injectIntoRadio(RadioFormField radioField)
		{
			DialogInjector.setFieldsButtonsChangeListener(radioField, screenComponent.pageNavigatorProvider.get());
			DialogInjector.setBaseFieldBinding(radioField, viewBindingProvider.get());
			DialogInjector.setSharedPrefApi(radioField, sdkComponentImpl.settingsPrefsProvider.get());
			DialogInjector.setDesign(radioField, campaignComponent.designProvider.get());
			ScreenInjector.setGroupWrapper(radioField, radioGroupProvider.get());
			ScreenInjector.setLayoutBinding(radioField, this.radioBinding);
		}
		/**
		 * fieldProvider and listenerProvider are assigned before radioGroupProvider, which
		 * captures both of them. Their relative order does not matter.
		 */
		public final void initialize(Field field, final RadioLayoutBinding binding, RadioListener listener)
		{
			bindingProvider = InstanceFactory.create(binding);
			viewBindingProvider = DoubleCheck.provider(bindingProvider);
			fieldProvider = InstanceFactory.create(field);
			listenerProvider = InstanceFactory.create(listener);
			radioGroupProvider = DoubleCheck.provider(RadioGroupControllerFactory.create(bindingProvider, campaignComponent.designProvider, listenerProvider, fieldProvider));
		}

	}

	/**
	 * Graph for a CheckBoxField. The StringArrayFieldAction is held in actionProvider and passed to
	 * CheckGroupControllerFactory.
	 */
	public static final class CheckBoxComponent
	{
		public Factory bindingProvider;
		public Provider<ViewBinding> viewBindingProvider;
		public Factory actionProvider;
		public Factory fieldProvider;
		public Provider<CheckGroupController> checkGroupProvider;
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		/**
		 * Stored for CheckBoxFieldInjector.setLayoutBinding. The CheckGroupController reads the
		 * same binding through bindingProvider.
		 */
		public final CheckGroupWrapperBinding checkBinding;
		public CheckBoxComponent(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent, Field field, CheckGroupWrapperBinding checkBinding, StringArrayFieldAction stringArrayFieldAction)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
			this.checkBinding = checkBinding;
			initialize(field, checkBinding, stringArrayFieldAction);
		}
		/**
		 * Sets the layout binding before the group wrapper, the same order SmilesComponent uses.
		 * Both values are fixed for the lifetime of this component.
		 */
		public final void injectIntoCheckBox(CheckBoxField checkBoxField)
		{
			DialogInjector.setFieldsButtonsChangeListener(checkBoxField, screenComponent.pageNavigatorProvider.get());
			DialogInjector.setBaseFieldBinding(checkBoxField, viewBindingProvider.get());
			DialogInjector.setSharedPrefApi(checkBoxField, sdkComponentImpl.settingsPrefsProvider.get());
			DialogInjector.setDesign(checkBoxField, campaignComponent.designProvider.get());
			CheckBoxFieldInjector.setLayoutBinding(checkBoxField, this.checkBinding);
			CheckBoxFieldInjector.setGroupWrapper(checkBoxField, checkGroupProvider.get());
		}
		/**
		 * The StringArrayFieldAction and the Field are wrapped so that CheckGroupControllerFactory
		 * can take them as providers. checkGroupProvider must be assigned after both.
		 */
		public final void initialize(Field field, final CheckGroupWrapperBinding binding, StringArrayFieldAction stringArrayFieldAction)
		{
			bindingProvider = InstanceFactory.create(binding);
			viewBindingProvider = DoubleCheck.provider(bindingProvider);
			actionProvider = InstanceFactory.create(stringArrayFieldAction);
			fieldProvider = InstanceFactory.create(field);
			checkGroupProvider = DoubleCheck.provider(CheckGroupControllerFactory.create(bindingProvider, campaignComponent.designProvider, actionProvider, fieldProvider));
		}

	}

	/**
	 * Minimal widget scope with no providers of its own. injectIntoBaseField passes the stored
	 * binding directly and performs only the four DialogInjector steps that every other widget
	 * component also runs.
	 */
	public static final class BaseFieldComponent
	{
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public final ViewBinding binding;
		public BaseFieldComponent(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent, ViewBinding binding)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
			this.binding = binding;
		}
		public final void injectIntoBaseField(BaseFormField formField)
		{
			DialogInjector.setFieldsButtonsChangeListener(formField, screenComponent.pageNavigatorProvider.get());
			// Unlike the other widget components, this one hands over the binding field itself and
			// not a viewBindingProvider result. The object is the same one the builder received.
			DialogInjector.setBaseFieldBinding(formField, this.binding);
			DialogInjector.setSharedPrefApi(formField, sdkComponentImpl.settingsPrefsProvider.get());
			DialogInjector.setDesign(formField, campaignComponent.designProvider.get());
		}
	}

	/**
	 * Per-screen scope under a campaign. pageNavigatorProvider, a PageNavigator, is the controller for
	 * every field on the screen and the listener for its buttons. dialogWrapperProvider, a
	 * BaseDialogController, serves the screen itself and the screenshot dialog controller.
	 */
	public static final class ScreenComponent
	{
		/**
		 * Wraps the DialogCloseListener so that both dialog factories can take it as a provider.
		 */
		public Factory closeListenerProvider;
		public Provider<FeedbackPopup> popupProvider;
		public Provider<BlurredSheetDialog> bottomSheetProvider;
		public Provider<BaseDialogController> dialogWrapperProvider;
		public Factory transitionListenerProvider;
		public Provider<PageNavigator> pageNavigatorProvider;
		/**
		 * Self-reference passed to every child builder, so buttons and widgets created later all
		 * point back to this screen's providers.
		 */
		public final ScreenComponent component = this;
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public ScreenComponent(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, DialogSelector dialogSelector, DialogCloseListener closeListener, PageTransitionListener transitionListener)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			// initialize reads this.campaignComponent and this.sdkComponentImpl, so it must run
			// after both are assigned.
			initialize(dialogSelector, closeListener, transitionListener);
		}

		/**
		 * Each call creates a new ButtonComponent. All of them share this screen's PageNavigator
		 * and the campaign's Design.
		 */
		public final DaggerSdkComponent.ButtonComponent buttonBuilder()
		{
			return new DaggerSdkComponent.ButtonComponent(this.sdkComponentImpl, this.campaignComponent, this.component);
		}

		/**
		 * The screen's transform manager is the same cached PageNavigator that its widgets and
		 * buttons receive, so page changes and field events go through one object.
		 */
		public final void injectIntoScreen(CampaignScreen screen)
		{
			CampaignInjector.setCampaignDialogWrapper(screen, dialogWrapperProvider.get());
			// The Campaign is passed as the raw object stored on CampaignComponent, not through
			// campaignProvider. Both hold the same instance.
			CampaignInjector.setCampaign(screen, campaignComponent.campaign);
			CampaignInjector.setCampaignPages(screen, campaignComponent.pageCursorProvider.get());
			// The page cursor and pages result come from campaign-scoped DoubleChecks, so every
			// screen built under the same campaign receives the same two objects.
			CampaignInjector.setPagesResult(screen, campaignComponent.pagesResultProvider.get());
			CampaignInjector.setCampaignResultListener(screen, sdkComponentImpl.campaignResultListenerProvider.get());
			CampaignInjector.setTransformManager(screen, pageNavigatorProvider.get());
		}

		/**
		 * dialogWrapperProvider needs popupProvider and bottomSheetProvider, and pageNavigatorProvider
		 * needs transitionListenerProvider, so each input is assigned before the provider that reads it.
		 */
		public final void initialize(DialogSelector dialogSelector, final DialogCloseListener closeListener, final PageTransitionListener transitionListener)
		{
			closeListenerProvider = InstanceFactory.create(closeListener);
			// FeedbackPopup and BlurredSheetDialog are built from the same four inputs.
			popupProvider = DoubleCheck.provider(FeedbackPopupFactory.create(closeListenerProvider, campaignComponent.currentActivityHolderProvider, campaignComponent.campaignProvider, sdkComponentImpl.configProvider));
			bottomSheetProvider = DoubleCheck.provider(ContainerFactory.create(closeListenerProvider, campaignComponent.currentActivityHolderProvider, campaignComponent.campaignProvider, sdkComponentImpl.configProvider));
			// The popup and bottom sheet reach the factory as unresolved DoubleCheck providers.
			// Whichever one is never asked for with get() is never constructed.
			dialogWrapperProvider = DoubleCheck.provider(RouterFactory.create(dialogSelector, campaignComponent.campaignProvider, popupProvider, bottomSheetProvider));
			transitionListenerProvider = InstanceFactory.create(transitionListener);
			// PageNavigator takes the campaign, its page cursor, the transition listener, the
			// campaign's CompositeDisposable and its current-activity holder. Its disposables are
			// therefore the campaign's disposables, shared with CampaignController.
			pageNavigatorProvider = DoubleCheck.provider(HeaderFactory.create(campaignComponent.campaignProvider, campaignComponent.pageCursorProvider, transitionListenerProvider, campaignComponent.compositeDisposableProvider, campaignComponent.currentActivityHolderProvider));
		}

		/**
		 * Each builder method returns a fresh builder bound to this screen, its campaign and the
		 * SDK. Building several widgets of one type gives separate widget components that share
		 * this screen's scope.
		 */
		public final DaggerSdkComponent.SmilesComponentBuilder smilesBuilder()
		{
			return new DaggerSdkComponent.SmilesComponentBuilder(this.sdkComponentImpl, this.campaignComponent, this.component);
		}

		public final DaggerSdkComponent.CommentComponentBuilder commentBuilder()
		{
			return new DaggerSdkComponent.CommentComponentBuilder(this.sdkComponentImpl, this.campaignComponent, this.component);
		}

		public final DaggerSdkComponent.EmailComponentBuilder emailBuilder()
		{
			return new DaggerSdkComponent.EmailComponentBuilder(this.sdkComponentImpl, this.campaignComponent, this.component);
		}

		public final DaggerSdkComponent.NpsComponentBuilder npsBuilder()
		{
			return new DaggerSdkComponent.NpsComponentBuilder(this.sdkComponentImpl, this.campaignComponent, this.component);
		}

		public final DaggerSdkComponent.RatingComponentBuilder ratingBuilder()
		{
			return new DaggerSdkComponent.RatingComponentBuilder(this.sdkComponentImpl, this.campaignComponent, this.component);
		}

		public final DaggerSdkComponent.CheckBoxComponentBuilder checkBoxBuilder()
		{
			return new DaggerSdkComponent.CheckBoxComponentBuilder(this.sdkComponentImpl, this.campaignComponent, this.component);
		}

		public final DaggerSdkComponent.ScreenshotComponentBuilder screenshotBuilder()
		{
			return new DaggerSdkComponent.ScreenshotComponentBuilder(this.sdkComponentImpl, this.campaignComponent, this.component);
		}

		public final DaggerSdkComponent.BaseFieldComponentBuilder baseFieldBuilder()
		{
			return new DaggerSdkComponent.BaseFieldComponentBuilder(this.sdkComponentImpl, this.campaignComponent, this.component);
		}

		public final DaggerSdkComponent.RadioComponentBuilder radioBuilder()
		{
			return new DaggerSdkComponent.RadioComponentBuilder(this.sdkComponentImpl, this.campaignComponent, this.component);
		}

	}

	/**
	 * Creates one ScreenComponent per build call. Screens built from one builder share the
	 * campaign scope but each has its own navigator and dialogs.
	 */
	public static final class ScreenComponentBuilder
	{
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public ScreenComponentBuilder(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
		}
		public final DaggerSdkComponent.ScreenComponent build(DialogCloseListener closeListener, PageTransitionListener listener)
		{
			Preconditions.checkNotNull(closeListener);
			Preconditions.checkNotNull(listener);
			// A new DialogSelector is created for each screen, so selector state is never shared
			// between screens.
			return new DaggerSdkComponent.ScreenComponent(this.sdkComponentImpl, this.campaignComponent, new DialogSelector(), closeListener, listener);
		}
	}

	/**
	 * Holds the three parent scopes until build supplies the per-field inputs.
	 */
	public static final class ScreenshotComponentBuilder
	{
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public ScreenshotComponentBuilder(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
		}
		public final DaggerSdkComponent.ScreenshotComponent build(Field field, ScreenshotButtonBinding buttonBinding, ScreenshotActionHandler handler, ChooserCallback chooser)
		{
			Preconditions.checkNotNull(field);
			Preconditions.checkNotNull(buttonBinding);
			Preconditions.checkNotNull(handler);
			Preconditions.checkNotNull(chooser);
			// A new ActivityHelper per screenshot field feeds that component's activity, button
			// and image-list factories. The component's constructor uses it and does not store it.
			return new DaggerSdkComponent.ScreenshotComponent(this.sdkComponentImpl, this.campaignComponent, this.screenComponent, new ActivityHelper(), field, buttonBinding, handler, chooser);
		}
	}

	public static final class CommentComponentBuilder
	{
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public CommentComponentBuilder(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
		}
		/**
		 * Any null argument throws NullPointerException before the component is constructed. A new
		 * TextInputModule is made for each comment widget.
		 */
		public final DaggerSdkComponent.CommentComponent build(Field field, InputRowBinding binding, FieldValueListener listener)
		{
			Preconditions.checkNotNull(field);
			Preconditions.checkNotNull(binding);
			Preconditions.checkNotNull(listener);
			return new DaggerSdkComponent.CommentComponent(this.sdkComponentImpl, this.campaignComponent, this.screenComponent, new TextInputModule(), field, binding, listener);
		}
	}

	public static final class EmailComponentBuilder
	{
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public EmailComponentBuilder(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
		}
		public final DaggerSdkComponent.EmailComponent build(Field field, FormEmailBinding binding, EmailTextListener listener)
		{
			Preconditions.checkNotNull(field);
			Preconditions.checkNotNull(binding);
			Preconditions.checkNotNull(listener);
			// Each email widget gets its own EmailFieldUtils, which EditTextFactory uses to
			// produce that widget's edit text.
			return new DaggerSdkComponent.EmailComponent(this.sdkComponentImpl, this.campaignComponent, this.screenComponent, new EmailFieldUtils(), field, binding, listener);
		}
	}

	public static final class SmilesComponentBuilder
	{
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public SmilesComponentBuilder(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
		}
		/**
		 * Rejects a null field, binding or action with NullPointerException. The result shares
		 * this builder's screen and campaign.
		 */
		public final DaggerSdkComponent.SmilesComponent build(Field field, UxFormSmilesLayoutBinding binding, SubmitAnswerAction action)
		{
			Preconditions.checkNotNull(field);
			Preconditions.checkNotNull(binding);
			Preconditions.checkNotNull(action);
			return new DaggerSdkComponent.SmilesComponent(this.sdkComponentImpl, this.campaignComponent, this.screenComponent, field, binding, action);
		}
	}

	public static final class RatingComponentBuilder
	{
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public RatingComponentBuilder(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
		}
		/**
		 * Rejects null with NullPointerException. The RatingListener given here becomes the
		 * listener inside the widget's RatingWidget.
		 */
		public final DaggerSdkComponent.RatingComponent build(Field field, HeaderBinding binding, RatingListener listener)
		{
			Preconditions.checkNotNull(field);
			Preconditions.checkNotNull(binding);
			Preconditions.checkNotNull(listener);
			return new DaggerSdkComponent.RatingComponent(this.sdkComponentImpl, this.campaignComponent, this.screenComponent, field, binding, listener);
		}
	}

	public static final class NpsComponentBuilder
	{
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public NpsComponentBuilder(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
		}
		/**
		 * All three arguments are checked with Preconditions.checkNotNull, which throws
		 * NullPointerException on the first null.
		 */
		public final DaggerSdkComponent.NpsComponent build(Field field, NpsLayoutBinding binding, PresenterValueListener listener)
		{
			Preconditions.checkNotNull(field);
			Preconditions.checkNotNull(binding);
			Preconditions.checkNotNull(listener);
			return new DaggerSdkComponent.NpsComponent(this.sdkComponentImpl, this.campaignComponent, this.screenComponent, binding, listener);
		}
	}

	public static final class RadioComponentBuilder
	{
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public RadioComponentBuilder(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
		}
		/**
		 * Each call yields a new RadioComponent with its own RadioGroupController over the given
		 * binding.
		 */
		public final DaggerSdkComponent.RadioComponent build(Field field, RadioLayoutBinding binding, RadioListener listener)
		{
			Preconditions.checkNotNull(field);
			Preconditions.checkNotNull(binding);
			Preconditions.checkNotNull(listener);
			return new DaggerSdkComponent.RadioComponent(this.sdkComponentImpl, this.campaignComponent, this.screenComponent, field, binding, listener);
		}
	}

	public static final class CheckBoxComponentBuilder
	{
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public CheckBoxComponentBuilder(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
		}
		/**
		 * The action given here reaches the CheckGroupController through actionProvider. A null
		 * action throws before any construction.
		 */
		public final DaggerSdkComponent.CheckBoxComponent build(Field field, CheckGroupWrapperBinding binding, StringArrayFieldAction action)
		{
			Preconditions.checkNotNull(field);
			Preconditions.checkNotNull(binding);
			Preconditions.checkNotNull(action);
			return new DaggerSdkComponent.CheckBoxComponent(this.sdkComponentImpl, this.campaignComponent, this.screenComponent, field, binding, action);
		}
	}

	public static final class BaseFieldComponentBuilder
	{
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public BaseFieldComponentBuilder(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
		}
		/**
		 * Rejects a null field or binding with NullPointerException, then returns a component that
		 * holds the binding directly.
		 */
		public final DaggerSdkComponent.BaseFieldComponent build(Field field, ViewBinding binding)
		{
			Preconditions.checkNotNull(field);
			Preconditions.checkNotNull(binding);
			return new DaggerSdkComponent.BaseFieldComponent(this.sdkComponentImpl, this.campaignComponent, this.screenComponent, binding);
		}
	}

	/**
	 * Per-campaign scope. compositeDisposableProvider holds the CompositeDisposable and pageCursorProvider holds the
	 * PageCursor. designProvider yields the Design read by every field and button under this
	 * campaign.
	 */
	public static final class CampaignComponent
	{
		/**
		 * Cached per campaign. injectIntoCampaign hands it to CampaignController, and every
		 * screen's PageNavigator receives the same provider, so they share one
		 * CompositeDisposable.
		 */
		public Provider<CompositeDisposable> compositeDisposableProvider;
		public Factory campaignProvider;
		public Provider<PageCursor> pageCursorProvider;
		public Provider<CampaignPagesResult> pagesResultProvider;
		/**
		 * One CurrentActivityHolder per campaign. It is read by the screen dialogs, the
		 * PageNavigator, the screenshot activity and CampaignController.
		 */
		public Provider<CurrentActivityHolder> currentActivityHolderProvider;
		public Provider<Design> designProvider;
		/**
		 * Self-reference passed to ScreenComponentBuilder, so every screen under this campaign
		 * reads these providers.
		 */
		public final CampaignComponent component = this;
		public final SdkComponentImpl sdkComponentImpl;
		/**
		 * Kept as a plain field for injectIntoScreen. campaignProvider wraps the same object for
		 * the factories.
		 */
		public final Campaign campaign;
		public CampaignComponent(SdkComponentImpl sdkComponentImpl, CampaignModule module, Campaign campaign)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaign = campaign;
			// initialize comes after the field assignments because the scope must be complete
			// before any screen is built from it.
			initialize(module, campaign);
		}

		/**
		 * Every screen built through this builder shares this campaign's Design, page cursor,
		 * pages result and CompositeDisposable.
		 */
		public final DaggerSdkComponent.ScreenComponentBuilder screenBuilder()
		{
			return new DaggerSdkComponent.ScreenComponentBuilder(this.sdkComponentImpl, this.component);
		}

		public final void injectIntoCampaign(CampaignController controller)
		{
			CampaignControllerInjector.setCompositeDisposable(controller, compositeDisposableProvider.get());
			// the page cursor and the pages result are resolved here, while their injector steps take only the target
			PageCursor pageCursor = pageCursorProvider.get();
			CampaignControllerInjector.prepareCampaign(controller);
			CampaignPagesResult result = pagesResultProvider.get();
			CampaignControllerInjector.prepareResult(controller);
			// The result listener is SDK-scoped, so every campaign's controller receives the same
			// CampaignResultListener.
			CampaignControllerInjector.setResultListener(controller, sdkComponentImpl.campaignResultListenerProvider.get());
			CampaignControllerInjector.setCurrentActivityHelper(controller, currentActivityHolderProvider.get());
		}

		/**
		 * campaignProvider must be set before the cursor, pages and design providers, which all
		 * take it. compositeDisposableProvider and currentActivityHolderProvider depend only on the module.
		 */
		public final void initialize(final CampaignModule module, final Campaign campaign)
		{
			compositeDisposableProvider = DoubleCheck.provider(CompositeDisposableFactory.create(module));
			campaignProvider = InstanceFactory.create(campaign);
			pageCursorProvider = DoubleCheck.provider(PageCursorFactory.create(module, campaignProvider));
			pagesResultProvider = DoubleCheck.provider(PagesResultFactory.create(module, campaignProvider));
			// The holder depends only on the module. CampaignComponentBuilder creates a new
			// CampaignModule per campaign, so each campaign gets its own holder.
			currentActivityHolderProvider = DoubleCheck.provider(CurrentActivityHolderFactory.create(module));
			// The Design is computed once per campaign on first get(). All buttons, widgets,
			// dialogs and adapters under this campaign then receive that same Design.
			designProvider = DoubleCheck.provider(DesignFactory.create(module, campaignProvider));
		}

	}

	/**
	 * Entry point for per-campaign scopes, obtained from SdkComponentImpl.campaignBuilder.
	 */
	public static final class CampaignComponentBuilder
	{
		public final SdkComponentImpl sdkComponentImpl;
		public CampaignComponentBuilder(SdkComponentImpl sdkComponentImpl)
		{
			this.sdkComponentImpl = sdkComponentImpl;
		}
		public final DaggerSdkComponent.CampaignComponent build(Campaign campaign)
		{
			Preconditions.checkNotNull(campaign);
			// A null campaign throws NullPointerException. Otherwise a fresh CampaignModule is
			// created, so module-backed providers are separate for each campaign.
			return new DaggerSdkComponent.CampaignComponent(this.sdkComponentImpl, new CampaignModule(), campaign);
		}
	}

	/**
	 * Root scope and FeedbackSdk implementation. Campaign components reach its context, config,
	 * settings prefs and result listener through the sdkComponentImpl reference.
	 */
	public static final class SdkComponentImpl implements FeedbackSdk
	{
		public Factory applicationProvider;
		/**
		 * Backed by applicationProvider, so get() returns the Application passed to the builder.
		 */
		public Provider<Context> contextProvider;
		public Factory configProvider;
		public Provider<ApiConfig> apiConfigProvider;
		public Provider<ParamsMap> paramsMapProvider;
		public Provider<EventLogger> eventLoggerProvider;
		public Provider<CampaignApi> campaignApiProvider;
		public Factory appIdProvider;
		public Provider<RequestQueueDatabase> requestQueueDatabaseProvider;
		public Provider<ExternalListenerHolder> externalListenerHolderProvider;
		/**
		 * One map per SDK graph. CampaignQueue, the result listener and FeedbackSdkImpl all
		 * receive this same instance.
		 */
		public Provider<Map<String, Campaign>> campaignsProvider;
		public Provider<CampaignQueue> campaignQueueProvider;
		/**
		 * Read by every widget component's injectInto method through
		 * DialogInjector.setSharedPrefApi, so all widgets share one SettingsPrefs.
		 */
		public Provider<SettingsPrefs> settingsPrefsProvider;
		public Provider<FeedbackComponent> feedbackComponentProvider;
		public Provider<CampaignResultListener> campaignResultListenerProvider;
		public Provider<Gson> gsonProvider;
		/**
		 * Self-reference handed to CampaignComponentBuilder so campaigns can reach the SDK
		 * providers.
		 */
		public final SdkComponentImpl component = this;
		/**
		 * Kept as a plain field as well as inside configProvider. getConfig and injectIntoSdk use
		 * this field, and factories use the provider, but both hold the same object.
		 */
		public final SdkSettings config;
		/**
		 * Stored only for injectApplication. Everything else reaches the Application through
		 * applicationProvider.
		 */
		public final Application app;
		public SdkComponentImpl(AppFactory module, Application app, String appId, FeedbackSdkImpl.CampaignFinishListener finishListener, SdkSettings config)
		{
			this.config = config;
			this.app = app;
			// initialize needs no instance fields, but it runs after config and app are set, so
			// the object is complete once the constructor returns.
			initialize(module, app, appId, finishListener, config);
		}

		/**
		 * Unlike most injectors here, this one does not resolve the provider with get(). The
		 * provider goes through DoubleCheck.lazy and the target receives the result.
		 */
		public final void injectIntoLoadImageAdapter(LoadImageAdapter loadImageAdapter)
		{
			// DoubleCheck.lazy defers creating CampaignApi until the adapter first calls get() on
			// the Lazy. That call returns the same instance as campaignApiProvider.
			CallbackInjector.setNetworkApi(loadImageAdapter, DoubleCheck.lazy(campaignApiProvider));
		}

		/**
		 * Order follows dependencies. Context and config feed ApiConfig, and ApiConfig,
		 * EventLogger and context feed CampaignApi. CampaignQueue reads seven earlier providers,
		 * and campaignResultListenerProvider reads CampaignQueue, so it comes last.
		 */
		public final void initialize(AppFactory module, final Application application, final String appId, final FeedbackSdkImpl.CampaignFinishListener finishListener, final SdkSettings config)
		{
			applicationProvider = InstanceFactory.create(application);
			// Exposes the Application as a Context. DoubleCheck over an InstanceFactory always
			// returns that same Application.
			contextProvider = DoubleCheck.provider(applicationProvider);
			configProvider = InstanceFactory.create(config);
			apiConfigProvider = DoubleCheck.provider(ApiConfigFactory.create(contextProvider, configProvider));
			// Built from a shared factory instance, but the cached ParamsMap belongs to this
			// component. Two SDK graphs get two maps.
			paramsMapProvider = DoubleCheck.provider(ParamsMapFactory.SingletonHolder.INSTANCE);
			eventLoggerProvider = DoubleCheck.provider(EventLoggerFactory.create(configProvider));
			// CampaignApi needs apiConfigProvider and eventLoggerProvider assigned first, because
			// the factory captures the provider objects at this point.
			campaignApiProvider = DoubleCheck.provider(CampaignApiFactory.create(apiConfigProvider, eventLoggerProvider, contextProvider));
			appIdProvider = InstanceFactory.create(appId);
			requestQueueDatabaseProvider = DoubleCheck.provider(RequestQueueDatabaseFactory.create(contextProvider));
			externalListenerHolderProvider = DoubleCheck.provider(ExternalListenerHolderFactory.create(module));
			campaignsProvider = DoubleCheck.provider(CampaignsMapFactory.create(module));
			// CampaignQueue depends on the module and seven earlier providers. Any of them still
			// null here would be captured as null, so this line must stay below all of them.
			campaignQueueProvider = DoubleCheck.provider(CampaignQueueFactory.create(module, campaignApiProvider, appIdProvider, eventLoggerProvider, configProvider, requestQueueDatabaseProvider, externalListenerHolderProvider, campaignsProvider));
			// Uses applicationProvider directly rather than contextProvider. Both yield the same
			// Application.
			settingsPrefsProvider = DoubleCheck.provider(SettingsPrefsFactory.create(module, applicationProvider, configProvider));
			feedbackComponentProvider = DoubleCheck.provider(FeedbackComponentFactory.create(module));
			gsonProvider = DoubleCheck.provider(GsonFactory.create(module));
			// Local, because only CampaignManagerFactory consumes the finish listener.
			Factory finishListenerProvider = InstanceFactory.create(finishListener);
			// The CampaignResultListener shares the cached EventLogger, CampaignQueue, campaign
			// map and listener holder with FeedbackSdkImpl, so the SDK object and the result
			// listener see the same state.
			campaignResultListenerProvider = DoubleCheck.provider(CampaignManagerFactory.create(eventLoggerProvider, campaignQueueProvider, campaignsProvider, externalListenerHolderProvider, finishListenerProvider, paramsMapProvider, configProvider));
		}

		public final void injectIntoResultAdapter(FieldResultAdapter resultAdapter)
		{
			// As in injectIntoLoadImageAdapter, the provider passes through DoubleCheck.lazy instead of being resolved
			// with get().
			ResultCallbackInjector.setGson(resultAdapter, DoubleCheck.lazy(gsonProvider));
		}

		/**
		 * Assigns the field directly without an injector helper. The tracker receives the exact
		 * Application given to SdkComponentBuilder.build.
		 */
		public final void injectApplication(ActivityTracker tracker)
		{
			tracker.application = this.app;
		}

		/**
		 * Resolves each provider here, creating ApiConfig, EventLogger, CampaignQueue and the
		 * other values on first use. Later callers, such as the result listener, get the same
		 * cached instances.
		 */
		public final void injectIntoSdk(FeedbackSdkImpl sdk)
		{
			ScreenFieldInjector.setUrlBuilder(sdk, apiConfigProvider.get());
			ScreenFieldInjector.setSdkSettings(sdk, this.config);
			ScreenFieldInjector.setSdkProperties(sdk, paramsMapProvider.get());
			ScreenFieldInjector.setLogEvent(sdk, eventLoggerProvider.get());
			ScreenFieldInjector.setNetworkManager(sdk, campaignQueueProvider.get());
			ScreenFieldInjector.setExternalListenerHelper(sdk, externalListenerHolderProvider.get());
			ScreenFieldInjector.setLoadedCampaigns(sdk, campaignsProvider.get());
		}

		public final DaggerSdkComponent.CampaignComponentBuilder campaignBuilder()
		{
			return new DaggerSdkComponent.CampaignComponentBuilder(this.component);
		}

		/**
		 * Returns the Application, because contextProvider wraps the application instance.
		 */
		public final Context getContext()
		{
			return contextProvider.get();
		}

		/**
		 * Returns the cached Gson. The Lazy handed to result adapters resolves to this same
		 * instance.
		 */
		public final Gson getGson()
		{
			return gsonProvider.get();
		}

		public final SdkSettings getConfig()
		{
			// Same object as configProvider holds, without going through a provider.
			return this.config;
		}

		@Override
		public final FeedbackComponent getComponent()
		{
			// Created from the module on first call and cached, so every caller receives the same
			// FeedbackComponent.
			return feedbackComponentProvider.get();
		}

	}

	/**
	 * Stateless builder. Each build call creates a new AppFactory module and an independent SDK
	 * graph.
	 */
	public static final class SdkComponentBuilder
	{
		public final DaggerSdkComponent.SdkComponentImpl build(Application app, String appId, FeedbackSdkImpl.CampaignFinishListener finishListener, SdkSettings config)
		{
			Preconditions.checkNotNull(app);
			Preconditions.checkNotNull(appId);
			Preconditions.checkNotNull(finishListener);
			Preconditions.checkNotNull(config);
			// Each argument is checked first, so any null throws NullPointerException before any
			// provider is created.
			return new DaggerSdkComponent.SdkComponentImpl(new AppFactory(), app, appId, finishListener, config);
		}
	}
}
