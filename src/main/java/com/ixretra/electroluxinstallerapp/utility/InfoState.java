/*
 * Lists the states of an info bar, and each state carries the string resource of its message.
 * INITIAL and INACTIVE carry 0 instead of a string resource, so callers must check for 0 before
 * resolving it.
 */
package com.ixretra.electroluxinstallerapp.utility;

import com.ixretra.electroluxinstallerapp.R;

public enum InfoState {
    INITIAL(0), INACTIVE(0), OFFLINE(R.string.infobar_offline), DOWNLOAD_ERROR(R.string.infobar_error_update), CHECK_FOR_UPDATES(R.string.infobar_checking_for_updates), LOADING(R.string.infobar_loading), DONE(R.string.infobar_done);

    private int resource;

    private InfoState(int r)
    {
        resource = r;
    }

    public int getResource()
    {
        return resource;
    }
}
