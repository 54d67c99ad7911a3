/*
 * Catalogue of SDK log templates. Each constant holds a text whose %s placeholders the caller must
 * fill, in order, with as many arguments as the template has.
 */
package app.feedback;

public enum LogMessage {
    /**
     * Has no placeholder, so it is logged as written.
     */
    INIT_SDK("Initializing SDK ver 1.4.9"),
    USE_SERVER("Use server: %s"),
    USE_CREDENTIALS("Use credentials: %s"),
    READY("Ready"),
    CAMPAIGNS_LOADED("Campaigns count = %s"),
    CAMPAIGN_NAME("Name: %s"),
    CAMPAIGN_STARTING("Attempt starting: %s"),
    CAMPAIGN_STARTED("Started: %s"),
    CAMPAIGN_PAGE("Next page: %s"),
    CAMPAIGN_FINISH("Finished: %s"),
    /**
     * Takes three arguments: campaign, terminated page and total pages.
     */
    CAMPAIGN_TERMINATED("Terminated %s:, terminatedPage: %s, totalPages: %s"),
    CAMPAIGN_NOT_FOUND("Not found: %s"),
    /**
     * Takes three arguments: campaign, configured global delay and current value.
     */
    CAMPAIGN_GLOBAL_DELAY("Can't start: %s, global delay = %s, current = %s"),
    CAMPAIGN_START_COUNT("Can't start: %s, skip counts = %s, left counts = %s"),
    CAMPAIGN_IS_STARTED("Can't start: %s, other campaign is started"),
    CAMPAIGN_ERR_START("Error start (%s)"),
    CAMPAIGN_START_WITH_DELAY("Delayed start: %s, after %s seconds"),
    CAMPAIGN_ALREADY_START("Can't start: %s, already started"),
    EVENT_START("Send START: %s"),
    EVENT_DONE("Send RESULTS: %s"),
    EVENT_SCREENSHOT("Send SCREENSHOT: %s"),
    EVENT_FIELDS("Event fields(%s): %s"),
    RETRY_TIME("Retry send after : %s sec"),
    EXCEPTION("Exception: %s"),
    RETRY_COUNT("Retry count: %s"),
    DEQUEUE_ON_ERROR("Dequeue onError"),
    CUSTOM_MESSAGE("Custom message: %s");

    public final String message;

    LogMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the raw template with its placeholders unfilled.
     */
    public String getMessage() {
        return message;
    }
}
