/*
 * Relative API path templates whose placeholders, such as {apiVersion}, stay in braces as literal
 * text; getPath returns the template unchanged.
 */
package app.feedback;

public enum ApiEndpoint {
    GET_CAMPAIGNS("/v{apiVersion}/mobile/campaigns/{appId}?uid={uid}"),
    POST_ANSWERS("/v{apiVersion}/mobile/answers?projectId={projectId}"),
    POST_VISITS("/v{apiVersion}/mobile/visits"),
    POST_SCREENSHOTS("/v{apiVersion}/mobile/screenshots");
    
    public final String path;

    ApiEndpoint(String str) {
        this.path = str;
    }

    public final String getPath() {
        return this.path;
    }
}
