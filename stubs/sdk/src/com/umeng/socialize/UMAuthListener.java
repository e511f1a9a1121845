// Stand-in for Umeng share's UMAuthListener: UMShareAPI's sign-in, profile and sign-out calls report to
// it on the main thread. action is 0 for a sign-in, 1 for a sign-out and 2 for a profile.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
