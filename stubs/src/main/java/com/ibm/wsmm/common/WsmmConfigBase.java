// Stand-in for the workload manager's configuration base (com.ibm.wsmm.common), which cannot be had: names the
// cell whose placement statistics and power figures a sender publishes.
package com.ibm.wsmm.common;

public class WsmmConfigBase {
    private final String cellName;

    public WsmmConfigBase(String cellName) {
        this.cellName = cellName;
    }

    public String getCellName() {
        return cellName;
    }
}
