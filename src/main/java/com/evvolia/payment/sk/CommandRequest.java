/*
 * Holds a payment command as a method name plus a Parameter with an app id, an optional action and
 * product ids, built only through the static factories.
 */
package com.evvolia.payment.sk;

import java.util.ArrayList;
import java.util.List;

public class CommandRequest {
	public static class Parameter {
		/**
		 * Filled once by the constructor, and null varargs leave it empty, but the list itself
		 * stays mutable.
		 */
		public final List<String> product_id = new ArrayList<String>();
		public final String appid;
		public final String action;
		
		private Parameter(String appid, String action, String ... pids) {
			this.appid = appid;
			this.action = action;
			if(pids != null) {
				for (String s : pids) {
					product_id.add(s);
				}
			}
		}
		
		private Parameter(String appid, String ... pids) {
			this.appid = appid;
			this.action = null;
			if(pids != null) {
				for (String s : pids) {
					product_id.add(s);
				}
			}
		}
		
		/**
		 * makeParam("A","B","C") resolves here, so action is null and the ids are B and C; passing
		 * a String[] as the third argument selects the action overload instead.
		 */
		public static Parameter makeParam(String appid, String ... pids) {
			return new Parameter(appid,pids);
		}
		
		public static Parameter makeParam(String appid, String action, String[] pids) {
			return new Parameter(appid,action,pids);
		}
	}
	
	public final String method;
	public final Parameter param;
	
	private CommandRequest(String method,Parameter param) {
		this.method	= method;
		this.param	= param;
	}
	
	public static CommandRequest makeRequest(String method,Parameter param) {
		return new CommandRequest(method,param);		
	}
}
