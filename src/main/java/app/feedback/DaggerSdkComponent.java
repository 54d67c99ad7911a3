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

/**
 * Root of a nested component tree. SdkComponentImpl hands out CampaignComponent builders, a
 * CampaignComponent hands out ScreenComponent builders, and a ScreenComponent hands out one
 * builder per field kind. Each child keeps its parents and reads their provider fields directly,
 * so a parent must have run initialize before a child is built. The builder chain keeps this,
 * because builders come only from parents that are already constructed.
 */
public final class DaggerSdkComponent
{
	public static SdkComponentBuilder builder()
	{
		return new SdkComponentBuilder();
	}

	/**
	 * Wires a button to the screen's PageNavigator provider, the campaign's Design provider and
	 * the view captured by ButtonComponent.buildInjector.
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
		/**
		 * The listener comes from the screen component and the design from the campaign component,
		 * so every button on one screen draws on the same two providers.
		 */
		public final void injectIntoButton(FormButtonField button)
		{
			ButtonInjector.setListener(button, screenComponent.viewModelProvider.get());
			ButtonInjector.setDesign(button, campaignComponent.designProvider.get());
			ButtonInjector.setView(button, this.view);
		}
	}

	/**
	 * Built by ScreenComponent.buttonBuilder. It holds no providers of its own and forwards its
	 * parent components to each ButtonViewInjector.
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
		 * A new injector is created on every call with the view captured in it, so one injector
		 * serves one view.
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
	 * ResultCallback. It passes itself, through fieldComponentProvider, to the input and
	 * output button factories.
	 */
	public static final class FieldComponent implements ResultCallback
	{
		public Factory fieldModelProvider;
		public Provider<ViewBinding> viewProvider;
		public Provider<Activity> activityProvider;
		public Provider<TakeScreenshotDialog> optionBuilderProvider;
		public Provider<CampaignDialogController> dialogControllerProvider;
		public Factory fieldComponentProvider;
		public Provider<ScreenshotButton> inputButtonProvider;
		public Provider<ScreenshotButton> outputButtonProvider;
		public Provider<List<ImageData>> listProvider;
		public Factory actionHandlerProvider;
		public Provider<ScreenshotListAdapter> resultAdapterProvider;
		public Provider<PreviewScreenshotDialog> inputHandlerProvider;
		public Provider<ActivityEvents> eventsProvider;
		public Provider<ScreenshotAttachAdapter> renderAdapterProvider;
		public Provider<AttachScreenshotDialog> dropdownBuilderProvider;
		public MessageScreenshotDialog listener;
		/**
		 * Field initializers run before the constructor body, so component already refers to this
		 * object when initialize wraps it in fieldComponentProvider.
		 */
		public final FieldComponent component = this;
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public final Field field;
		public final ScreenshotButtonBinding fieldModel;
		public final ChooserCallback fieldHelper;
		/**
		 * activityHelper and handler are used only by initialize and are not stored. field,
		 * fieldModel and fieldHelper are stored for inject.
		 */
		public FieldComponent(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent, ActivityHelper activityHelper, Field field, ScreenshotButtonBinding fieldModel, ScreenshotActionHandler handler, ChooserCallback fieldHelper)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
			this.field = field;
			this.fieldModel = fieldModel;
			this.fieldHelper = fieldHelper;
			initialize(activityHelper, fieldModel, handler);
		}

		/**
		 * Uses the stored field, binding and chooser rather than providers, so every
		 * ScreenshotButton injected by this component gets the same objects that were passed to
		 * the builder.
		 */
		@Override
		public final void inject(ScreenshotButton button)
		{
			ScreenshotButtonInjector.setField(button, this.field);
			ScreenshotButtonInjector.setDesign(button, campaignComponent.designProvider.get());
			ScreenshotButtonInjector.setBinding(button, this.fieldModel);
			ScreenshotButtonInjector.setChooser(button, this.fieldHelper);
		}

		/**
		 * The first four setters match every other field kind: the screen's PageNavigator as
		 * controller, this field's binding, the SDK-level SettingsPrefs and the campaign Design.
		 * The remaining setters wire the dialogs, buttons, section and attach dialog built in
		 * initialize.
		 */
		public final void injectIntoFieldView(ScreenshotField fieldView)
		{
			DialogInjector.setController(fieldView, screenComponent.viewModelProvider.get());
			DialogInjector.setView(fieldView, viewProvider.get());
			// sdkComponentImpl.optionsProvider yields SettingsPrefs, while
			// campaignComponent.optionsProvider yields ActivityTracker3. The names match but the
			// types differ.
			DialogInjector.setOptions(fieldView, sdkComponentImpl.optionsProvider.get());
			DialogInjector.setDesign(fieldView, campaignComponent.designProvider.get());
			ActivityInjector.setTakeScreenshotDialog(fieldView, dialogControllerProvider.get());
			ActivityInjector.setAttachButton(fieldView, inputButtonProvider.get());
			ActivityInjector.setTakeButton(fieldView, outputButtonProvider.get());
			ActivityInjector.setLogger(fieldView, resultAdapterProvider.get());
			ActivityInjector.setViewModel(fieldView, inputHandlerProvider.get());
			ActivityInjector.setNavigator(fieldView, dropdownBuilderProvider.get());
			// listener is a plain field created once in initialize, so every call hands over the
			// same MessageScreenshotDialog.
			ActivityInjector.setMessageScreenshotDialog(fieldView, this.listener);
			ActivityInjector.setActivity(fieldView, activityProvider.get());
		}

		/**
		 * Assignment order follows dependencies. Each factory receives provider fields by value,
		 * so a field read before it is assigned would be passed as null. For example,
		 * activityProvider must precede optionBuilderProvider, which must precede
		 * dialogControllerProvider.
		 */
		public final void initialize(ActivityHelper activityHelper, ScreenshotButtonBinding fieldModel, ScreenshotActionHandler handler)
		{
			fieldModelProvider = InstanceFactory.create(fieldModel);
			viewProvider = DoubleCheck.provider(fieldModelProvider);
			activityProvider = DoubleCheck.provider(ActivityFactory.create(activityHelper, campaignComponent.optionsProvider));
			optionBuilderProvider = DoubleCheck.provider(TakeScreenshotDialogFactory.create(activityProvider, campaignComponent.designProvider));
			// Reads the screen's navigatorProvider. ScreenComponent.initialize has already set it,
			// because this component is only built from a constructed screen.
			dialogControllerProvider = DoubleCheck.provider(ScreenshotDialogControllerFactory.create(screenComponent.navigatorProvider, optionBuilderProvider));
			// Wraps this component itself and must be set before the two button providers that
			// take it.
			fieldComponentProvider = InstanceFactory.create(component);
			inputButtonProvider = DoubleCheck.provider(InputButtonFactory.create(activityHelper, fieldComponentProvider));
			outputButtonProvider = DoubleCheck.provider(OutputFactory.create(activityHelper, fieldComponentProvider));
			listProvider = DoubleCheck.provider(ProvidedListFactory.create(activityHelper));
			actionHandlerProvider = InstanceFactory.create(handler);
			resultAdapterProvider = DoubleCheck.provider(SectionFactory.create(listProvider, campaignComponent.designProvider, fieldModelProvider, actionHandlerProvider));
			// A second provider derived from listProvider. Only the preview dialog receives both.
			Provider listProvider2 = DoubleCheck.provider(ListProviderFactory.create(listProvider));
			inputHandlerProvider = DoubleCheck.provider(PreviewDialogFactory.create(activityProvider, listProvider2, listProvider));
			eventsProvider = DoubleCheck.provider(EventsFactory.create(activityProvider));
			// Draws on all three scopes: context from the SDK component, design from the campaign
			// component, and lists and events from this field.
			renderAdapterProvider = DoubleCheck.provider(AttachAdapterFactory.create(listProvider, sdkComponentImpl.contextProvider, eventsProvider, campaignComponent.designProvider));
			dropdownBuilderProvider = DoubleCheck.provider(AttachDialogFactory.create(activityProvider, listProvider, campaignComponent.designProvider, renderAdapterProvider));
			// Created from activityProvider and designProvider directly, without going through
			// ue.a_2.b like the other members.
			this.listener = MessageScreenshotDialog.create(activityProvider, campaignComponent.designProvider);
		}

	}

	/**
	 * Graph for a CommentFormField. The binding is both the base view and the input to
	 * InputEditTextFactory. EditTextStyler joins the edit text, field, design and value listener.
	 */
	public static final class TextInputComponent
	{
		public Factory optionProvider;
		public Provider<ViewBinding> adapterProvider;
		public Provider<AppCompatEditText> editTextProvider;
		public Factory fieldProvider;
		public Factory listenerProvider;
		public Provider<EditTextStyler> textWatcherProvider;
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public final InputRowBinding option;
		public TextInputComponent(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent, TextInputModule module, Field field, InputRowBinding option, FieldValueListener listener)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
			this.option = option;
			initialize(module, field, option, listener);
		}
		public final void injectIntoTextInput(CommentFormField textInput)
		{
			DialogInjector.setController(textInput, screenComponent.viewModelProvider.get());
			DialogInjector.setView(textInput, adapterProvider.get());
			DialogInjector.setOptions(textInput, sdkComponentImpl.optionsProvider.get());
			DialogInjector.setDesign(textInput, campaignComponent.designProvider.get());
			PageFieldInjector.setDispatcher(textInput, textWatcherProvider.get());
			PageFieldInjector.setLogger(textInput, this.option);
		}
		/**
		 * editTextProvider needs optionProvider, and textWatcherProvider needs editTextProvider,
		 * fieldProvider and listenerProvider, so these assignments cannot be reordered.
		 */
		public final void initialize(TextInputModule module, Field field, final InputRowBinding option, final FieldValueListener listener)
		{
			optionProvider = InstanceFactory.create(option);
			adapterProvider = DoubleCheck.provider(optionProvider);
			editTextProvider = DoubleCheck.provider(InputEditTextFactory.create(module, optionProvider));
			fieldProvider = InstanceFactory.create(field);
			listenerProvider = InstanceFactory.create(listener);
			textWatcherProvider = DoubleCheck.provider(FieldPresenterFactory.create(editTextProvider, fieldProvider, campaignComponent.designProvider, listenerProvider));
		}

	}

	/**
	 * Same shape as TextInputComponent, but the edit text comes from EditTextFactory with an
	 * EmailFieldUtils instead of InputEditTextFactory with a TextInputModule.
	 * FieldPresenterFactory is shared by both.
	 */
	public static final class TextAreaComponent
	{
		public Factory optionProvider;
		public Provider<ViewBinding> adapterProvider;
		public Provider<AppCompatEditText> editTextProvider;
		public Factory fieldProvider;
		public Factory listenerProvider;
		public Provider<EditTextStyler> textWatcherProvider;
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public final FormEmailBinding textAreaModel;
		public TextAreaComponent(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent, EmailFieldUtils emailFieldUtils, Field field, FormEmailBinding textAreaModel, TextInputListener listener)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
			this.textAreaModel = textAreaModel;
			initialize(emailFieldUtils, field, textAreaModel, listener);
		}
		public final void injectIntoTextArea(EmailFieldView textArea)
		{
			DialogInjector.setController(textArea, screenComponent.viewModelProvider.get());
			DialogInjector.setView(textArea, adapterProvider.get());
			DialogInjector.setOptions(textArea, sdkComponentImpl.optionsProvider.get());
			DialogInjector.setDesign(textArea, campaignComponent.designProvider.get());
			QuestionInjector.setTracker(textArea, this.textAreaModel);
			QuestionInjector.setDelegate(textArea, textWatcherProvider.get());
		}
		/**
		 * textWatcherProvider is last because it reads editTextProvider, fieldProvider and
		 * listenerProvider.
		 */
		public final void initialize(EmailFieldUtils emailFieldUtils, Field field, final FormEmailBinding option, final TextInputListener listener)
		{
			optionProvider = InstanceFactory.create(option);
			adapterProvider = DoubleCheck.provider(optionProvider);
			editTextProvider = DoubleCheck.provider(EditTextFactory.create(emailFieldUtils, optionProvider));
			fieldProvider = InstanceFactory.create(field);
			listenerProvider = InstanceFactory.create(listener);
			textWatcherProvider = DoubleCheck.provider(FieldPresenterFactory.create(editTextProvider, fieldProvider, campaignComponent.designProvider, listenerProvider));
		}

	}

	/**
	 * Graph for a SmilesField. The binding, the submit action and the field feed ScaleFactory
	 * together with the campaign Design.
	 */
	public static final class ScaleComponent
	{
		public Factory modelProvider;
		public Provider<ViewBinding> adapterProvider;
		public Factory configProvider;
		public Factory fieldProvider;
		public Provider<SmilesGroupWrapper> scaleProvider;
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public final UxFormSmilesLayoutBinding scaleModel;
		public ScaleComponent(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent, Field field, UxFormSmilesLayoutBinding scaleModel, SubmitAnswerAction action)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
			this.scaleModel = scaleModel;
			initialize(field, scaleModel, action);
		}
		public final void injectIntoScale(SmilesField scale)
		{
			DialogInjector.setController(scale, screenComponent.viewModelProvider.get());
			DialogInjector.setView(scale, adapterProvider.get());
			DialogInjector.setOptions(scale, sdkComponentImpl.optionsProvider.get());
			DialogInjector.setDesign(scale, campaignComponent.designProvider.get());
			PresenterInjector.setRouter(scale, this.scaleModel);
			PresenterInjector.setView(scale, scaleProvider.get());
		}
		/**
		 * scaleProvider is last because it reads the three providers above it.
		 */
		public final void initialize(Field field, final UxFormSmilesLayoutBinding option, SubmitAnswerAction action)
		{
			modelProvider = InstanceFactory.create(option);
			adapterProvider = DoubleCheck.provider(modelProvider);
			configProvider = InstanceFactory.create(action);
			fieldProvider = InstanceFactory.create(field);
			scaleProvider = DoubleCheck.provider(ScaleFactory.create(modelProvider, campaignComponent.designProvider, configProvider, fieldProvider));
		}

	}

	/**
	 * Graph for a RatingField. The RatingListener is held in rowsProvider and passed to
	 * FieldItemFactory.
	 */
	public static final class MatrixComponent
	{
		public Factory modelProvider;
		public Provider<ViewBinding> adapterProvider;
		public Factory rowsProvider;
		public Factory fieldProvider;
		public Provider<RatingWidget> matrixProvider;
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public final HeaderBinding matrixModel;
		public MatrixComponent(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent, Field field, HeaderBinding matrixModel, RatingListener listener)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
			this.matrixModel = matrixModel;
			initialize(field, matrixModel, listener);
		}
		public final void injectIntoMatrix(RatingField matrix)
		{
			DialogInjector.setController(matrix, screenComponent.viewModelProvider.get());
			DialogInjector.setView(matrix, adapterProvider.get());
			DialogInjector.setOptions(matrix, sdkComponentImpl.optionsProvider.get());
			DialogInjector.setDesign(matrix, campaignComponent.designProvider.get());
			FragmentInjector.setFormatter(matrix, matrixProvider.get());
			FragmentInjector.setAdapter(matrix, this.matrixModel);
		}
		/**
		 * matrixProvider is last because it reads modelProvider, rowsProvider and fieldProvider.
		 */
		public final void initialize(Field field, final HeaderBinding option, final RatingListener listener)
		{
			modelProvider = InstanceFactory.create(option);
			adapterProvider = DoubleCheck.provider(modelProvider);
			rowsProvider = InstanceFactory.create(listener);
			fieldProvider = InstanceFactory.create(field);
			matrixProvider = DoubleCheck.provider(FieldItemFactory.create(modelProvider, campaignComponent.designProvider, rowsProvider, fieldProvider));
		}

	}

	/**
	 * Graph for an NpsFormField. The presenter is built from the binding, the campaign Design and
	 * the listener held in optionsProvider.
	 */
	public static final class DropdownComponent
	{
		public Factory modelProvider;
		public Provider<ViewBinding> adapterProvider;
		public Factory optionsProvider;
		public Provider<NpsWidget> dropdownProvider;
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public final NpsLayoutBinding dropdownModel;
		public DropdownComponent(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent, NpsLayoutBinding dropdownModel, PresenterValueListener listener)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
			this.dropdownModel = dropdownModel;
			initialize(dropdownModel, listener);
		}
		public final void injectIntoDropdown(NpsFormField dropdown)
		{
			DialogInjector.setController(dropdown, screenComponent.viewModelProvider.get());
			DialogInjector.setView(dropdown, adapterProvider.get());
			DialogInjector.setOptions(dropdown, sdkComponentImpl.optionsProvider.get());
			DialogInjector.setDesign(dropdown, campaignComponent.designProvider.get());
			NpsFieldInjector.setWidget(dropdown, dropdownProvider.get());
			NpsFieldInjector.setModel(dropdown, this.dropdownModel);
		}
		public final void initialize(NpsLayoutBinding option, PresenterValueListener listener)
		{
			modelProvider = InstanceFactory.create(option);
			adapterProvider = DoubleCheck.provider(modelProvider);
			optionsProvider = InstanceFactory.create(listener);
			dropdownProvider = DoubleCheck.provider(PresenterFactory.create(modelProvider, campaignComponent.designProvider, optionsProvider));
		}

	}

	/**
	 * Graph for a RadioFormField. The presenter from ItemFactory takes the binding, the design,
	 * the field and the RadioListener.
	 */
	public static final class CheckboxComponent
	{
		public Factory modelProvider;
		public Provider<ViewBinding> adapterProvider;
		public Factory fieldProvider;
		public Factory itemsProvider;
		public Provider<RadioGroupController> toggleProvider;
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public final RadioLayoutBinding checkboxModel;
		public CheckboxComponent(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent, Field field, RadioLayoutBinding checkboxModel, RadioListener items)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
			this.checkboxModel = checkboxModel;
			initialize(field, checkboxModel, items);
		}
		public final void injectIntoCheckbox(RadioFormField checkbox)
		{
			DialogInjector.setController(checkbox, screenComponent.viewModelProvider.get());
			DialogInjector.setView(checkbox, adapterProvider.get());
			DialogInjector.setOptions(checkbox, sdkComponentImpl.optionsProvider.get());
			DialogInjector.setDesign(checkbox, campaignComponent.designProvider.get());
			ScreenInjector.setHandler(checkbox, toggleProvider.get());
			ScreenInjector.setListener(checkbox, this.checkboxModel);
		}
		public final void initialize(Field field, final RadioLayoutBinding option, RadioListener items)
		{
			modelProvider = InstanceFactory.create(option);
			adapterProvider = DoubleCheck.provider(modelProvider);
			fieldProvider = InstanceFactory.create(field);
			itemsProvider = InstanceFactory.create(items);
			toggleProvider = DoubleCheck.provider(ItemFactory.create(modelProvider, campaignComponent.designProvider, itemsProvider, fieldProvider));
		}

	}

	/**
	 * Graph for a CheckBoxField. The StringArrayFieldAction is held in itemsProvider and passed to
	 * ChoiceListenerFactory.
	 */
	public static final class ChoiceComponent
	{
		public Factory modelProvider;
		public Provider<ViewBinding> adapterProvider;
		public Factory itemsProvider;
		public Factory fieldProvider;
		public Provider<CheckGroupController> choiceListenerProvider;
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public final CheckGroupWrapperBinding choiceModel;
		public ChoiceComponent(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent, Field field, CheckGroupWrapperBinding choiceModel, StringArrayFieldAction stringArrayFieldAction)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
			this.choiceModel = choiceModel;
			initialize(field, choiceModel, stringArrayFieldAction);
		}
		public final void injectIntoChoice(CheckBoxField choice)
		{
			DialogInjector.setController(choice, screenComponent.viewModelProvider.get());
			DialogInjector.setView(choice, adapterProvider.get());
			DialogInjector.setOptions(choice, sdkComponentImpl.optionsProvider.get());
			DialogInjector.setDesign(choice, campaignComponent.designProvider.get());
			ControllerFieldInjector.setLayoutBinding(choice, this.choiceModel);
			ControllerFieldInjector.setGroupWrapper(choice, choiceListenerProvider.get());
		}
		public final void initialize(Field field, final CheckGroupWrapperBinding option, StringArrayFieldAction stringArrayFieldAction)
		{
			modelProvider = InstanceFactory.create(option);
			adapterProvider = DoubleCheck.provider(modelProvider);
			itemsProvider = InstanceFactory.create(stringArrayFieldAction);
			fieldProvider = InstanceFactory.create(field);
			choiceListenerProvider = DoubleCheck.provider(ChoiceListenerFactory.create(modelProvider, campaignComponent.designProvider, itemsProvider, fieldProvider));
		}

	}

	/**
	 * Holds the binding directly instead of through a provider, and injects only the four setters
	 * common to all field kinds.
	 */
	public static final class OptionComponent
	{
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public final ViewBinding adapter;
		public OptionComponent(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent, ViewBinding adapter)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
			this.adapter = adapter;
		}
		public final void injectIntoOption(BaseFormField option)
		{
			DialogInjector.setController(option, screenComponent.viewModelProvider.get());
			DialogInjector.setView(option, this.adapter);
			DialogInjector.setOptions(option, sdkComponentImpl.optionsProvider.get());
			DialogInjector.setDesign(option, campaignComponent.designProvider.get());
		}
	}

	/**
	 * Per-screen scope under a campaign. viewModelProvider, a PageNavigator, is the controller for
	 * every field on the screen and the listener for its buttons. navigatorProvider, a
	 * BaseDialogController, serves the screen itself and the screenshot dialog controller.
	 */
	public static final class ScreenComponent
	{
		public Factory resourceProvider;
		public Provider<FeedbackPopup> presenterProvider;
		public Provider<BlurredSheetDialog> containerProvider;
		public Provider<BaseDialogController> navigatorProvider;
		public Factory stateIntentsProvider;
		public Provider<PageNavigator> viewModelProvider;
		public final ScreenComponent component = this;
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public ScreenComponent(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, DialogSelector dialogSelector, DialogCloseListener resource, PageTransitionListener stateListener)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			initialize(dialogSelector, resource, stateListener);
		}

		/**
		 * Each builder method returns a new builder bound to this screen, so every child component
		 * shares this screen's providers.
		 */
		public final DaggerSdkComponent.ButtonComponent buttonBuilder()
		{
			return new DaggerSdkComponent.ButtonComponent(this.sdkComponentImpl, this.campaignComponent, this.component);
		}

		public final void injectIntoScreen(CampaignController2 screen)
		{
			// The screen takes values from all three levels: dialog controller and PageNavigator
			// from this screen, campaign, cursor and pages from the campaign component, and the
			// CampaignResultListener from the SDK component.
			CampaignInjector.setPresenter(screen, navigatorProvider.get());
			CampaignInjector.setCampaign(screen, campaignComponent.campaign);
			CampaignInjector.setDelegate(screen, campaignComponent.designLoaderProvider.get());
			CampaignInjector.setPagesResult(screen, campaignComponent.pagesProvider.get());
			CampaignInjector.setNavigator(screen, sdkComponentImpl.pageStateProvider.get());
			CampaignInjector.setHolder(screen, viewModelProvider.get());
		}

		/**
		 * navigatorProvider needs presenterProvider and containerProvider, and viewModelProvider
		 * needs stateIntentsProvider, so each input is assigned before the provider that reads it.
		 */
		public final void initialize(DialogSelector dialogSelector, final DialogCloseListener resource, final PageTransitionListener stateListener)
		{
			resourceProvider = InstanceFactory.create(resource);
			// FeedbackPopup and BlurredSheetDialog are built from the same four inputs.
			presenterProvider = DoubleCheck.provider(ContainerPresenterFactory.create(resourceProvider, campaignComponent.optionsProvider, campaignComponent.campaignProvider, sdkComponentImpl.configProvider));
			containerProvider = DoubleCheck.provider(ContainerFactory.create(resourceProvider, campaignComponent.optionsProvider, campaignComponent.campaignProvider, sdkComponentImpl.configProvider));
			navigatorProvider = DoubleCheck.provider(RouterFactory.create(dialogSelector, campaignComponent.campaignProvider, presenterProvider, containerProvider));
			stateIntentsProvider = InstanceFactory.create(stateListener);
			viewModelProvider = DoubleCheck.provider(HeaderFactory.create(campaignComponent.campaignProvider, campaignComponent.designLoaderProvider, stateIntentsProvider, campaignComponent.pollProvider, campaignComponent.optionsProvider));
		}

		public final DaggerSdkComponent.ScaleComponentBuilder scaleBuilder()
		{
			return new DaggerSdkComponent.ScaleComponentBuilder(this.sdkComponentImpl, this.campaignComponent, this.component);
		}

		public final DaggerSdkComponent.TextInputComponentBuilder textInputBuilder()
		{
			return new DaggerSdkComponent.TextInputComponentBuilder(this.sdkComponentImpl, this.campaignComponent, this.component);
		}

		public final DaggerSdkComponent.TextAreaComponentBuilder textAreaBuilder()
		{
			return new DaggerSdkComponent.TextAreaComponentBuilder(this.sdkComponentImpl, this.campaignComponent, this.component);
		}

		public final DaggerSdkComponent.DropdownComponentBuilder dropdownBuilder()
		{
			return new DaggerSdkComponent.DropdownComponentBuilder(this.sdkComponentImpl, this.campaignComponent, this.component);
		}

		public final DaggerSdkComponent.MatrixComponentBuilder matrixBuilder()
		{
			return new DaggerSdkComponent.MatrixComponentBuilder(this.sdkComponentImpl, this.campaignComponent, this.component);
		}

		public final DaggerSdkComponent.ChoiceComponentBuilder choiceBuilder()
		{
			return new DaggerSdkComponent.ChoiceComponentBuilder(this.sdkComponentImpl, this.campaignComponent, this.component);
		}

		public final DaggerSdkComponent.FieldComponentBuilder fieldBuilder()
		{
			return new DaggerSdkComponent.FieldComponentBuilder(this.sdkComponentImpl, this.campaignComponent, this.component);
		}

		public final DaggerSdkComponent.OptionComponentBuilder optionBuilder()
		{
			return new DaggerSdkComponent.OptionComponentBuilder(this.sdkComponentImpl, this.campaignComponent, this.component);
		}

		public final DaggerSdkComponent.CheckboxComponentBuilder checkboxBuilder()
		{
			return new DaggerSdkComponent.CheckboxComponentBuilder(this.sdkComponentImpl, this.campaignComponent, this.component);
		}

	}

	/**
	 * A new DialogSelector is created for every screen, so two screens never hold the same
	 * selector object.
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
		public final DaggerSdkComponent.ScreenComponent build(DialogCloseListener resource, PageTransitionListener listener)
		{
			Preconditions.checkNotNull(resource);
			Preconditions.checkNotNull(listener);
			return new DaggerSdkComponent.ScreenComponent(this.sdkComponentImpl, this.campaignComponent, new DialogSelector(), resource, listener);
		}
	}

	/**
	 * Creates a new ActivityHelper for each field component. That helper reaches ActivityFactory,
	 * both button factories and ProvidedListFactory, so they share one helper within a component.
	 */
	public static final class FieldComponentBuilder
	{
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public FieldComponentBuilder(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
		}
		public final DaggerSdkComponent.FieldComponent build(Field field, ScreenshotButtonBinding fieldModel, ScreenshotActionHandler handler, ChooserCallback fieldHelper)
		{
			Preconditions.checkNotNull(field);
			Preconditions.checkNotNull(fieldModel);
			Preconditions.checkNotNull(handler);
			Preconditions.checkNotNull(fieldHelper);
			return new DaggerSdkComponent.FieldComponent(this.sdkComponentImpl, this.campaignComponent, this.screenComponent, new ActivityHelper(), field, fieldModel, handler, fieldHelper);
		}
	}

	/**
	 * A new TextInputModule is created for every text input component.
	 */
	public static final class TextInputComponentBuilder
	{
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public TextInputComponentBuilder(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
		}
		public final DaggerSdkComponent.TextInputComponent build(Field field, InputRowBinding option, FieldValueListener listener)
		{
			Preconditions.checkNotNull(field);
			Preconditions.checkNotNull(option);
			Preconditions.checkNotNull(listener);
			return new DaggerSdkComponent.TextInputComponent(this.sdkComponentImpl, this.campaignComponent, this.screenComponent, new TextInputModule(), field, option, listener);
		}
	}

	/**
	 * A new EmailFieldUtils is created for every component of this kind.
	 */
	public static final class TextAreaComponentBuilder
	{
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public TextAreaComponentBuilder(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
		}
		public final DaggerSdkComponent.TextAreaComponent build(Field field, FormEmailBinding option, TextInputListener listener)
		{
			Preconditions.checkNotNull(field);
			Preconditions.checkNotNull(option);
			Preconditions.checkNotNull(listener);
			return new DaggerSdkComponent.TextAreaComponent(this.sdkComponentImpl, this.campaignComponent, this.screenComponent, new EmailFieldUtils(), field, option, listener);
		}
	}

	public static final class ScaleComponentBuilder
	{
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public ScaleComponentBuilder(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
		}
		public final DaggerSdkComponent.ScaleComponent build(Field field, UxFormSmilesLayoutBinding option, SubmitAnswerAction action)
		{
			Preconditions.checkNotNull(field);
			Preconditions.checkNotNull(option);
			Preconditions.checkNotNull(action);
			return new DaggerSdkComponent.ScaleComponent(this.sdkComponentImpl, this.campaignComponent, this.screenComponent, field, option, action);
		}
	}

	public static final class MatrixComponentBuilder
	{
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public MatrixComponentBuilder(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
		}
		public final DaggerSdkComponent.MatrixComponent build(Field field, HeaderBinding option, RatingListener listener)
		{
			Preconditions.checkNotNull(field);
			Preconditions.checkNotNull(option);
			Preconditions.checkNotNull(listener);
			return new DaggerSdkComponent.MatrixComponent(this.sdkComponentImpl, this.campaignComponent, this.screenComponent, field, option, listener);
		}
	}

	public static final class DropdownComponentBuilder
	{
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public DropdownComponentBuilder(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
		}
		public final DaggerSdkComponent.DropdownComponent build(Field field, NpsLayoutBinding option, PresenterValueListener listener)
		{
			Preconditions.checkNotNull(field);
			Preconditions.checkNotNull(option);
			Preconditions.checkNotNull(listener);
			return new DaggerSdkComponent.DropdownComponent(this.sdkComponentImpl, this.campaignComponent, this.screenComponent, option, listener);
		}
	}

	public static final class CheckboxComponentBuilder
	{
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public CheckboxComponentBuilder(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
		}
		public final DaggerSdkComponent.CheckboxComponent build(Field field, RadioLayoutBinding option, RadioListener items)
		{
			Preconditions.checkNotNull(field);
			Preconditions.checkNotNull(option);
			Preconditions.checkNotNull(items);
			return new DaggerSdkComponent.CheckboxComponent(this.sdkComponentImpl, this.campaignComponent, this.screenComponent, field, option, items);
		}
	}

	public static final class ChoiceComponentBuilder
	{
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public ChoiceComponentBuilder(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
		}
		public final DaggerSdkComponent.ChoiceComponent build(Field field, CheckGroupWrapperBinding option, StringArrayFieldAction action)
		{
			Preconditions.checkNotNull(field);
			Preconditions.checkNotNull(option);
			Preconditions.checkNotNull(action);
			return new DaggerSdkComponent.ChoiceComponent(this.sdkComponentImpl, this.campaignComponent, this.screenComponent, field, option, action);
		}
	}

	public static final class OptionComponentBuilder
	{
		public final SdkComponentImpl sdkComponentImpl;
		public final CampaignComponent campaignComponent;
		public final ScreenComponent screenComponent;
		public OptionComponentBuilder(SdkComponentImpl sdkComponentImpl, CampaignComponent campaignComponent, ScreenComponent screenComponent)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaignComponent = campaignComponent;
			this.screenComponent = screenComponent;
		}
		public final DaggerSdkComponent.OptionComponent build(Field field, ViewBinding adapter)
		{
			Preconditions.checkNotNull(field);
			Preconditions.checkNotNull(adapter);
			return new DaggerSdkComponent.OptionComponent(this.sdkComponentImpl, this.campaignComponent, this.screenComponent, adapter);
		}
	}

	/**
	 * Per-campaign scope. pollProvider holds the CompositeDisposable and designLoaderProvider holds the
	 * PageCursor. designProvider yields the Design read by every field and button under this
	 * campaign.
	 */
	public static final class CampaignComponent
	{
		public Provider<CompositeDisposable> pollProvider;
		public Factory campaignProvider;
		public Provider<PageCursor> designLoaderProvider;
		public Provider<CampaignPagesResult> pagesProvider;
		public Provider<ActivityTracker3> optionsProvider;
		public Provider<Design> designProvider;
		/**
		 * Set by a field initializer before the constructor body, so screenBuilder can pass it to
		 * each ScreenComponentBuilder.
		 */
		public final CampaignComponent component = this;
		public final SdkComponentImpl sdkComponentImpl;
		public final Campaign campaign;
		public CampaignComponent(SdkComponentImpl sdkComponentImpl, CampaignModule module, Campaign campaign)
		{
			this.sdkComponentImpl = sdkComponentImpl;
			this.campaign = campaign;
			initialize(module, campaign);
		}

		public final DaggerSdkComponent.ScreenComponentBuilder screenBuilder()
		{
			return new DaggerSdkComponent.ScreenComponentBuilder(this.sdkComponentImpl, this.component);
		}

		/**
		 * Fills the controller from this campaign's providers, plus the SDK component's
		 * CampaignResultListener.
		 */
		public final void injectIntoCampaign(CampaignController controller)
		{
			CampaignControllerInjector.setDesign(controller, pollProvider.get());
			// the page cursor and the pages result are resolved here, while their injector steps take only the target
			PageCursor pageCursor = designLoaderProvider.get();
			CampaignControllerInjector.prepareCampaign(controller);
			CampaignPagesResult result = pagesProvider.get();
			CampaignControllerInjector.prepareResult(controller);
			CampaignControllerInjector.setResultListener(controller, sdkComponentImpl.pageStateProvider.get());
			CampaignControllerInjector.setTracker(controller, optionsProvider.get());
		}

		/**
		 * campaignProvider must be set before the cursor, pages and design providers, which all
		 * take it. pollProvider and optionsProvider depend only on the module.
		 */
		public final void initialize(final CampaignModule module, final Campaign campaign)
		{
			pollProvider = DoubleCheck.provider(PollFactory.create(module));
			campaignProvider = InstanceFactory.create(campaign);
			designLoaderProvider = DoubleCheck.provider(PageCursorFactory.create(module, campaignProvider));
			pagesProvider = DoubleCheck.provider(PagesResultFactory.create(module, campaignProvider));
			optionsProvider = DoubleCheck.provider(OptionsFactory.create(module));
			designProvider = DoubleCheck.provider(DesignFactory.create(module, campaignProvider));
		}

	}

	public static final class CampaignComponentBuilder
	{
		public final SdkComponentImpl sdkComponentImpl;
		public CampaignComponentBuilder(SdkComponentImpl sdkComponentImpl)
		{
			this.sdkComponentImpl = sdkComponentImpl;
		}
		/**
		 * Each campaign gets its own CampaignModule, and every campaign-scoped provider is built
		 * from it.
		 */
		public final DaggerSdkComponent.CampaignComponent build(Campaign campaign)
		{
			Preconditions.checkNotNull(campaign);
			return new DaggerSdkComponent.CampaignComponent(this.sdkComponentImpl, new CampaignModule(), campaign);
		}
	}

	/**
	 * Top scope, one per SdkComponentBuilder.build call. The Application and SdkSettings are kept
	 * as plain fields as well as behind providers; getConfig, injectApplication and the storage
	 * setter read the fields.
	 */
	public static final class SdkComponentImpl implements FeedbackSdk
	{
		public Factory applicationProvider;
		public Provider<Context> contextProvider;
		public Factory configProvider;
		public Provider<ApiConfig> networkConfigProvider;
		public Provider<ParamsMap> resourceManagerProvider;
		public Provider<EventLogger> sessionTrackerProvider;
		public Provider<CampaignApi> repositoryProvider;
		public Factory endpointProvider;
		public Provider<RequestQueueDatabase> offlineStorageQueueProvider;
		public Provider<ExternalListenerHolder> bridgeProvider;
		public Provider<Map<String, Campaign>> campaignsProvider;
		public Provider<CampaignQueue> campaignViewModelProvider;
		public Provider<SettingsPrefs> optionsProvider;
		public Provider<FeedbackComponent> trackerProvider;
		public Provider<CampaignResultListener> pageStateProvider;
		public Provider<Gson> gsonProvider;
		public final SdkComponentImpl component = this;
		public final SdkSettings config;
		public final Application app;
		public SdkComponentImpl(AppFactory module, Application app, String endpoint, FeedbackSdkImpl.CampaignFinishListener campaignListener, SdkSettings config)
		{
			this.config = config;
			this.app = app;
			initialize(module, app, endpoint, campaignListener, config);
		}

		/**
		 * Unlike most injectors here, this one does not resolve the provider with get(). The
		 * provider goes through ue.a_2.a and the target receives the result.
		 */
		public final void injectIntoPage(LoadImageAdapter page)
		{
			CallbackInjector.setCallback(page, DoubleCheck.lazy(repositoryProvider));
		}

		/**
		 * Order follows dependencies. Context and config feed ApiConfig, and ApiConfig,
		 * EventLogger and context feed CampaignApi. CampaignQueue reads seven earlier providers,
		 * and pageStateProvider reads CampaignQueue, so it comes last.
		 */
		public final void initialize(AppFactory module, final Application application, final String endpoint, final FeedbackSdkImpl.CampaignFinishListener campaignListener, final SdkSettings config)
		{
			applicationProvider = InstanceFactory.create(application);
			contextProvider = DoubleCheck.provider(applicationProvider);
			configProvider = InstanceFactory.create(config);
			networkConfigProvider = DoubleCheck.provider(ApiConfigFactory.create(contextProvider, configProvider));
			resourceManagerProvider = DoubleCheck.provider(ParamsMapFactory.SingletonHolder.INSTANCE);
			sessionTrackerProvider = DoubleCheck.provider(EventLoggerFactory.create(configProvider));
			repositoryProvider = DoubleCheck.provider(CampaignApiFactory.create(networkConfigProvider, sessionTrackerProvider, contextProvider));
			endpointProvider = InstanceFactory.create(endpoint);
			offlineStorageQueueProvider = DoubleCheck.provider(RequestQueueDatabaseFactory.create(contextProvider));
			bridgeProvider = DoubleCheck.provider(ExternalListenerHolderFactory.create(module));
			// campaignsProvider feeds CampaignQueue, CampaignResultListener and FeedbackSdkImpl,
			// so all three are wired to the same provider.
			campaignsProvider = DoubleCheck.provider(CampaignsMapFactory.create(module));
			campaignViewModelProvider = DoubleCheck.provider(CampaignQueueFactory.create(module, repositoryProvider, endpointProvider, sessionTrackerProvider, configProvider, offlineStorageQueueProvider, bridgeProvider, campaignsProvider));
			optionsProvider = DoubleCheck.provider(SettingsPrefsFactory.create(module, applicationProvider, configProvider));
			trackerProvider = DoubleCheck.provider(FeedbackComponentFactory.create(module));
			gsonProvider = DoubleCheck.provider(GsonFactory.create(module));
			// The finish listener is wrapped only as a local. CampaignResultListener is its only
			// consumer.
			Factory callbackProvider = InstanceFactory.create(campaignListener);
			pageStateProvider = DoubleCheck.provider(CampaignManagerFactory.create(sessionTrackerProvider, campaignViewModelProvider, campaignsProvider, bridgeProvider, callbackProvider, resourceManagerProvider, configProvider));
		}

		public final void injectIntoDialog(FieldResultAdapter dialog)
		{
			// As in injectIntoPage, the provider passes through ue.a_2.a instead of being resolved
			// with get().
			ResultCallbackInjector.setCallback(dialog, DoubleCheck.lazy(gsonProvider));
		}

		/**
		 * Assigns the field directly rather than through an injector helper.
		 */
		public final void injectApplication(ActivityTracker2 tracker)
		{
			tracker.application = this.app;
		}

		/**
		 * Setter names do not match their values. setClock receives the ApiConfig, setStorage the
		 * SdkSettings, setSender the ParamsMap, setRepository the EventLogger and setConfig the
		 * CampaignQueue.
		 */
		public final void injectIntoActivity(FeedbackSdkImpl feedback)
		{
			ScreenFieldInjector.setClock(feedback, networkConfigProvider.get());
			ScreenFieldInjector.setStorage(feedback, this.config);
			ScreenFieldInjector.setSender(feedback, resourceManagerProvider.get());
			ScreenFieldInjector.setRepository(feedback, sessionTrackerProvider.get());
			ScreenFieldInjector.setConfig(feedback, campaignViewModelProvider.get());
			ScreenFieldInjector.setListener(feedback, bridgeProvider.get());
			ScreenFieldInjector.setCampaigns(feedback, campaignsProvider.get());
		}

		public final DaggerSdkComponent.CampaignComponentBuilder campaignBuilder()
		{
			return new DaggerSdkComponent.CampaignComponentBuilder(this.component);
		}

		/**
		 * contextProvider is derived only from applicationProvider, which wraps the Application
		 * given to build.
		 */
		public final Context getContext()
		{
			return contextProvider.get();
		}

		public final Gson getGson()
		{
			return gsonProvider.get();
		}

		public final SdkSettings getConfig()
		{
			return this.config;
		}

		@Override
		public final FeedbackComponent getComponent()
		{
			return trackerProvider.get();
		}

	}

	/**
	 * Creates a new AppFactory for every SDK component; every module-based provider in
	 * SdkComponentImpl is built from it.
	 */
	public static final class SdkComponentBuilder
	{
		public final DaggerSdkComponent.SdkComponentImpl build(Application app, String endpoint, FeedbackSdkImpl.CampaignFinishListener campaignListener, SdkSettings config)
		{
			Preconditions.checkNotNull(app);
			Preconditions.checkNotNull(endpoint);
			Preconditions.checkNotNull(campaignListener);
			Preconditions.checkNotNull(config);
			return new DaggerSdkComponent.SdkComponentImpl(new AppFactory(), app, endpoint, campaignListener, config);
		}
	}
}
