/*
 * Can only be obtained through create(). Each call to getSecureStorageManager goes through
 * loadSecureStorageManager to SecureStorageManagerImpl.getInstance().
 */
package com.welrotec.idp.mobile.securestorage;

import util.securestorage.SecureStorageManagerImpl;

public class SecureStorageModule {

	private SecureStorageModule() {
	}

	private SecureStorageManager loadSecureStorageManager() {
		return SecureStorageManagerImpl.getInstance();
	}

	public static SecureStorageModule create() {
		return new SecureStorageModule();
	}

	//获取SecureStorageManager的实例
	public SecureStorageManager getSecureStorageManager() {
		return this.loadSecureStorageManager();
	}

}
