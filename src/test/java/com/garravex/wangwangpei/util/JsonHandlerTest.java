/*
 * Checks how JsonHandler reads server answers. getRespose, getResposeMessage and getResponseCode
 * read the code/message envelope, and getObject turns the data field into a typed result through a
 * Gson TypeToken.
 */
package com.garravex.wangwangpei.util;

import static org.junit.Assert.*;

import com.garravex.wangwangpei.domain.Job;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonHandlerTest {

    @Test
    public void envelopeErrorsGiveCodeAndMessage() {
        String body = "{\"code\":432,\"message\":\"手机号已注册\",\"data\":{}}";
        // All three accessors read the same envelope code, 432.
        assertEquals(432, JsonHandler.getRespose(body).getCode());
        assertEquals("手机号已注册", JsonHandler.getResposeMessage(body));
        assertEquals(432, JsonHandler.getResponseCode(body));
        // not JSON: the text itself, and an empty one is the network error
        assertEquals("timeout", JsonHandler.getResposeMessage("timeout"));
        assertEquals("网络请求错误", JsonHandler.getRespose("").getMessage());
    }

    @Test
    public void dataIsParsedAsListOrObject() throws Exception {
        JSONObject list = new JSONObject("{\"code\":200,\"data\":{\"list\":[{\"jobid\":3,\"job\":\"医生\"}]}}");
        // Data holding a list field is read as that array, here one job, 医生.
        List<Job> jobs = JsonHandler.getObject(list, new TypeToken<List<Job>>() {});
        assertEquals(1, jobs.size());
        assertEquals("医生", jobs.get(0).getJob());
        JSONObject one = new JSONObject("{\"code\":200,\"data\":{\"jobid\":5,\"job\":\"律师\"}}");
        // Data without a list field is read as the object itself, here job 5.
        assertEquals(5, JsonHandler.getObject(one, new TypeToken<Job>() {}).getJobid());
        // A data field that is a bare array gives null, not an empty list.
        assertNull(JsonHandler.getObject(new JSONObject("{\"code\":200,\"data\":[]}"), new TypeToken<List<Job>>() {}));
    }
}
