/*
 * Stand-in for the AIR runtime's extension function (the AIR runtime is a host program that cannot be
 * had here). The host calls it by the name that the context's getFunctions gives it.
 */
package com.adobe.fre;

public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
