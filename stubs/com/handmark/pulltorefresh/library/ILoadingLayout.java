/* Stand-in written for this app from its callers, replacing the modified pull-to-refresh library that no registry serves. */
package com.handmark.pulltorefresh.library;

/** Texts of a header or footer loading view. */
public interface ILoadingLayout {
    void setPullLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setLastUpdatedLabel(CharSequence label);
}
