package com.garravex.wangwangpei.jobs;

import com.garravex.wangwangpei.Backend;
import com.garravex.wangwangpei.activities.DefinedTopicActivity;
import com.garravex.wangwangpei.adapter.TopicTagAdapter;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChatScratchTest {
    @Test
    public void t() throws Exception {
        DefinedTopicActivity a = Robolectric.buildActivity(DefinedTopicActivity.class).setup().get();
        TopicTagAdapter ad = new TopicTagAdapter(a, Arrays.asList("a", "b"));
        ad.getView(0, null, null);
        com.garravex.wangwangpei.widget.TagCloudLayout t = (com.garravex.wangwangpei.widget.TagCloudLayout) a.findViewById(com.garravex.wangwangpei.R.id.taglayout_add_topic);
        t.setAdapter(ad);
        System.out.println(Backend.post("getHotTopic", "access_token", "x"));
    }
}
