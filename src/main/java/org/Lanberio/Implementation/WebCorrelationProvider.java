package org.Lanberio.Implementation;

import com.microsoft.applicationinsights.web.internal.ThreadContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.Lanberio.DataContracts.CorrelationConstants;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.protocol.HttpContext;

/**
 * Resolves correlation IDs for the current servlet request, checking the header, then a
 * request attribute, then the query string.
 */
public class WebCorrelationProvider implements ICorrelationProvider {

    private String correlationHeader = "";
    private String subCorrelationHeader = "";
    private HttpContext currentContext;



    public String correlationKey;
    public String subCorrelationKey;
    public HttpServletRequest Platform;
    public ServletContext context;

    private static final String EMPTY_STRING = "";

    /**
     * The sub-correlation header falls back to its default because null counts as blank.
     */
    public WebCorrelationProvider(String correlationHeader)
    {
        this(correlationHeader,  null);
    }

    public WebCorrelationProvider()
    {
        this(EMPTY_STRING, EMPTY_STRING);
    }

    public static boolean isNullOrWhitespace(String input) {
        return (input == null || isWhitespace(input));
    }

    /**
     * An empty string is not treated as whitespace here; only a non-empty all-whitespace string
     * is.
     */
    private static boolean isWhitespace(String input) {
        int length;

        if ((length = input.length()) > 0 ){
            for(int i = 0; i < length; i++ ) {
                if(!Character.isWhitespace(input.charAt(i)) ){
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    public HttpServletRequest getCurrentHttpServletRequest() {
        HttpServletRequest request = null;
        // Reads the request that the Application Insights web module bound to the current thread;
        // null when none is bound.
        if (ThreadContext.getRequestTelemetryContext() != null) {
            request = ThreadContext.getRequestTelemetryContext().getHttpServletRequest();
        }
        return request;
    }

    /**
     * Blank names fall back to "X-CorrelationId" and "Sub-CorrelationId". These keys drive
     * lookups; setCorrelationKey and setSubCorrelationKey may replace them later.
     */
    public WebCorrelationProvider(String correlationHeader, String subCorrelationHeader)
    {
        if (!StringUtils.isBlank(correlationHeader))
        {
            this.correlationKey = correlationHeader;
        } else
        {
            this.correlationKey = CorrelationConstants.CorrelationHeaderName;
        }

        if (!StringUtils.isBlank(subCorrelationHeader))
        {
            this.subCorrelationKey = subCorrelationHeader;
        } else
        {
            this.subCorrelationKey = CorrelationConstants.SubCorrelationHeaderName;
        }
    }



    @Override
    public String RetrieveCorrelationId() {
        String correlationId = EMPTY_STRING;
        boolean readFromContext = false;

        HttpServletRequest currentRequest = getCurrentHttpServletRequest();
        if (currentRequest != null) {
            // getHeader may return null; the check below treats null like empty.
            correlationId = currentRequest.getHeader(correlationKey);
        }

        if (com.google.common.base.Strings.isNullOrEmpty(correlationId) ||
                StringUtils.isWhitespace(correlationId))
        {
            if (currentRequest != null) {
                    // The attribute lives on the current request, so no other request sees it.
                    Object attribute = currentRequest.getAttribute(correlationKey);
                    correlationId = attribute != null ? attribute.toString() : EMPTY_STRING;
            } else {
                    correlationId = EMPTY_STRING;
            }
            //retrieve value from url, if value is not present do nothing
            if (correlationId == "") {
                correlationId = retrieveFromUrl("correlationId");
            } else {
                    readFromContext = true;
            }
        }

        // Values found in the header or URL are written back to the request; values already read
        // from its attributes are not rewritten.
        if (!com.google.common.base.Strings.isNullOrEmpty(correlationId) && !readFromContext) {
                saveCorrelationId(correlationId);
        }

        return correlationId;
    }

    @Override
    public String RetrieveSubCorrelationId() {
        // Mirrors RetrieveCorrelationId, using the sub-correlation key and URL parameter.
        String subCorrelationId = EMPTY_STRING;
        boolean readFromContext = false;

        HttpServletRequest currentRequest = getCurrentHttpServletRequest();
        if (currentRequest != null) {
                subCorrelationId = currentRequest.getHeader(subCorrelationKey);
        }
        if (com.google.common.base.Strings.isNullOrEmpty(subCorrelationId) || StringUtils.isWhitespace(subCorrelationId)) {
            if (currentRequest != null) {
                Object attribute = currentRequest.getAttribute(subCorrelationKey);
                subCorrelationId = attribute != null ? attribute.toString() : EMPTY_STRING;
            } else {
                subCorrelationId = EMPTY_STRING;
            }

            if (subCorrelationId == "") {
                    subCorrelationId = retrieveFromUrl("subCorrelationId");
            } else {
                    readFromContext = true;
            }
        }

        if (!com.google.common.base.Strings.isNullOrEmpty(subCorrelationId) && !readFromContext) {
            saveSubCorrelationId(subCorrelationId);
        }


        return subCorrelationId;
    }



    @Override
    public String RenewCorrelationId() {
        // Returns null when no request is bound to the thread; otherwise one new UUID becomes both
        // the correlation and sub-correlation ID.
        Platform = getCurrentHttpServletRequest();
        if (Platform == null){
                return null;
        }

        String newId = UUID.randomUUID().toString();
        saveCorrelationId(newId);
        saveSubCorrelationId(newId);

        return newId;
    }

    @Override
    public String RenewSubCorrelationId() {
        Platform = getCurrentHttpServletRequest();
        if(Platform == null) {
            return null;
        }

        String newId = UUID.randomUUID().toString();
        saveSubCorrelationId(newId);

        return  newId;
    }

    @Override
    public void SetCorrelationId(String correlationId) {

        // Setting the correlation ID also resets the sub-correlation ID to the same value.
        saveCorrelationId(correlationId);
        saveSubCorrelationId(correlationId);
    }

    @Override
    public void SetSubCorrelationId(String subCorrelationId) {

        saveSubCorrelationId(subCorrelationId);
    }



    /**
     * Stores the ID as an attribute of the current request, so it lasts for that request alone.
     */
    private void saveCorrelationId(String correlationId) {
        HttpServletRequest currentRequest = getCurrentHttpServletRequest();

        // Remove then set replaces any previous value; with no request nothing is stored.
        if ((currentRequest != null) && (currentRequest.getAttribute(correlationKey) != null)) {
            currentRequest.removeAttribute(correlationKey);
            currentRequest.setAttribute(correlationKey, correlationId);
        } else {
            if (currentRequest != null) {
                currentRequest.setAttribute(correlationKey, correlationId);
            }
        }


    }

    private void saveSubCorrelationId(String subCorrelationId) {
        HttpServletRequest currentRequest = getCurrentHttpServletRequest();

        if ((currentRequest != null) && (currentRequest.getAttribute(subCorrelationKey) != null)) {
            currentRequest.removeAttribute(subCorrelationKey);
            currentRequest.setAttribute(subCorrelationKey, subCorrelationId);
        } else {
            if (currentRequest != null) {
                currentRequest.setAttribute(subCorrelationKey, subCorrelationId);
            }
        }



    }

    @Override
    public String getCorrelationKey() {
        // The key the lookups use; null or empty falls back to "X-CorrelationId".
        if (com.google.common.base.Strings.isNullOrEmpty(correlationKey)) {
            return CorrelationConstants.CorrelationHeaderName;
        }
        return correlationKey;

    }

    @Override
    public String getSubCorrelationKey() {
        if (com.google.common.base.Strings.isNullOrEmpty(subCorrelationKey)) {
            return CorrelationConstants.SubCorrelationHeaderName;
        }
        return subCorrelationKey;
    }

    /**
     * Splits a raw query into name/value pairs without URL decoding. Example: "a=1&b&a=2" gives
     * a=2, b="" because later duplicates overwrite. Text after a second '=' is dropped.
     */
    public static Map<String, String> getQueryMap(String query) {
        String[] params = query.split("&");
        Map<String, String> map = new HashMap<String, String>();
        for (String param : params) {
            String[] pair = param.split("=");
            String name = pair[0];
            String value = pair.length > 1 ? pair[1] : EMPTY_STRING;
            map.put(name, value);
        }
        return map;
    }

    /**
     * A non-blank name becomes the key the lookups use; a blank one keeps the key already set.
     */
    @Override
    public void setCorrelationKey(String cKey) {
        if (!StringUtils.isBlank(cKey)) {
            correlationKey = cKey;
        }
    }

    @Override
    public void setSubCorrelationKey(String cKey) {
        if (!StringUtils.isBlank(cKey)) {
            subCorrelationKey = cKey;
        }
    }

    private String retrieveFromUrl(String correlationCheck) {
        // A local, not the shared field, so another thread's request is never read here; with no
        // bound request there is no query to read.
        HttpServletRequest currentRequest = getCurrentHttpServletRequest();
        String query = currentRequest != null ? currentRequest.getQueryString() : null;
        if (query == null || query.isEmpty()) {
            return EMPTY_STRING;
        }
        Map<String, String> queryMap = getQueryMap(query);
        Set<String> keys = queryMap.keySet();

        //grab the correlation if correlationId is present in the url
        if (correlationCheck == "correlationId") {
            for (String key : keys) {
                if (key.equals(correlationKey)) {
                    return queryMap.get(correlationKey);
                }
            }
        }

        //grab the subcorrelation if subCorrelationId is present in the url
        if (correlationCheck == "subCorrelationId") {
            for (String key : keys) {
                if (key.equals(subCorrelationKey)) {
                    return queryMap.get(subCorrelationKey);
                }
            }
        }

        return EMPTY_STRING;
    }



}
