package com.garravex.wangwangpei.jobs;

import android.app.Activity;
import android.content.Intent;
import com.garravex.wangwangpei.Backend;
import com.garravex.wangwangpei.activities.*;
import com.garravex.wangwangpei.domain.*;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProbeUnreachedZ {
    @Test
    public void probe() throws Exception {
        String p = Backend.phone();
        JsonObject u = Backend.user(p, "123456", 0, 1);
        Backend.login(p, "123456");
        SortState st = new SortState(); st.sort_type = SortType.FACE; st.jobid = -1; st.job = "";
        Object[][] t = {
            {CommunicationActivity.class, null}, {FilterActivity.class, new Intent().putExtra("state", st)},
            {JoinActivity.class, null}, {MeCollectActivity.class, null}, {MessageActivity.class, null},
            {MyMatchActivity.class, null}, {MyWalletActivity.class, null}, {PingjiaYueActivity.class, null},
            {TASaleOrSendActivity.class, new Intent().putExtra("uid", u.get("uid").getAsInt())}, {TalkOrderActivity.class, null},
            {UserInfoEditActivity.class, null}, {VerifyBandCardActivity.class, null}, {BindSocialActivity.class, null},
            {RewardActivity.class, new Intent().putExtra("tId", 1)}, {MeTalkActivity.class, null},
            {WebViewActivity.class, new Intent().putExtra("url", "http://127.0.0.1:18765/files/x")},
            {CreatePostTextActivity.class, null}, {CreatePostRecordActivity.class, null}, {NearPoiActivity.class, null},
            {InterestDialogActivity.class, null},
        };
        for (Object[] r : t) {
            Class<? extends Activity> c = (Class<? extends Activity>) r[0];
            Intent i = r[1] == null ? new Intent() : (Intent) r[1];
            i.setClass(RuntimeEnvironment.getApplication(), c);
            try {
                Activity a = Robolectric.buildActivity(c, i).setup().get();
                Backend.settle();
                System.out.println("PROBE OK " + c.getSimpleName() + " toast=" + ShadowToast.getTextOfLatestToast());
            } catch (Throwable e) {
                System.out.println("PROBE FAIL " + c.getSimpleName() + " " + e);
                e.printStackTrace(System.out);
            }
        }
    }
}
