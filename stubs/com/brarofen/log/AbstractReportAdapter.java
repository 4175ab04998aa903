/*
 * Plain stand-in for a part of the Wandoujia log reporter that the first commit lacks
 * (FSReportAdapter extends it).
 */
package com.brarofen.log;

public abstract class AbstractReportAdapter implements IReportAdapter {
}
