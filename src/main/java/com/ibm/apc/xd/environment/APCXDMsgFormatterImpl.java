package com.ibm.apc.xd.environment;

import com.ibm.apc.msgformatter.APCMsgFormatter;
import com.ibm.apc.xd.controller.constants.APCXDControllerConstants;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Formats the XD controller's messages from its message bundle ({0}, {1}... take the arguments);
 * an identifier the bundle lacks comes out with its arguments in brackets.
 */
public class APCXDMsgFormatterImpl implements APCMsgFormatter {
	private final String bundleName;

	public APCXDMsgFormatterImpl(String bundleName) {
		this.bundleName = null == bundleName ? APCXDControllerConstants.RESOURCE_BUNDLE_NAME : bundleName;
	}

	public String formatMessage(String msgIdentifier, Collection<String> args) {
		return formatMessage(msgIdentifier, args.toArray(new String[args.size()]));
	}

	public String formatMessage(String msgIdentifier, String... args) {
		try {
			return MessageFormat.format(ResourceBundle.getBundle(bundleName).getString(msgIdentifier), (Object[]) args);
		} catch (MissingResourceException e) {
			StringBuilder ret = new StringBuilder(msgIdentifier);
			for (String arg : args) {
				ret.append("(").append(arg).append(")");
			}
			return ret.toString();
		}
	}
}
