// Stand-in for the maker's analytics SDK activation record com.jtly.jtlyanalytics.data.model.activation.ActivationInfo.
package com.jtly.jtlyanalytics.data.model.activation;

public class ActivationInfo {
    public int type;

    public void setType(int type) { this.type = type; }
}
