/*
 * Serializable message for one effector method call, sent as a request, a progress report or a
 * response. A request holds the method name, its parameters and an optional ID. The progress and
 * response constructors copy the name and ID from the request they answer, so each reply carries
 * the same ID as its request. A response carries either result values in params or an exception,
 * depending on which constructor built it, and toString picks its format by kind.
 */
package com.ibm.ws.vm.runtime.effector.message;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Arrays;

public class VVEffectorMethod implements Serializable{
	private static final long serialVersionUID = 1L;
	private enum Type {request,progress,response};
	
	private String methodName;
	/**
	 * Arguments for a request and result values for a response; null for progress reports and
	 * exception responses.
	 */
	private Serializable[] params = null;

	private String fID; //-- optional
	private Type fType;
	
	private Exception fException = null;
	private int fProgressScale = 0;
	private int fProgress = 0;
	private String fMessage = null;
	private boolean fSuppressStackTrace = false;

	/**
	 * Creates new request object.
	 * @param newMethodName
	 * @param newParams
	 */
	public VVEffectorMethod(String newMethodName, Serializable[] newParams)
	{
		this(newMethodName,newParams,null);
	}
	public VVEffectorMethod(String newMethodName, Serializable[] newParams, String id)
	{
		methodName = newMethodName;
		params = newParams;
		fID = id;
		fType = Type.request;
	}

	/**
	 * Creates a new response object. 
	 * @param request 
	 * @param response
	 */
	public VVEffectorMethod(VVEffectorMethod request, Serializable[] response)
	{
		methodName = request.methodName;
		params = response;
		fID = request.fID;
		fType = Type.response;
	}
	/**
	 * Builds an exception response. params stays null here, so getParam on this object throws
	 * NullPointerException.
	 */
	public VVEffectorMethod(VVEffectorMethod request, Exception response)
	{
		super();
		methodName = request.methodName;
		fException = response;
		fID = request.fID;
		fType = Type.response;

	}
	/**
	 * With suppressStackTrace true, toString shows only the exception's own toString instead of
	 * its full stack trace.
	 */
	public VVEffectorMethod(VVEffectorMethod request, Exception response, boolean suppressStackTrace)
	{
		super();
		methodName = request.methodName;
		fException = response;
		fID = request.fID;
		fType = Type.response;
		fSuppressStackTrace = suppressStackTrace;

	}
	/**
	 * Progress and scale are stored as given, with no check that progress lies within
	 * progressScale.
	 */
	public VVEffectorMethod(VVEffectorMethod request, int progressScale, int progress, String message)
	{
		methodName = request.methodName;
		params = null;
		fID = request.fID;
		fType = Type.progress;
		fProgress = progress;
		fProgressScale = progressScale;
		fMessage = message;
	}

	public String getMethodName()
	{
		return methodName;
	}

	public Serializable[] getParams()
	{
		return params;
	}
	@SuppressWarnings("unchecked")
	public <T> T getParam(int i) {
		// Unchecked cast: a wrong T shows up as ClassCastException where the caller uses the
		// result, and a bad index throws ArrayIndexOutOfBoundsException.
		return (T)params[i];
	}
	public String getID()
	{
		return fID;
	}
	public boolean isResponse()
	{
		if(fType==Type.response) { return true; }
		return false;
	}
	public boolean isProgress()
	{
		if(fType==Type.progress) { return true; }
		return false;
	}
	public int getProgressScale()
	{
		return fProgressScale;
	}
	public int getProgress()
	{
		return fProgress;
	}
	public String getMessage()
	{
		return fMessage;
	}
	public Exception getException()
	{
		return fException;
	}
	@Override
	public String toString()
	{
		switch(fType)
		{
			case request:
				return toStringRequest();
			case progress:
				return toStringProgress();
			case response:
				return toStringResponse();
		}
		// Reached only if fType is null, since every enum constant returns above; Java still
		// requires a return after the switch.
		return "Effector?";
	}
	private String toStringRequest()
	{
		return new StringBuilder("EffectorReq(").append(fID).append(",").append(methodName).append(",").append(Arrays.toString(params)).append(")").toString();
	}
	private String toStringProgress()
	{
		return new StringBuilder("EffectorProg(").append(fID).append(",").append(methodName).append(",").append(fProgress).append(",").append(fProgressScale).append(",").append(fMessage).append(")").toString();
	}
	private String toStringResponse()
	{
		String ex = null;
		if(fException!=null)
		{
			if(fSuppressStackTrace)
			{
				ex=fException.toString();
			}
			else
			{
				// Writes the full stack trace into a string. The flush makes sure all output has
				// reached the StringWriter before it is read.
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw); 
				fException.printStackTrace(pw);
				pw.flush();
				ex = sw.toString();
			}
		}
		return new StringBuilder("EffectorResp(").append(fID).append(",").append(methodName).append(",").append(Arrays.toString(params)).append(",").append(ex).append(")").toString();
	}

	
}
