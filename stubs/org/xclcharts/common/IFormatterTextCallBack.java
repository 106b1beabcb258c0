// Stand-in for the XCL charts library's IFormatterTextCallBack (org.xclcharts.common): turns an axis
// label (a category, or a data-axis value as Double.toString text) into the text drawn.
package org.xclcharts.common;

public interface IFormatterTextCallBack {
    String textFormatter(String value);
}
