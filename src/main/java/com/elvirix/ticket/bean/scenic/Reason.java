/*
 * Serializable name and description pair for a single feature, stored as given with no checks.
 * Both values are null until their setters run.
 */
package com.elvirix.ticket.bean.scenic;

import java.io.Serializable;

public class Reason implements Serializable {

    private static final long serialVersionUID = 1L;

    private String featureName;
    private String featureDesc;

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }
    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureDesc(String featureDesc) {
        this.featureDesc = featureDesc;
    }
    public String getFeatureDesc() {
        return featureDesc;
    }

}
