/*
 * Service whose only own behaviour is stopping itself through a shared static connection in
 * stopSelfSafely.
 */
package com.fenbemex.services;

import libs.MiXServiceConnection;
import libs.MixServiceBase;

public class TermuxService extends MixServiceBase {
	public static final MiXServiceConnection serviceRegistry = new MiXServiceConnection();

	@Override
	public final void stopSelfSafely() {
		MixServiceBase.stopBound(getClass(), serviceRegistry);
	}
}
