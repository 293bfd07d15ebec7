// Stand-in for the systems-management console's portlet message area.
package com.ibm.usmi.console.portlet;

import java.util.ArrayList;
import java.util.List;

import javax.portlet.PortletRequest;

/** Keeps the messages that the portlet shows the user, in the request being processed. */
public final class ErrorMessageHelper {

    /** Request attribute holding the List of message texts to show. */
    public static final String MESSAGES_ATTRIBUTE = ErrorMessageHelper.class.getName() + ".messages";

    private ErrorMessageHelper() {
    }

    /** Adds a message to those shown with the page. */
    @SuppressWarnings("unchecked")
    public static void displayMessage(PortletRequest request, String message) {
        List<String> messages = (List<String>) request.getAttribute(MESSAGES_ATTRIBUTE);
        if (messages == null) {
            messages = new ArrayList<String>();
            request.setAttribute(MESSAGES_ATTRIBUTE, messages);
        }
        messages.add(message);
    }

    /** Clears the messages shown with the page. */
    public static void removeAllMessages(PortletRequest request) {
        request.removeAttribute(MESSAGES_ATTRIBUTE);
    }
}
