// Stand-in for the XCL charts library's IFormatterDoubleCallBack (org.xclcharts.common): turns a data
// value into the label drawn at its bar or point.
package org.xclcharts.common;

public interface IFormatterDoubleCallBack {
    String doubleFormatter(Double value);
}
