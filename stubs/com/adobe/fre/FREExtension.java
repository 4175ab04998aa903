/*
 * Stand-in for the AIR runtime's extension interface (the AIR runtime is a host program that cannot
 * be had here). The host calls initialize, then createContext.
 */
package com.adobe.fre;

public interface FREExtension {
	void initialize();

	FREContext createContext(String type);

	void dispose();
}
